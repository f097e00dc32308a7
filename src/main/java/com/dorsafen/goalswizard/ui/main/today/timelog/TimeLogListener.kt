/*
 * Callbacks handed to TimeLogAdapter; the fragment's implementation navigates to the time keeper
 * or saves edits.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

interface TimeLogListener {
    fun openTimeKeeper(task: Task)
    fun setDuration(task: Task?)
    fun setTimeSpent(task: Task?, taskOccurrence: TaskOccurrence?)
}
