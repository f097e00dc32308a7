/*
 * Enumerates three periods, week, month and year, in declaration order.
 */
package com.dorsafen.goalswizard.ui.main.goals.stats

enum class GoalStatsTab {
    WEEK,
    MONTH,
    YEAR
}
