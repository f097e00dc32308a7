/*
 * Each invoke yields a new MutableLiveData of a nullable Pair of an Int and a nullable
 * TaskOccurrence, so either level may be null.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

internal object UpdateTimeLogLiveData : () -> MutableLiveData<Pair<Int, TaskOccurrence?>?> {
    override fun invoke(): MutableLiveData<Pair<Int, TaskOccurrence?>?> = MutableLiveData()
}
