/*
 * Returns a new, empty MutableLiveData<String> on each call, never null despite the nullable type.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData

internal object SetTodayDateInitializer :
    () -> MutableLiveData<String>? {
    override fun invoke() = MutableLiveData<String>()
}
