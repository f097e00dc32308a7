/*
 * Each invoke creates a new MutableLiveData whose value may be a TaskOccurrence or null.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

internal object OpenTimekeeperPageLiveData : () -> MutableLiveData<TaskOccurrence?> {
    override fun invoke(): MutableLiveData<TaskOccurrence?> = MutableLiveData()
}
