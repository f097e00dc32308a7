/*
 * Most saves are awaited, so each child reads its parent's objectId only after the parent's save
 * has completed. The goal is saved first. In the full-duplicate case, each milestone copy is saved
 * before its activities take that milestone's id, and each activity copy is saved before its
 * sub-tasks take the activity's id. The icon step runs last and returns early when no icon was
 * picked, which leaves the existing image file untouched.
 */
package com.dorsafen.goalswizard.ui.main.goals

import com.dorsafen.goalswizard.ui.main.utils.duplicateGoal
import com.dorsafen.goalswizard.ui.main.utils.duplicateSubTask
import com.dorsafen.goalswizard.ui.main.utils.duplicateTask
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizardenums.GoalDetailState
import java.util.Calendar
import java.util.Date

/**
 * Writes the form's values into the view model's current goal and stores it (the form checks the
 * name first). In the full-duplicate state the milestones and activities (with their sub-tasks) of
 * the duplicated goal are copied under the new goal, and a newly picked icon replaces the goal's
 * image file.
 */
suspend fun saveGoal(
    viewModel: GoalDetailsViewModel,
    name: String,
    note: String?,
    quantitativeTarget: String,
    startingPoint: String,
    quantitativeTargetType: Long,
    achieveDate: Date?,
    startingDate: Date,
    importance: String,
    gain: String,
    price: String,
    risk: String,
    obstacle: String,
    holdingBack: String,
    doDifferently: String,
    goalTypeXRefId: Long
) {
    val currentGoal = viewModel.currentGoal
    // With no current goal nothing is written here, but the duplicate and icon steps still run,
    // with their parent ids falling back to 0.
    currentGoal?.let {
        it.isMajor = true
        it.name = name
        it.note = note
        // Text that does not parse as a number is stored as 0.0, including an empty field. For
        // example, "12.5" gives 12.5 and "abc" gives 0.0.
        it.quantitativeTarget = quantitativeTarget.toDoubleOrNull() ?: 0.0
        it.startingPoint = startingPoint.toDoubleOrNull() ?: 0.0
        it.unit = quantitativeTargetType
        // Every save resets the target's creation date to today, with the time part removed.
        it.quantitativeTargetCreationDate = Calendar.getInstance().time.removeTime()
        it.achieveDate = achieveDate
        it.startingDate = startingDate
        it.importance = importance
        it.gain = gain
        it.price = price
        it.risk = risk
        it.obstacle = obstacle
        it.holdingBack = holdingBack
        it.doDifferently = doDifferently
        it.typeId = goalTypeXRefId
        it.save()?.await()
    }

    if (viewModel.state == GoalDetailState.DUPLICATE_GOAL_FULL) {
        viewModel.goalToDuplicate?.let { goal ->
            goal.milestones?.forEach { milestone ->
                val duplicatedMilestone = duplicateGoal(milestone).apply {
                    parentGoal = currentGoal
                    // The parent id falls back to 0 when there is no current goal.
                    parentObjectId = currentGoal?.objectId ?: 0L
                }
                duplicatedMilestone.save()?.await()
                milestone.relatedActivities?.forEach { task ->
                    val duplicatedTask = duplicateTask(task).apply {
                        goalId = duplicatedMilestone.objectId
                        this.goal = duplicatedMilestone
                    }
                    duplicatedTask.save()?.await()
                    // Each sub-task copy points at the objectId of its new activity copy.
                    task.subTasksList.forEach { subTask ->
                        duplicateSubTask(subTask).apply { parentId = duplicatedTask.objectId }.save()
                    }
                }
            }
            // Activities attached directly to the duplicated goal, not to one of its milestones,
            // are copied under the new goal itself.
            goal.relatedActivities?.forEach { task ->
                val duplicatedTask = duplicateTask(task).apply {
                    goalId = currentGoal?.objectId ?: 0L
                    this.goal = currentGoal
                }
                duplicatedTask.save()?.await()
                task.subTasksList.forEach { subTask ->
                    duplicateSubTask(subTask).apply { parentId = duplicatedTask.objectId }.save()
                }
            }
        }
    }

    val icon = viewModel.goalIcon ?: return
    // Only an image file with a positive objectId is deleted; the new file is then saved under the
    // goal's id.
    currentGoal?.imageFile?.let { if (it.objectId > 0) it.delete()?.await() }
    File(modelId = currentGoal?.objectId ?: 0, modelType = File.MODEL_TYPE_GOAL).apply { setBitmap(icon) }.save()?.await()
    // The icon is cleared so that a later save does not replace the image again.
    viewModel.goalIcon = null
}
