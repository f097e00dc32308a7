/*
 * Builds new tasks, subtasks and goals from the selected fields of an existing one, passing them
 * into fresh constructor calls; nothing is written back to the source. Any field not passed is
 * left at its constructor default. unitObject, and goalType for top-level goals, are assigned
 * after construction because they are not constructor arguments here. Goal copies take today's
 * date, with the time removed, as the quantitative target creation date.
 */
package com.dorsafen.goalswizard.ui.main.utils

import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

import java.util.Date

/**
 * The first eight arguments are positional, so their order must match the Task constructor's
 * parameter order; the rest are named.
 */
fun duplicateTask(task: Task): Task {
    return Task(
        task.name,
        task.date,
        task.time,
        task.goalId,
        task.notes,
        task.repeatDays,
        task.tagIds,
        task.type,
        duration = task.duration,
        habitTypeId = task.habitTypeId, scheduleDate = task.scheduleDate, endDate = task.endDate, repeatCount = task.repeatCount, repeatType = task.repeatType, isRecurring = task.isRecurring, priority = task.priority, unit = task.unit, repeatCountPerDay = task.repeatCountPerDay, repetitionInterval = task.repetitionInterval, months = task.months, timeInterval = task.timeInterval, times = task.times, numericalTarget = task.numericalTarget, numericalTargetUnit = task.numericalTargetUnit, reminderInterval = task.reminderInterval
    ).also { it.unitObject = task.unitObject }
}

/**
 * Only the name and order index carry over.
 */
fun duplicateSubTask(supTask: SubTasks): SubTasks {
    return SubTasks(supTask.name, supTask.orderIndex)
}

fun duplicateGoal(goal: Goal): Goal {
    // A positive parentObjectId picks the child-goal copy, which keeps the parent link but drops
    // gain, price, risk, startingPoint and the other reflection fields; zero or negative takes the
    // full top-level copy.
    return if (goal.parentObjectId > 0) {
        Goal(
            goal.parentObjectId,
            goal.typeId,
            goal.name,
            unit = goal.unit,
            note = goal.note,
            achieveDate = goal.achieveDate
        ).also { newGoal ->
            newGoal.unitObject = goal.unitObject

            // The target is copied only when it is positive and has no creation date. For example,
            // a target of 10.0 with a null date gets 10.0 and today's date, while a target that
            // already has a date is not copied and keeps the constructor default.
            if (goal.quantitativeTarget > 0.0 && goal.quantitativeTargetCreationDate == null) {
                newGoal.quantitativeTarget = goal.quantitativeTarget
                newGoal.quantitativeTargetCreationDate = removeTime(Date())
            }
        }
    } else {
        // The quantitative target is always copied, and its creation date is reset to today
        // whatever the source had.
        Goal(
            name = goal.name,
            gain = goal.gain,
            price = goal.price,
            risk = goal.risk,
            obstacle = goal.obstacle,
            holdingBack = goal.holdingBack,
            doDifferently = goal.doDifferently, typeId = goal.typeId, quantitativeTarget = goal.quantitativeTarget, quantitativeTargetCreationDate = removeTime(
                Date()
            ), unit = goal.unit, startingPoint = goal.startingPoint, note = goal.note, achieveDate = goal.achieveDate, importance = goal.importance, startingDate = goal.startingDate, autoTrackingStatus = goal.autoTrackingStatus
        ).also { newGoal ->
            newGoal.goalType = goal.goalType
            newGoal.unitObject = goal.unitObject
        }
    }
}
