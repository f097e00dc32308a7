/*
 * Returns a new, empty MutableLiveData<Int> on each call, never null despite the nullable type.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData

internal object SetTrackingHistoryPagerInitializer :
    () -> MutableLiveData<Int>? {
    override fun invoke() = MutableLiveData<Int>()
}
