package com.dorsafen.goalswizard.datamodels

import com.dorsafen.goalswizard.wizard.database.models.Goal

/**
 * stats is exposed as a read-only List while labels stays mutable; max and min start at zero.
 */
data class GoalStatsAdapterModel(
    val goal: Goal,
    val stats: List<Int> = mutableListOf(),
    val labels: MutableList<String> = mutableListOf(),
    var maxValue: Int = 0,
    var minValue: Int = 0,
    val statType: String = ""
)
