/*
 * Builds the flat row list for a sharing dashboard and changes sharing records on request. For
 * each confirmed collaborator it adds a contact row, and if that collaborator is not collapsed, an
 * add row and the goals, tasks, diaries, notes and lists shared with them. A MediatorLiveData
 * rebuilds the whole list whenever the display-option menu, the search keyword or any of eight
 * model streams emits. The write methods send batches of delete, insert and update operations to
 * ShareObject.manyOperations instead of editing the rows.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareOption
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class SharingDashboardViewModel(app: Application): AndroidViewModel(app) {
    /**
     * The menu's items carry the selection flags that buildData reads to decide which categories
     * are shown.
     */
    val menuManager = MenuManager(app, R.menu.display_options_sharing_dashboard)
    val displayOptionsLiveData = menuManager.menuLiveData
    /**
     * A null keyword is treated as an empty string, and every name contains the empty string, so
     * no filtering happens until something is typed.
     */
    val searchKeyWordLiveData = MutableLiveData<String>()
    /**
     * Each pair holds a SharingDashboardAdapter view type and the collaborator or model object
     * that row shows.
     */
    val dataSetLiveData = MediatorLiveData<List<Pair<Int, Any>>>()

    private val taskLiveData = Task.getLive()
    private val goalLiveData = Goal.getLive()
    private val goalTypeLiveData = GoalType.getLive()
    private val diaryLiveData = Diary.getLive()
    private val noteLiveData = Note.getLive()
    private val swListLiveData = SWList.getLive()
    private val shareObjectLiveData = ShareObject.getLive()
    private val collaboratorLiveData = Collaborator.getLive()

    /**
     * Collaborators whose sections are collapsed. This set is kept only in memory and is not
     * LiveData, so changing it does not notify the mediator by itself. Membership uses contains,
     * so it depends on how Collaborator defines equality.
     */
    private val closedCollaboratorList = ArrayList<Collaborator>()

    /**
     * Every source triggers a full rebuild. The early returns in buildData mean the first
     * emissions produce nothing until every model stream and the menu have a value.
     */
    init {
        dataSetLiveData.addSource(displayOptionsLiveData) { buildData() }
        dataSetLiveData.addSource(searchKeyWordLiveData) { buildData() }
        dataSetLiveData.addSource(taskLiveData) { buildData() }
        dataSetLiveData.addSource(goalTypeLiveData) { buildData() }
        dataSetLiveData.addSource(goalLiveData) { buildData() }
        dataSetLiveData.addSource(diaryLiveData) { buildData() }
        dataSetLiveData.addSource(noteLiveData) { buildData() }
        dataSetLiveData.addSource(swListLiveData) { buildData() }
        dataSetLiveData.addSource(shareObjectLiveData) { buildData() }
        dataSetLiveData.addSource(collaboratorLiveData) { buildData() }
    }

    fun buildData() {
        // If any required stream has no value yet, the method returns without touching
        // dataSetLiveData, so the previously published rows stay visible.
        val collaboratorList = collaboratorLiveData.value ?: return
        val shareObjectList = shareObjectLiveData.value ?: return

        val goalTypeList = goalTypeLiveData.value ?: return
        // Non-major goals are kept only when a goal type with the same id exists and the goal isn't a default one
        val goalList =
                goalLiveData.value?.filter {
                    it.isMajor || goalTypeList.any { type -> type.objectId == it.objectId && !it.isDefault }
                } ?: return
        // Recurring tasks are kept only when they are scheduled routines
        val taskList = taskLiveData.value?.filter {
            (it.isRecurring && (it.activityType != ActivityType.Routine || !it.isScheduled)).not()
        } ?: return
        val diaryList = diaryLiveData.value ?: return
        val noteList = noteLiveData.value ?: return

        val swList = swListLiveData.value ?: return

        val displayOptions = displayOptionsLiveData.value ?: return
        val findKeyword = searchKeyWordLiveData.value ?: ""

        // A category whose menu item is missing stays false and is therefore hidden.
        var goals = false
        var activities = false
        var diary = false
        var note = false
        var lists = false

        displayOptions.forEach {
            // Menu item ids are compared as ints against the R.id constants of the display-options
            // menu. Items with any other id are ignored.
            when (it.id.toInt()){
                R.id.display_options_sharing_dashboard_goals -> goals = it.isSelected
                R.id.display_options_sharing_dashboard_activities -> activities = it.isSelected
                R.id.display_options_sharing_dashboard_diary -> diary = it.isSelected
                R.id.display_options_sharing_dashboard_notes -> note = it.isSelected
                R.id.display_options_sharing_dashboard_lists -> lists = it.isSelected
            }
        }

        // Attaches the matching share records to each model object in place, keyed by a type
        // string and the object id. Diaries are matched under "journal". This is done before rows
        // are built, so each item carries its records to the adapter.
        goalList.forEach { goal ->
            goal.shareObjects = shareObjectList.filter { shareObject ->
                shareObject.modelType == "goal" && shareObject.modelObjectId == goal.objectId
            }.toMutableList()
        }

        taskList.forEach { task ->
            task.shareObjects = shareObjectList.filter { shareObject ->
                shareObject.modelType == "task" && shareObject.modelObjectId == task.objectId
            }.toMutableList()
        }

        diaryList.forEach { diary ->
            diary.shareObjects = shareObjectList.filter { shareObject ->
                shareObject.modelType == "journal" && shareObject.modelObjectId == diary.objectId
            }.toMutableList()
        }

        noteList.forEach { note ->
            note.shareObjects = shareObjectList.filter { shareObject ->
                shareObject.modelType == "note" && shareObject.modelObjectId == note.objectId
            }.toMutableList()
        }

        swList.forEach { list ->
            list.shareObjects = shareObjectList.filter { shareObject ->
                shareObject.modelType == "list" && shareObject.modelObjectId == list.objectId
            }.toMutableList()
        }

        // Worked example: collaborator A is confirmed and not collapsed, and goals are selected.
        // Two "Share" records with A's email point at goals "Run" and "Read", and the keyword is
        // "Re". The rows are then contact A, add-row A and "Read". The match is case-sensitive, so
        // "re" would match nothing here.
        val result = ArrayList<Pair<Int, Any>>()
        // Only collaborators whose status is exactly "Confirmed" appear. Any other status is
        // skipped entirely.
        collaboratorList.filter { it.status == "Confirmed" }.forEach { collaborator ->
            result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_CONTACT, collaborator))
            // A collapsed collaborator still shows its contact row, but no add row and no items.
            if (!isCollaboratorClosed(collaborator)) {
                result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ADD_SHARED_RECORD, collaborator))
                // Items are grouped by category in a fixed order: goals, activities, diary, notes,
                // lists. Within a category they follow the order of the share-object list. Two
                // qualifying records for the same object and email add that object twice.
                if (goals) shareObjectList.forEach {
                    // Records typed "Owner" or "Assigner" are left out. The model is found only by
                    // matching modelObjectId against the ids in that category's list.
                    if ((collaborator.email == it.email) && it.type != "Owner" && it.type != "Assigner") {
                        goalList.firstOrNull { g -> it.modelObjectId == g.objectId }
                                ?.let { goal ->
                                    if (goal.shareName().contains(findKeyword)) result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ITEM, goal))
                                }
                    }
                }
                if (activities) shareObjectList.forEach {
                    if ((collaborator.email == it.email) && it.type != "Owner" && it.type != "Assigner") {
                        taskList.firstOrNull { g -> it.modelObjectId == g.objectId }
                                ?.let { task ->
                                    if (task.shareName().contains(findKeyword)) result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ITEM, task))
                                }
                    }
                }
                if (diary) shareObjectList.forEach {
                    if ((collaborator.email == it.email) && it.type != "Owner" && it.type != "Assigner") {
                        diaryList.firstOrNull { g -> it.modelObjectId == g.objectId }
                                ?.let { diary ->
                                    if (diary.shareName().contains(findKeyword)) result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ITEM, diary))
                                }
                    }
                }
                if (note) shareObjectList.forEach {
                    if ((collaborator.email == it.email) && it.type != "Owner" && it.type != "Assigner") {
                        noteList.firstOrNull { g -> it.modelObjectId == g.objectId }
                                ?.let { note ->
                                    if (note.shareName().contains(findKeyword)) result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ITEM, note))
                                }
                    }
                }

                if (lists) shareObjectList.forEach {
                    if ((collaborator.email == it.email) && it.type != "Owner" && it.type != "Assigner") {
                        swList.firstOrNull { g -> it.modelObjectId == g.objectId }
                            ?.let { list ->
                                if (list.shareName().contains(findKeyword)) result.add(Pair(SharingDashboardAdapter.VIEW_TYPE_ITEM, list))
                            }
                    }
                }
            }
        }

        // This is a direct value assignment, so it must run on the main thread, where the mediator
        // callbacks and the toggle below call it.
        dataSetLiveData.value = result
    }

    /**
     * A null collaborator does nothing. The resync is requested when the delete job completes, and
     * that completion handler also runs if the job fails or is cancelled.
     */
    fun deleteCollaborator(collaborator: Collaborator?) {
        collaborator?.delete()?.invokeOnCompletion {
            Wizard.getInstance().reSync() }
    }

    private fun isCollaboratorClosed(collaborator: Collaborator) = closedCollaboratorList.contains(collaborator)

    /**
     * Toggles the collaborator's collapsed state, then rebuilds immediately because the list is
     * not observed.
     */
    fun editCloseCollaboratorList(collaborator: Collaborator) {
        if (closedCollaboratorList.contains(collaborator)) closedCollaboratorList.remove(collaborator)
        else closedCollaboratorList.add(collaborator)
        buildData()
    }

    /**
     * Replaces every existing share record of the model in one batch. All current records are
     * deleted, then two are inserted: the signed-in account's email as "AssignerShare" and the
     * collaborator as "Owner". With no current account, the assigner email is null.
     */
    fun assign(model: IShareObject, collaborator: Collaborator) {

        val operations = arrayListOf<Pair<ObjectController.OperationType, ShareObject>>()
        model.sharedObjects().forEach {
            operations.add(Pair(ObjectController.OperationType.Delete, it))
        }

        val assigner = Account.currentAccount()?.email
        operations.add(Pair(ObjectController.OperationType.Insert, ShareObject(model.modelID(), model.modelType(), assigner, "AssignerShare")))
        operations.add(Pair(ObjectController.OperationType.Insert, ShareObject(model.modelID(), model.modelType(), collaborator.email, "Owner")))
        ShareObject.manyOperations(operations)
    }

    /**
     * Requires the model to already have a share record whose email equals the collaborator's. If
     * there is none, first throws NoSuchElementException before any operation is sent.
     */
    fun shareObjectWithCollaborator(model: IShareObject, collaborator: Collaborator) {
        val operations = arrayListOf<Pair<ObjectController.OperationType, ShareObject>>()

        val list =  model.sharedObjects().toMutableList()

        list.first{ it.email == collaborator.email }
                .let { shareObject ->
                    when {
                        // Removing access deletes this collaborator's record. If exactly one
                        // record is left afterwards, it is deleted too. For example, records
                        // [owner, this collaborator] end with both deleted, and nothing is shared.
                        collaborator.shareType == ShareOption.None -> {
                            operations.add(Pair(ObjectController.OperationType.Delete, shareObject))

                            list.remove(shareObject)
                            if (list.size == 1) operations.add(Pair(ObjectController.OperationType.Delete, list.first()))
                        }
                        collaborator.shareType == ShareOption.Share -> {
                            // Record types "Assigner", "AssignerShare" and "AssignerCollaborate"
                            // keep the assigner prefix and become "AssignerShare". Any other type
                            // becomes "Share". The record is changed in place and then queued as
                            // an update.
                            if (shareObject.type == "AssignerCollaborate" || shareObject.type == "AssignerShare" || shareObject.type == "Assigner") shareObject.type = "AssignerShare"
                            else shareObject.type = "Share"
                            operations.add(Pair(ObjectController.OperationType.Update, shareObject))
                        }
                        collaborator.shareType == ShareOption.Collaborate -> {
                            // Mirrors the Share branch: the three assigner types become
                            // "AssignerCollaborate" and all others become "Collaborate".
                            if (shareObject.type == "AssignerShare" || shareObject.type == "AssignerCollaborate" || shareObject.type == "Assigner") shareObject.type = "AssignerCollaborate"
                            else shareObject.type = "Collaborate"
                            operations.add(Pair(ObjectController.OperationType.Update, shareObject))
                        }
                    }
                    // This is called even when the share type matches no branch, in which case the
                    // operation list is empty.
                    ShareObject.manyOperations(operations)
                }
    }
}
