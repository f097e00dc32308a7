/*
 * Names the three history periods: week, month and year.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

enum class TrackingHistoryType {
    Week,
    Month,
    Year
}
