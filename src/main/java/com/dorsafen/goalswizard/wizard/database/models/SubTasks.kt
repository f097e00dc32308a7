/*
 * A persisted checklist item that stores completion as a status string. Its reminder time and flag
 * come from a parent sub-task when one is set. Saving first persists the item and then adds or
 * updates its reminder. Deleting removes the reminder before removing the record.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.TrackChanges
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

data class SubTasks(
    var name: String = "",
    var orderIndex: Int = 0,
    var parentId: Long = 0L,
    var parentStatusId: Long = 0L,
    var status: String = "",
    var userId: Long = 0L
) : DataModel() {

    /**
     * True only when status equals the completed constant. Setting it to false clears status to an
     * empty string.
     */
    var isCompleted: Boolean
        get() = status.equals(STATUS_COMPLETED)
        set(value) {
            if (value) {
                status = STATUS_COMPLETED
            } else {
                status = ""
            }
        }

    // Inherited from the parent sub-task when one is set
    var time: String? = null
        get() {
            if (parentSubTask != null) {
                return parentSubTask!!.time
            } else {
                return field
            }
        }
    @JsonIgnore
    var parentTask: Task? = null
    @JsonIgnore
    var parentOccurrence: TaskOccurrence? = null
    @JsonIgnore
    var parentSubTask: SubTasks? = null
    /**
     * Not serialized, but tracked for changes, so the check after saving can see edits to it.
     */
    @JsonIgnore
    @TrackChanges
    var reminderEnabled: Boolean = false
        get() {
            if (parentSubTask != null) {
                return parentSubTask!!.reminderEnabled
            } else {
                return field
            }
        }

    override fun save() = GlobalScope.async {
        // Must be checked before saving, which assigns the object id
        val isNewTask = objectId == 0L
        super.save().await()
        checkReminder(isNewTask)
    }

    /**
     * A failure to remove the reminder is only logged, so the record is still deleted.
     */
    override fun delete() = GlobalScope.async {
        try {
            Reminder.removeFromSubTask(this@SubTasks)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.delete().await()
    }

    /**
     * A new sub-task gets a reminder added. An existing one updates its reminder only when it has
     * tracked modifications. Exceptions are logged and swallowed, so a reminder problem never
     * fails an already completed save.
     */
    private fun checkReminder(isNewTask: Boolean) {
        try {
            if (isNewTask) {
                Reminder.addRemainderSubTask(this@SubTasks)
            } else {
                val modified = super.getModifiedIncludingLocalTrackProperties()
                if (modified.length() > 0)
                    Reminder.updateRemainderSubTask(this@SubTasks, modified)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object : DataModel.CompanionController<SubTasks>(SubTasks::class) {
        const val STATUS_COMPLETED = "Completed"
    }
}
