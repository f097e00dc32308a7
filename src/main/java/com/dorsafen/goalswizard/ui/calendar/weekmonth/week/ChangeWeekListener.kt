/*
 * Receives a day position as a single integer, without a date.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.week

interface ChangeWeekListener {
    fun onDayPosition(position: Int)
}
