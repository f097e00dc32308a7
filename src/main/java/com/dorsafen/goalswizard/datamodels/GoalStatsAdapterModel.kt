package com.dorsafen.goalswizard.datamodels

import com.dorsafen.goalswizard.wizard.database.models.Goal

/**
 * stats and labels are mutable lists (callers pad and shift stats in place); max and min start at zero.
 */
data class GoalStatsAdapterModel(
    val goal: Goal,
    val stats: MutableList<Int> = mutableListOf(),
    val labels: MutableList<String> = mutableListOf(),
    var maxValue: Int = 0,
    var minValue: Int = 0,
    val statType: String = ""
)
