/*
 * Loads a task's goal and the goal's unit, then decides on auto tracking. For a recurring task
 * with a positive numerical target, whose goal has an empty auto-tracking status, it enables
 * discrete tracking, saves the goal and shows a non-cancelable dialog. The callback runs on every
 * path: at once when tracking is not enabled or the units differ, otherwise when OK is pressed.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.content.Context
import android.view.ContextThemeWrapper

import androidx.appcompat.app.AlertDialog

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit

internal suspend fun ActivityDetailsViewModel.initGoalAutoTrackingStatsAttempt(task: Task, context: Context, callback: Runnable) {
    // The lookup is skipped for a goalId of 0 or a goal that is already loaded.
    if (task.goalId != 0L && task.goal == null) {
        task.goal = Goal.findById(task.goalId).await()
    }

    if ((task.goal?.unit ?: 0L) > 0L) {
        if (task.goal?.unit != null && task.goal != null) {
            task.goal?.unitObject = Unit.findById(task.goal!!.unit).await()
        }
    }

    // With no unit name on the task, the goal's unit object is replaced by the one in
    // taskLiveData, which may be null.
    if (task.numericalTargetUnit.isEmpty()) {
        val unitObject = taskLiveData.value?.unitObject
        task.goal?.unitObject = unitObject
    }

    if (task.isRecurring && task.goal != null && (task.numericalTarget ?: 0.0) > 0 && task.goal!!.autoTrackingStatus.isEmpty()) {
        // A differing unit on the goal keeps auto tracking off
        if (!task.goal!!.unitObject?.name.isNullOrEmpty() && task.numericalTargetUnit.isNotEmpty() && !task.goal!!.unitObject?.name.equals(task.numericalTargetUnit)) {
            callback.run()
            return
        }
        // A non-empty status means later calls skip this branch.
        task.goal!!.autoTrackingStatus = "enabled"
        task.goal!!.targetType = "discrete"

        task.goal?.save()

        // Cancel is off, so OK is the only way out and the callback always runs.
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setMessage(context.getString(R.string.goal_tracking_stats_enable_message))
                .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                    callback.run()
                }
                .setCancelable(false)
                .create()
                .show()
    } else {
        callback.run()
    }
}
