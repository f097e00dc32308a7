/*
 * Saves and deletes sub-routine Task records, updates the status of a task occurrence and builds
 * new sub-routine tasks. Each write is launched as a main-thread coroutine, and the method returns
 * that coroutine's Job.
 */
package com.dorsafen.goalswizard.ui.main.subroutines

import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SubRoutinesViewModel  : ViewModel() {

    /**
     * GlobalScope jobs are not cancelled when this ViewModel is cleared; callers can join or
     * cancel the returned Job.
     */
    fun delete(subRoutine: Task): Job =
        GlobalScope.launch(Dispatchers.Main) {
            subRoutine.delete()
        }

    fun saveSubRoutine(subRoutine: Task): Job =
        GlobalScope.launch(Dispatchers.Main) {
            subRoutine.save()
        }

    fun saveSateSubTask(
        subRoutineOccurrence: TaskOccurrence,
        state: String
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        subRoutineOccurrence.status = state
        subRoutineOccurrence.save()
    }

    /**
     * Builds an active routine-type Task without saving it; with no parent, parentRoutineId
     * becomes 0L, and the Int orderIndex is widened to Long.
     */
    fun getSubRoutine(name: String, parentTask: Task?, orderIndex: Int): Task {

        return Task(
            name = name,
            type = ActivityType.Routine.name
            ).apply {
                isActive = true
                parentRoutineId = parentTask?.objectId ?: 0L
                this.orderIndex = orderIndex.toLong()
                this.parentRoutine = parentTask
        }
    }
}
