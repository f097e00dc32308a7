/*
 * Handles a menu selection for the item at a list index: the adapter supplies the object, and the
 * menu item id decides the action. Plain tasks can have their priority set or be deleted after a
 * confirmation dialog. Task occurrences instead change their parent task's priority or are marked
 * skipped. Each change is saved at once, and an id that matches nothing, or an object of the wrong
 * kind for that id, does nothing.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.MenuItem

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class TaskMenuItemListener(private val fragment: TodayFragment,
                           private val adapter: TaskAdapter) : (MenuItem, Int) -> Unit {
    override fun invoke(item: MenuItem, index: Int) {
        // When the adapter returns null for the index, the selection is ignored.
        adapter.getObject(index)?.also { obj ->
            when (item.itemId) {
                R.id.normal_priority -> {
                    if (obj is Task) {
                        obj.priorityLevel = PriorityType.Normal
                        obj.save()
                    }
                }
                R.id.high_priority -> {
                    if (obj is Task) {
                        obj.priorityLevel = PriorityType.High
                        obj.save()
                    }
                }
                R.id.highest_priority -> {
                    if (obj is Task) {
                        obj.priorityLevel = PriorityType.Highest
                        obj.save()
                    }
                }

                // Both delete ids share one path, and the dialog asks before anything is removed.
                R.id.delete_todo, R.id.delete -> {
                    if (obj is Task) {
                        StandardDialogsUtils.deleteMoveItem(
                            fragment.requireContext(),
                            fragment.getString(R.string.activity),
                            object : StandardDialogListener {
                                override fun delete(flag: Boolean) {
                                    if (flag) {
                                        // Read-only tasks are not deleted but have their sharing
                                        // stopped through the collaboration manager; the cast
                                        // requires such a task to implement IShareObject.
                                        if (obj.isReadOnly()) {
                                            CollaborationManager.stopObjectSharing(obj as IShareObject)
                                        } else {
                                            obj.delete()
                                        }
                                    }

                                    // The list is refreshed even when the dialog reports flag as
                                    // false.
                                    adapter.notifyDataSetChanged()
                                }
                            })
                    }
                }

                // Priority lives on the parent task, so the occurrence's task is updated and
                // saved; an occurrence with no task is left alone.
                R.id.recurring_normal_priority -> {
                    (obj as? TaskOccurrence)?.also {
                        it.task?.priorityLevel = PriorityType.Normal
                        (obj as? TaskOccurrence)?.task?.save()
                    }
                }
                R.id.recurring_high_priority -> {
                    (obj as? TaskOccurrence)?.also {
                        it.task?.priorityLevel = PriorityType.High
                        (obj as? TaskOccurrence)?.task?.save()
                    }
                }
                R.id.recurring_highest_priority -> {
                    (obj as? TaskOccurrence)?.also {
                        it.task?.priorityLevel = PriorityType.Highest
                        (obj as? TaskOccurrence)?.task?.save()
                    }
                }
                R.id.skip_recurring -> {
                    (obj as? TaskOccurrence)?.also {
                        // Skipping changes only this occurrence, not its task, by storing the
                        // status string Skipped.
                        it.status = "Skipped"
                        (obj as? TaskOccurrence)?.save()
                    }
                }
            }
        }
    }
}
