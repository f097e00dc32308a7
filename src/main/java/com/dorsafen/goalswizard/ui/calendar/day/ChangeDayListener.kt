/*
 * Receives a day's position together with its date-time as a Long.
 */
package com.dorsafen.goalswizard.ui.calendar.day

interface ChangeDayListener {
    fun onDayPosition(position: Int, dateTime: Long)
}
