package com.dorsafen.goalswizard.wizard.database.models

/**
 * One app theme: its name, the value stored in the preferences, its colour and whether it is dark.
 */
data class ThemeData(
    val name: String,
    val intValue: Int,
    val color: Int,
    val isDark: Boolean
)
