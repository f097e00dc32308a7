/*
 * Returns a new MutableLiveData on each invoke, and its value type is nullable, so null is as
 * valid a value as a TaskOccurrence.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

internal object UpdateTaskOccurrenceLiveData : () -> MutableLiveData<TaskOccurrence?> {
    override fun invoke(): MutableLiveData<TaskOccurrence?> = MutableLiveData()
}
