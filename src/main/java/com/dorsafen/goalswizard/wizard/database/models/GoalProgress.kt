/*
 * Records a single progress value for the goal whose id is goalId, with an optional date string.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class GoalProgress(var goalId: Long = 0,
                        var progress: Double = 0.0,
                        var date: String? = null) : DataModel() {

    companion object : CompanionController<GoalProgress>(GoalProgress::class)
}
