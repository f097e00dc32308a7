/*
 * Returns a new, empty MutableLiveData<Boolean> on each call, never null despite the nullable
 * type.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData

internal object SetValueInitializer :
    () -> MutableLiveData<Boolean>? {
    override fun invoke() = MutableLiveData<Boolean>()
}
