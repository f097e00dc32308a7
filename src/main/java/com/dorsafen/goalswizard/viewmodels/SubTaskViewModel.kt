/*
 * Builds, deletes and toggles the completion status of SubTasks records.
 */
package com.dorsafen.goalswizard.viewmodels

import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

class  SubTaskViewModel : ViewModel() {

    fun getSubTask(
        name: String,
        parentTask: Task?,
        orderIndex: Int
    ): SubTasks{
        // Without a parent task, the parent id is 0.
        val task = SubTasks(name,orderIndex,parentTask?.objectId ?: 0L)
        task.parentTask = parentTask
        return task
    }

    fun delete(subTasks: SubTasks){
        // A subtask with an objectId of 0 is skipped and not deleted.
        if (subTasks.objectId !=0L) {
            subTasks.delete()
        }
    }

    fun saveSateSubTask(subTask: SubTasks){
        // When the parent occurrence has id 0, it is saved first, and the subtask is saved only
        // after that completes, so parentStatusId gets the new id; this path always marks the
        // subtask Completed.
        if (subTask.parentOccurrence != null && subTask.parentOccurrence!!.objectId == 0L) {
            subTask.status = "Completed"
            subTask.parentOccurrence!!.save().invokeOnCompletion {
                subTask.parentStatusId = subTask.parentOccurrence!!.objectId
                subTask.save()
            }
        }else if (subTask.status == "Completed") {
            subTask.status = ""
            subTask.save()
        } else {
            subTask.status = "Completed"
            subTask.save()
        }
    }
}
