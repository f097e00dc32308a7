/*
 * Mutable flag-and-ids holder; every field defaults, so it needs no constructor arguments.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class CalendarsInfo (
    var boolean :Boolean = false,
    var id : Long = 0,
    var calendarId : String = ""
)
