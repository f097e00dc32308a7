/*
 * Adds a signed amount to today's progress record for the task's goal and saves it, but only when
 * the goal's unit matches the task's numerical target unit or the discrete-goal exception applies.
 * Today is keyed by the current date with its time removed, formatted as MM/dd/yyyy and parsed
 * back to a Date.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Date

internal suspend fun Task?.changeTodayGoalTrack(model: TrackingHistoryViewModel, value: Double) {

    this ?: return
    val name = goal?.unitObject?.name
    if (goal?.targetType == "discrete" && (name.isNullOrEmpty() || (numericalTargetUnit.isEmpty() && model.hasNumericalTargetApp()))) {
        // Discrete goal without a unit to compare: the unit check is skipped
    } else {
        if (!goal?.unitObject?.name.equals(numericalTargetUnit)) return
    }

    val start = Date().removeTime()?.toStringFormat("MM/dd/yyyy")
    // When today has no record yet, only a positive value creates one, and zero or a negative
    // value stores nothing.
    val goalProgress = model.getGoalProgress(goal ?: return, start?.toDate()) ?: run {
        if (value > 0) {
            GoalProgress((goal ?: return).objectId, value, start).save().await()
        }
        return
    }

    when {
        value > 0 -> {
            goalProgress.progress += value
            goalProgress.save().await()
        }
        value < 0 -> {
            goalProgress.progress += value
            // Clamping keeps stored progress from going below zero, so 2.0 plus -5.0 saves 0.0,
            // while a value of exactly zero matches no branch and saves nothing.
            if (goalProgress.progress < 0) goalProgress.progress = 0.0
            goalProgress.save().await()
        }
    }

}
