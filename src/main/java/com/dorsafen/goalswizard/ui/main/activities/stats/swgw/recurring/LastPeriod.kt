/*
 * Three time windows whose ordinals are used as period positions.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring

enum class LastPeriod {
    LAST_WEEK,
    LAST_MONTH,
    LAST_YEAR
}
