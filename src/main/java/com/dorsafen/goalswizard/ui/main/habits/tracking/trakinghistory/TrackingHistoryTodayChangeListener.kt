package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

/**
 * Result of TrackingHistoryDialog: the value to save for today, or a cancel.
 */
interface TrackingHistoryTodayChangeListener {
    fun onSave(value: Double)
    fun onCancel()
}
