/*
 * Callback for a tapped task, passed along with its occurrence, which may be null.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

interface TargetClickListener {
    fun targetClickListener(task: Task, taskOccurrence: TaskOccurrence?)
}
