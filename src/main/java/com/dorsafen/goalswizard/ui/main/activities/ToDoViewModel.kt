/*
 * Builds the context menu for a to-do item, toggles its hold state and deletes it. Each method
 * takes an untyped value and does nothing unless that value is a Task. prepareContextMenu picks
 * the to-do or the recurring menu by isRecurring, then hides the share item for collaborators and
 * relabels items. holdSwitch and delete persist their change through the Task itself.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.wizard.database.models.Task

class ToDoViewModel(private val app: Application) : AndroidViewModel(app){

    fun prepareContextMenu(value: Any, contextMenuDialogFragment: ContextMenuDialogFragment) {
        var activityRecord = value as? Task;
        if(activityRecord !== null) {
            contextMenuDialogFragment.headerIconId = R.drawable.ic_activity_dialog;
            contextMenuDialogFragment.objectInstance = activityRecord;
            // A completed to-do shows "Uncomplete Activity"; the hold label changes only when the
            // task is not completed.
            if(!activityRecord.isRecurring) {
                contextMenuDialogFragment.inflateMenu(R.menu.context_menu_todo, app as Context);
                if (activityRecord.isCollaborator()) contextMenuDialogFragment.hideMenuItemById(R.id.share_todo);
                if(activityRecord.status == "Completed") contextMenuDialogFragment.setItemText(R.id.complete_todo, "Uncomplete Activity");
                else if(activityRecord.isOnHold) contextMenuDialogFragment.setItemText(R.id.hold_todo, "Activate Activity");
            }
            else{
                contextMenuDialogFragment.inflateMenu(R.menu.context_menu_recurring, app as Context);
                if (activityRecord.isCollaborator()) contextMenuDialogFragment.hideMenuItemById(R.id.share_recurring);
                if(activityRecord.isOnHold) contextMenuDialogFragment.setItemText(R.id.hold_recurring,"Activate Routine");
            }
            // Runs after either menu is inflated.
            contextMenuDialogFragment.setItemTextColor(R.id.delete, Color.parseColor("#F50A0A"));
            // A null name leaves the header title unchanged.
            activityRecord.name?.let { contextMenuDialogFragment.headerTitle = it };
        }
    }

    fun holdSwitch(any: Any) {
        var task: Task? = any as? Task;
        if(task!==null){
            // Flips the hold state and saves it at once, so repeated calls alternate between held
            // and active.
            task.setupIsOnHold(!task.isOnHold);
            task.save();
        }
    }

    fun delete(any: Any){
        var task: Task? = any as? Task;
        if(task!==null){
            task.delete();
        }
    }
}
