package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models

/**
 * One bar of a history chart: its label and its height as a 0..1 fraction (as text).
 */
data class TrackingHistoryItemModel(
        val date: String,
        val percent: String
)
