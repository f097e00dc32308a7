package com.dorsafen.goalswizard.ui.main.activities.stats.pw

/**
 * Mutable holder for one stats view's title, label, percent and date, defaulting to null or zero.
 */
data class ActivityViewStateModel (
    var title: String? = null,
    var labelText: CharSequence? = null,
    var percent: Int = 0,
    var date: Long = 0L
)
