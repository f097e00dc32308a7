package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring

/**
 * Three positions, each given a constructor integer from 0 to 2.
 */
enum class RecurringStateTubPosition(value: Int) {
    STATS(0),
    RESULTS(1),
    TIME(2);
}
