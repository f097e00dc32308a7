/*
 * Each invoke supplies a fresh, empty MutableLiveData for a list of pairs, each an Int with a list
 * of TrackingHistoryType and TrackingHistoryModel pairs.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models.TrackingHistoryModel

internal object DataSourceLiveData : () -> MutableLiveData<MutableList<Pair<Int, MutableList<Pair<TrackingHistoryType, TrackingHistoryModel>>>>> {
    override fun invoke(): MutableLiveData<MutableList<Pair<Int, MutableList<Pair<TrackingHistoryType, TrackingHistoryModel>>>>> = MutableLiveData()
}
