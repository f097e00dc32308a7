/*
 * Immutable record describing one calendar; all seven fields are required, with no defaults.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class CalendarsInstance (
    val id: Long,
    val name: String,
    val account: String,
    val color: String,
    val accessLvl: String,
    val calendarId: String,
    val accountType: String
)
