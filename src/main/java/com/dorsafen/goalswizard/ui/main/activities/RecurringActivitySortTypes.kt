/*
 * Three sort orders for recurring activities: time, day, or custom.
 */
package com.dorsafen.goalswizard.ui.main.activities

enum class RecurringActivitySortTypes {
    Time, Day, Custom
}
