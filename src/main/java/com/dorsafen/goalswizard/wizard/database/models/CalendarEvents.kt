/*
 * An immutable record of one calendar event. Every field except eventId may be null.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class CalendarEvents(
    val eventId: Long = 0L,
    val title : String? = null,
    val organizer : String? = null,
    val dtStart : String? = null,
    val dtEnd : String? = null,
)
