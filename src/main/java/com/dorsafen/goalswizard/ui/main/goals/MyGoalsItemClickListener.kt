package com.dorsafen.goalswizard.ui.main.goals

import com.dorsafen.goalswizard.wizard.database.models.Goal

/**
 * Tap on a goal row's tracking area in the goals list.
 */
interface MyGoalsItemClickListener {
    fun trackingItemClick(item: Goal)
}
