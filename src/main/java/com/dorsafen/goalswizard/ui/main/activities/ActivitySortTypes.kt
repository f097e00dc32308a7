/*
 * Three sort orders for activities: newest, oldest, or custom.
 */
package com.dorsafen.goalswizard.ui.main.activities

enum class ActivitySortTypes {
    Newest, Oldest, Custom
}
