/*
 * Holds week, month and year progress values for one scheduled date in tracking history.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models

import java.util.Date

data class TrackingHistoryPeriodValueModel(
        val weekProgressValue: Double,
        val monthProgressValue: Double,
        val yearProgressValue: Double,
        val scheduleDate: Date
)
