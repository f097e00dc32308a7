/*
 * Receives the Task of a clicked event item.
 */
package com.dorsafen.goalswizard.ui.calendar

import com.dorsafen.goalswizard.wizard.database.models.Task

interface EventItemClickListener {
    fun onEventItemClick(task: Task)
}
