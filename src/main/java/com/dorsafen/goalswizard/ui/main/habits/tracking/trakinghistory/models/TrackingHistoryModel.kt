package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models

/**
 * One period of a habit's history: its bars, the period's total and the overall total as display
 * strings.
 */
data class TrackingHistoryModel(
        val items: List<TrackingHistoryItemModel>,
        val lastPeriod: String,
        val totalProgress: String
)
