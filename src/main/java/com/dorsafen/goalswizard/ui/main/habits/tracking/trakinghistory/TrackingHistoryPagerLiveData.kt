/*
 * Each call creates a fresh MutableLiveData of Int, and nothing is cached between calls.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData

internal object TrackingHistoryPagerLiveData : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
