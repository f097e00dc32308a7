package com.dorsafen.goalswizard.services

import com.dorsafen.goalswizard.wizard.database.models.SubTasks

/**
 * Receives the sub-task list each time the detail adapter changes it.
 */
interface OnChangedSubTasksListener {
    fun setOnChangedSubTaskListener(subTaskList: List<SubTasks>)
}
