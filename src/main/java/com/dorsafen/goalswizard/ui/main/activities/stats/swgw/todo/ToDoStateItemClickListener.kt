package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

/**
 * Receives the day (epoch milliseconds) of the tapped to-do stats row.
 */
interface ToDoStateItemClickListener {
    fun onClick(date: Long)
}
