/*
 * Creates new goal, task and subtask objects by copying selected fields from an existing one into
 * a freshly constructed instance. The three companion functions are independent and share no
 * state. Goals take one of two copy paths depending on whether they carry a positive
 * parentObjectId. Tasks copy their constructor fields and then unitObject. Subtasks keep only
 * their name and order.
 */
package com.dorsafen.goalswizard.utils

import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Date

class Duplicate {

    companion object {

        fun duplicateGoal(goal: Goal): Goal {

            // With a positive parentObjectId, only the parent link, name, note, type, unit,
            // achieve date and unitObject are copied. Fields such as startingPoint, importance or
            // autoTrackingStatus stay at Goal() defaults.
            var duplicateGoal = if (goal.parentObjectId > 0) {
                Goal().also {
                    it.parentObjectId = goal.parentObjectId
                    it.name = goal.name
                    it.note = goal.note
                    it.typeId = goal.typeId
                    it.unit = goal.unit
                    it.achieveDate = goal.achieveDate
                    it.unitObject = goal.unitObject

                    // The target is copied only when it is positive and the source has no creation
                    // date. For example, target 10 with a null date gives a copy with 10 and
                    // today's date. Target 10 with a date already set leaves the copy's target at
                    // its default.
                    if (goal.quantitativeTarget > 0 && goal.quantitativeTargetCreationDate == null) {
                        it.quantitativeTarget = goal.quantitativeTarget
                        it.quantitativeTargetCreationDate = removeTime(Date())
                    }
                }
            } else {
                Goal().also {
                    it.name = goal.name
                    it.note = goal.note
                    it.typeId = goal.typeId
                    it.quantitativeTarget = goal.quantitativeTarget
                    // The creation date is reset to today with the time removed, whatever the
                    // source held, even when quantitativeTarget is zero.
                    it.quantitativeTargetCreationDate = removeTime(Date())
                    it.startingPoint = goal.startingPoint
                    it.startingDate = goal.startingDate
                    it.achieveDate = goal.achieveDate
                    it.importance = goal.importance
                    it.gain = goal.gain
                    it.price = goal.price
                    it.risk = goal.risk
                    it.obstacle = goal.obstacle
                    it.holdingBack = goal.holdingBack
                    it.doDifferently = goal.doDifferently
                    it.unit = goal.unit
                    it.goalType = goal.goalType
                    it.unitObject = goal.unitObject
                    it.autoTrackingStatus = goal.autoTrackingStatus
                }
            }

            return duplicateGoal
        }

        fun duplicateTask(task: Task): Task {

            val duplicateTask = Task(
                name = task.name,
                date = task.date,
                time = task.time,
                goalId = task.goalId,
                notes = task.notes,
                repeatDays = task.repeatDays,
                type = task.type,
                duration = task.duration,
                habitTypeId = task.habitTypeId,
                scheduleDate = task.scheduleDate,
                endDate = task.endDate,
                repeatCount = task.repeatCount,
                repeatType = task.repeatType,
                priority = task.priority,
                unit = task.unit,
                repeatCountPerDay = task.repeatCountPerDay,
                repetitionInterval = task.repetitionInterval,
                months = task.months,
                timeInterval = task.timeInterval,
                times = task.times,
                isRecurring = task.isRecurring,
                numericalTarget = task.numericalTarget,
                numericalTargetUnit = task.numericalTargetUnit,
                reminderInterval = task.reminderInterval
            )

            // unitObject is not a constructor argument here, so it is assigned after construction.
            duplicateTask.unitObject = task.unitObject

            return duplicateTask
        }


        /**
         * Only name and orderIndex are carried over; every other subtask field keeps its
         * constructor default.
         */
        fun duplicateSubTask(supTask: SubTasks): SubTasks {
            return SubTasks(
                name = supTask.name,
                orderIndex = supTask.orderIndex,
            )
        }


    }

}
