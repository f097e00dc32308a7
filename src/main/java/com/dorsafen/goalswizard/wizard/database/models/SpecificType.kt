/*
 * Enumerates week of month, day, weekday, weekend day, and none.
 */
package com.dorsafen.goalswizard.wizard.database.models

enum class SpecificType {
    WeekOfMonth, Day, Weekday, WeekendDay, None
}
