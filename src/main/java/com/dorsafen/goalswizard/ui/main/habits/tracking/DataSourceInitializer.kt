/*
 * Creates a new, empty MutableLiveData on every call, so each caller gets its own holder with no
 * value set yet.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType

/**
 * The value is a list of pairs of an Int with a list of TrackingHistoryType entries, each paired
 * with String-Double pairs and a String pair.
 */
internal object DataSourceInitializer: () -> MutableLiveData<List<Pair<Int,
        List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>>>?> {
    override fun invoke() = MutableLiveData<List<Pair<Int, List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>>>?>()
}
