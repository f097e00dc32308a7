/*
 * Builds the list of records a user can share with one collaborator, and turns the user's picks
 * into share-record changes. `initialize` stores the email and subscribes `dataSetLiveData` to the
 * search keyword and eight database LiveData sources, and every emission reruns `buildData`. On
 * its first complete run, `buildData` seeds five per-type selection lists from the collaborator's
 * existing shares. It then emits selected rows before unselected ones, filtered by keyword. The
 * select and unselect methods edit those lists and rebuild, and `share` compares them with the
 * seeded originals and sends all insert, update and delete records in one
 * `ShareObject.manyOperations` call.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.ObjectController.OperationType
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

/**
 * Call `initialize` once before anything else: it registers the LiveData sources, and a second
 * call would pass new observer lambdas for the same sources, which `MediatorLiveData.addSource`
 * rejects with an exception.
 */
class AddSharedRecordViewModel(app: Application) : AndroidViewModel(app) {

    val searchKeyWordLiveData = MutableLiveData<String>()
    /**
     * Each row is (tab, status, row kind, object). Rows are grouped by tab in the order Goal,
     * Activity, Diary, Note, List, and within a tab Selected rows come before Unselected rows.
     */
    val dataSetLiveData = MediatorLiveData<List<Pair<SharePagerType, Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>>>()
    val setSubtitle = MutableLiveData<CharSequence>()

    private val taskLiveData: LiveData<List<Task>> = Task.getLive()
    private val goalLiveData: LiveData<List<Goal>> = Goal.getLive()
    private val goalTypeLiveData: LiveData<List<GoalType>> = GoalType.getLive()
    private val diaryLiveData: LiveData<List<Diary>> = Diary.getLive()
    private val noteLiveData: LiveData<List<Note>> = Note.getLive()
    private val swListLiveData: LiveData<List<SWList>> = SWList.getLive()
    private val shareObjectLiveData: LiveData<List<ShareObject>> = ShareObject.getLive()
    private val collaboratorLiveData: LiveData<List<Collaborator>> = Collaborator.getLive()

    /**
     * Null until `initialize`, which stores "" for a null email. `share` dereferences it with !!,
     * so it must run after `initialize`.
     */
    private var collaboratorEmail: String? = null

    /**
     * These five lists stay null until the first complete `buildData` seeds them. After that they
     * hold the user's current picks and their chosen statuses, and later rebuilds never reseed
     * them, even when the database changes.
     */
    private var goalListSelect: MutableList<Pair<ObjectStatus, Goal>>? = null
    private var activityListSelect: MutableList<Pair<ObjectStatus, Task>>? = null
    private var diaryListSelect: MutableList<Pair<ObjectStatus, Diary>>? = null
    private var noteListSelect: MutableList<Pair<ObjectStatus, Note>>? = null
    private var swListsListSelect: MutableList<Pair<ObjectStatus, SWList>>? = null
    /**
     * Filled during seeding with every object already shared with the collaborator. `share` uses
     * it to find objects the user has deselected, whose relations must then be deleted.
     */
    private var oldSharedObjects: MutableList<IShareObject>? = mutableListOf()

    fun initialize(email: String?) {
        collaboratorEmail = email ?: ""
        setSubtitle.value = email ?: ""
        // Registers the sources only after the email is stored, because `buildData` reads
        // `collaboratorEmail` when it matches the collaborator.
        initLiveData()
    }

    private fun initLiveData() {
        // Any single change, including a keystroke in the search field, rebuilds the whole data
        // set from the latest values of all sources.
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
        // Returns quietly until every database source has emitted at least once, so the first list
        // appears only when all eight are loaded. The keyword is not required and defaults to "".
        val allCollaborator = collaboratorLiveData.value ?: return
        val allShares = shareObjectLiveData.value ?: return
        val goalTypes = goalTypeLiveData.value ?: return
        val allDiaries = diaryLiveData.value ?: return
        val allNotes = noteLiveData.value ?: return
        val allSWList = swListLiveData.value ?: return
        val allTask = taskLiveData.value ?: return
        val allGoals = goalLiveData.value ?: return

        // Keeps every non-recurring task, and keeps a recurring one only if it is a scheduled
        // Routine. For example, a recurring Routine that is not scheduled is dropped, and so is
        // any recurring non-Routine task.
        val tasks = allTask.filter { !(it.isRecurring && (it.activityType != ActivityType.Routine || !it.isScheduled)) }
        // Keeps major goals, plus non-default goals whose objectId equals the objectId of some
        // goal type.
        val goals = allGoals.filter { it.isMajor || goalTypes.any { type -> type.objectId == it.objectId && !it.isDefault } }
        val keyword = searchKeyWordLiveData.value ?: ""

        // Attaches to each model the share records that point at it, matched by the model-type
        // string ("goal", "task", "journal", "note", "list") and objectId. These assignments
        // change the model objects held in the LiveData lists, and `share` later reads them back
        // through `sharedObjects()`.
        for (goal in goals) {
            goal.shareObjects = allShares.filter { it.modelType == "goal" && it.modelObjectId == goal.objectId }.toMutableList()
        }

        for (task in tasks) {
            task.shareObjects = allShares.filter { it.modelType == "task" && it.modelObjectId == task.objectId }.toMutableList()
        }

        for (diary in allDiaries) {
            diary.shareObjects = allShares.filter { it.modelType == "journal" && it.modelObjectId == diary.objectId }.toMutableList()
        }

        for (note in allNotes) {
            note.shareObjects = allShares.filter { it.modelType == "note" && it.modelObjectId == note.objectId }.toMutableList()
        }

        for (swList in allSWList) {
            swList.shareObjects = allShares.filter { it.modelType == "list" && it.modelObjectId == swList.objectId }.toMutableList()
        }

        // Only objects the current user owns, or that have no share records at all, can be
        // offered. Objects that others shared with the user are left out.
        val ownerGoals = goals.filter { it.isOwner() || it.shareObjects.isEmpty() }
        val ownerActivity = tasks.filter { it.isOwner() || it.shareObjects.isEmpty() }
        val ownerDiaries = allDiaries.filter { it.isOwner() || it.shareObjects.isEmpty() }
        val ownerNotes = allNotes.filter { it.isOwner() || it.shareObjects.isEmpty() }
        val ownerSWList = allSWList.filter { it.isOwner() || it.shareObjects.isEmpty() }

        // Matched by exact email. If no collaborator matches, the seeding checks below compare
        // share emails against null.
        val collaborator = allCollaborator.firstOrNull { collaboratorEmail == it.email }

        val result = mutableListOf<Pair<SharePagerType, Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>>()

        val goalQuerySet = mutableListOf<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>()
        val activityQuerySet = mutableListOf<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>()
        val diaryQuerySet = mutableListOf<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>()
        val noteQuerySet = mutableListOf<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>()
        val listQuerySet = mutableListOf<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, IShareObject>>>()

        // select data set
        if (goalListSelect == null) {
            // Runs only on the first complete build. Each share record of the collaborator that is
            // not an Owner or Assigner record, and that points at an offered goal, becomes a
            // pre-selected entry whose status is derived from the record type.
            goalListSelect = arrayListOf()
            for (shared in allShares) {
                if (collaborator?.email == shared.email &&
                        shared.type != "Owner" &&
                        shared.type != "Assigner") {
                    ownerGoals.firstOrNull { shared.modelObjectId == it.objectId }?.let {
                        val status = ObjectStatus.statusWithType(shared.type!!)
                        goalListSelect?.add(Pair(status, it))
                        // Remembered as originally shared so that `share` can tell whether the
                        // user later removed it.
                        oldSharedObjects?.add(it)
                    }
                }
            }
        }
        // Adds the current selections as Selected rows if the title contains the keyword. The
        // match is case-sensitive, and an empty keyword matches every title.
        goalListSelect?.forEach { item ->
            if (item.second.name.contains(keyword)) {
                goalQuerySet.add(Pair(item.first, Pair(AddShareRecordViewPagerAdapter.ItemType.Selected, item.second)))
            }
        }

        if (activityListSelect == null) {
            // Seeds activities the same way as goals, using the same record-type rules and also
            // adding each match to `oldSharedObjects`.
            activityListSelect = arrayListOf()
            for (shared in allShares) {
                if (collaborator?.email == shared.email &&
                        shared.type != "Owner" &&
                        shared.type != "Assigner") {
                    ownerActivity.firstOrNull { shared.modelObjectId == it.objectId }?.let {
                        val status = ObjectStatus.statusWithType(shared.type!!)
                        activityListSelect?.add(Pair(status, it))
                        oldSharedObjects?.add(it)
                    }
                }
            }
        }
        // Activities are matched against the keyword by name. Diaries use `messageSubject` and
        // notes use `value`, each dereferenced with !!.
        activityListSelect?.forEach { item ->
            if (item.second.name!!.contains(keyword)) {
                activityQuerySet.add(Pair(item.first, Pair(AddShareRecordViewPagerAdapter.ItemType.Selected, item.second)))
            }
        }

        if (diaryListSelect == null) {
            diaryListSelect = arrayListOf()
            for (shared in allShares) {
                if (collaborator?.email == shared.email &&
                        shared.type != "Owner" &&
                        shared.type != "Assigner") {
                    ownerDiaries.firstOrNull { shared.modelObjectId == it.objectId }?.let {
                        val status = ObjectStatus.statusWithType(shared.type!!)
                        diaryListSelect?.add(Pair(status, it))
                        oldSharedObjects?.add(it)
                    }
                }
            }
        }
        diaryListSelect?.forEach { item ->
            if (item.second.messageSubject!!.contains(keyword)) {
                diaryQuerySet.add(Pair(item.first, Pair(AddShareRecordViewPagerAdapter.ItemType.Selected, item.second)))
            }
        }

        if (noteListSelect == null) {
            noteListSelect = arrayListOf()
            for (shared in allShares) {
                if (collaborator?.email == shared.email &&
                        shared.type != "Owner" &&
                        shared.type != "Assigner") {
                    ownerNotes.firstOrNull { shared.modelObjectId == it.objectId }?.let {
                        val status = ObjectStatus.statusWithType(shared.type!!)
                        noteListSelect?.add(Pair(status, it))
                        oldSharedObjects?.add(it)
                    }
                }
            }
        }
        noteListSelect?.forEach { item ->
            if (item.second.value!!.contains(keyword)) {
                noteQuerySet.add(Pair(item.first, Pair(AddShareRecordViewPagerAdapter.ItemType.Selected, item.second)))
            }
        }

        if (swListsListSelect == null) {
            swListsListSelect = arrayListOf()
            for (shared in allShares) {
                if (collaborator?.email == shared.email &&
                        shared.type != "Owner" &&
                        shared.type != "Assigner") {
                    ownerSWList.firstOrNull { shared.modelObjectId == it.objectId }?.let {
                        val status = ObjectStatus.statusWithType(shared.type!!)
                        swListsListSelect?.add(Pair(status, it))
                        oldSharedObjects?.add(it)
                    }
                }
            }
        }
        swListsListSelect?.forEach { item ->
            if (item.second.name.contains(keyword)) {
                listQuerySet.add(Pair(item.first, Pair(AddShareRecordViewPagerAdapter.ItemType.Selected, item.second)))
            }
        }

        // goal query set
        for (goal in ownerGoals) {
            // Offers each owned goal that matches the keyword as an Unselected row with status
            // UnShare, unless a Selected row with the same objectId is already there. For example,
            // with keyword "Run", a selected goal "Run 5k" appears once as Selected, while an
            // unselected "Running" appears as Unselected.
            if (goal.name.contains(keyword) && !goalQuerySet.any { (it.second.second as Goal).objectId == goal.objectId }) {
                goalQuerySet.add(Pair(ObjectStatus.UnShare, Pair(AddShareRecordViewPagerAdapter.ItemType.Unselected, goal)))
            }
        }

        // activity query set
        for (task in ownerActivity) {
            // Same rule for activities: an Unselected row is added only when no Selected row
            // shares the objectId.
            if (task.name!!.contains(keyword) && !activityQuerySet.any { (it.second.second as Task).objectId == task.objectId }) {
                activityQuerySet.add(Pair(ObjectStatus.UnShare, Pair(AddShareRecordViewPagerAdapter.ItemType.Unselected, task)))
            }
        }

        // diary query set
        for (diary in ownerDiaries) {
            if (diary.messageSubject!!.contains(keyword) && !diaryQuerySet.any { (it.second.second as Diary).objectId == diary.objectId }) {
                diaryQuerySet.add(Pair(ObjectStatus.UnShare, Pair(AddShareRecordViewPagerAdapter.ItemType.Unselected, diary)))
            }
        }

        // note query set
        for (note in ownerNotes) {
            if (note.value!!.contains(keyword) && !noteQuerySet.any { (it.second.second as Note).objectId == note.objectId }) {
                noteQuerySet.add(Pair(ObjectStatus.UnShare, Pair(AddShareRecordViewPagerAdapter.ItemType.Unselected, note)))
            }
        }

        // list query set
        for (list in ownerSWList) {
            if (list.name.contains(keyword) && !listQuerySet.any { (it.second.second as SWList).objectId == list.objectId }) {
                listQuerySet.add(Pair(ObjectStatus.UnShare, Pair(AddShareRecordViewPagerAdapter.ItemType.Unselected, list)))
            }
        }

        // add to result
        for (goal in goalQuerySet) {
            // The tab order here decides the row order in the emitted list, and the adapter
            // presumably splits rows by the first element.
            result.add(Pair(SharePagerType.Goal, goal))
        }

        for (activity in activityQuerySet) {
            result.add(Pair(SharePagerType.Activity, activity))
        }

        for (diary in diaryQuerySet) {
            result.add(Pair(SharePagerType.Diary, diary))
        }

        for (note in noteQuerySet) {
            result.add(Pair(SharePagerType.Note, note))
        }

        for (list in listQuerySet) {
            result.add(Pair(SharePagerType.List, list))
        }

        // notify result
        dataSetLiveData.value = result
    }

    /**
     * Replaces the stored status for an object that is already selected, matched by equality.
     * Because it removes and then appends, the entry moves to the end of its list; an object that
     * was not selected is simply added. No rebuild is triggered here, so the emitted rows change
     * only on the next rebuild.
     */
    fun updateStatusList(item: Pair<ObjectStatus, IShareObject>) {
        when (item.second) {
            is Goal -> {
                goalListSelect?.firstOrNull { it.second == item.second }?.let { goalListSelect?.remove(it) }
                goalListSelect?.add(Pair(item.first, item.second as Goal))
            }
            is Task -> {
                activityListSelect?.firstOrNull { it.second == item.second }?.let { activityListSelect?.remove(it) }
                activityListSelect?.add(Pair(item.first, item.second as Task))
            }
            is Diary -> {
                diaryListSelect?.firstOrNull { it.second == item.second }?.let { diaryListSelect?.remove(it) }
                diaryListSelect?.add(Pair(item.first, item.second as Diary))
            }
            is Note -> {
                noteListSelect?.firstOrNull { it.second == item.second }?.let { noteListSelect?.remove(it) }
                noteListSelect?.add(Pair(item.first, item.second as Note))
            }
            is SWList -> {
                swListsListSelect?.firstOrNull { it.second == item.second }?.let { swListsListSelect?.remove(it) }
                swListsListSelect?.add(Pair(item.first, item.second as SWList))
            }
        }
    }

    /**
     * Adds every object currently offered on the tab that is not already selected, with status
     * Share. The !! throws if buildData has not seeded the selection yet. If nothing has been
     * built yet, it returns without rebuilding.
     */
    fun selectedAll(sharePagerType: SharePagerType) {
        when (sharePagerType) {
            // Reads the tab's rows from the last emitted data set, so only objects that matched
            // the keyword at that time are added.
            SharePagerType.Goal -> dataSetLiveData.value?.filter { it.first == SharePagerType.Goal }?.map { it.second.second.second as Goal }?.let { goals ->
                for (goal in goals) {
                    if (goalListSelect!!.any { it.second == goal }.not()) {
                        goalListSelect?.add(Pair(ObjectStatus.Share, goal))
                    }
                }
            } ?: return
            SharePagerType.Activity -> dataSetLiveData.value?.filter { it.first == SharePagerType.Activity }?.map { it.second.second.second as Task }?.let { tasks ->
                for (activity in tasks) {
                    if (activityListSelect!!.any { it.second == activity }.not()) {
                        activityListSelect?.add(Pair(ObjectStatus.Share, activity))
                    }
                }
            } ?: return
            SharePagerType.Diary -> dataSetLiveData.value?.filter { it.first == SharePagerType.Diary }?.map { it.second.second.second as Diary }?.let { diaries ->
                for (diary in diaries) {
                    if (diaryListSelect!!.any { it.second == diary }.not()) {
                        diaryListSelect?.add(Pair(ObjectStatus.Share, diary))
                    }
                }
            } ?: return
            SharePagerType.Note -> dataSetLiveData.value?.filter { it.first == SharePagerType.Note }?.map { it.second.second.second as Note }?.let { notes ->
                for (note in notes) {
                    if (noteListSelect!!.any { it.second == note }.not()) {
                        noteListSelect?.add(Pair(ObjectStatus.Share, note))
                    }
                }
            } ?: return
            SharePagerType.List -> {
                dataSetLiveData.value?.filter { it.first == SharePagerType.List }?.map { it.second.second.second as SWList }?.let { lists ->
                    for (list in lists) {
                        if (swListsListSelect!!.any { it.second == list }.not()) {
                            swListsListSelect?.add(Pair(ObjectStatus.Share, list))
                        }
                    }
                } ?: return
            }
            else -> {
            }
        }

        // The rebuild turns the newly added objects into Selected rows.
        buildData()
    }

    /**
     * Clears the picks but leaves `oldSharedObjects` as it was, so a later `share` deletes the
     * collaborator's relations for every originally shared object on that tab.
     */
    fun unSelectedAll(sharePagerType: SharePagerType) {
        when (sharePagerType) {
            SharePagerType.Goal -> goalListSelect?.clear()
            SharePagerType.Activity -> activityListSelect?.clear()
            SharePagerType.Diary -> diaryListSelect?.clear()
            SharePagerType.Note -> noteListSelect?.clear()
            SharePagerType.List -> swListsListSelect?.clear()
            else -> {
            }
        }

        buildData()
    }

    /**
     * Appends with status Share. Before seeding the list is null and the call does nothing, apart
     * from the rebuild.
     */
    fun selectedItem(item: Pair<SharePagerType, IShareObject>) {
        when (item.first) {
            SharePagerType.Goal -> goalListSelect?.add(Pair(ObjectStatus.Share, item.second as Goal))
            SharePagerType.Activity -> activityListSelect?.add(Pair(ObjectStatus.Share, item.second as Task))
            SharePagerType.Diary -> diaryListSelect?.add(Pair(ObjectStatus.Share, item.second as Diary))
            SharePagerType.Note -> noteListSelect?.add(Pair(ObjectStatus.Share, item.second as Note))
            SharePagerType.List -> swListsListSelect?.add(Pair(ObjectStatus.Share, item.second as SWList))
            else -> {
            }
        }

        buildData()
    }

    /**
     * Removes the first entry equal to the object. Objects without an entry are ignored.
     */
    fun unSelectedItem(item: Pair<SharePagerType, IShareObject>) {
        when (item.first) {
            SharePagerType.Goal -> goalListSelect?.firstOrNull { it.second == item.second }?.let { goalListSelect?.remove(it) }
            SharePagerType.Activity -> activityListSelect?.firstOrNull { it.second == item.second }?.let { activityListSelect?.remove(it) }
            SharePagerType.Diary -> diaryListSelect?.firstOrNull { it.second == item.second }?.let { diaryListSelect?.remove(it) }
            SharePagerType.Note -> noteListSelect?.firstOrNull { it.second == item.second }?.let { noteListSelect?.remove(it) }
            SharePagerType.List -> swListsListSelect?.firstOrNull { it.second == item.second }?.let { swListsListSelect?.remove(it) }
            else -> {
            }
        }

        buildData()
    }

    /**
     * Sorts the current picks into share, collaborate and assign groups, builds the relation
     * records each group needs, adds deletions for deselected objects, and submits everything in
     * the order it was collected.
     */
    fun share() {
        val records = ArrayList<Pair<OperationType, ShareObject>>()
        val shareList = arrayListOf<IShareObject>()
        val collaList = arrayListOf<IShareObject>()
        val assignList = arrayListOf<IShareObject>()

        // Entries with any other status, such as UnShare, produce no record here.
        for ((status, goal) in goalListSelect ?: mutableListOf()) {
            when (status) {
                ObjectStatus.Share -> shareList.add(goal)
                ObjectStatus.Collaborate -> collaList.add(goal)
                ObjectStatus.Assign -> assignList.add(goal)
                else -> {
                }
            }
        }

        for ((status, activity) in activityListSelect ?: mutableListOf()) {
            when (status) {
                ObjectStatus.Share -> shareList.add(activity)
                ObjectStatus.Collaborate -> collaList.add(activity)
                ObjectStatus.Assign -> assignList.add(activity)
                else -> {
                }
            }
        }

        for ((status, diary) in diaryListSelect ?: mutableListOf()) {
            when (status) {
                ObjectStatus.Share -> shareList.add(diary)
                ObjectStatus.Collaborate -> collaList.add(diary)
                ObjectStatus.Assign -> assignList.add(diary)
                else -> {
                }
            }
        }
        for ((status, note) in noteListSelect ?: mutableListOf()) {
            when (status) {
                ObjectStatus.Share -> shareList.add(note)
                ObjectStatus.Collaborate -> collaList.add(note)
                ObjectStatus.Assign -> assignList.add(note)
                else -> {
                }
            }
        }
        for ((status, list) in swListsListSelect ?: mutableListOf()) {
            when (status) {
                ObjectStatus.Share -> shareList.add(list)
                ObjectStatus.Collaborate -> collaList.add(list)
                ObjectStatus.Assign -> assignList.add(list)
                else -> {
                }
            }
        }

        // insert and update
        for (model in shareList) {
            // A model with no share records yet first gets an Owner record for the current
            // account, inserted ahead of the collaborator's record.
            if (model.sharedObjects().size == 0) {
                records.add(ownerObjectForModel(model))
            }
            // Returns null when the collaborator already has a share-type record, so nothing is
            // written for that model.
            val shareObject = shareTypeRelationObjectForModel(model, collaboratorEmail!!)
            shareObject?.let {
                // An objectId of 0L marks a freshly built record, which is inserted. A nonzero id
                // means an existing record whose type was changed in place, which is updated.
                val operationType = if (it.objectId == 0L) {
                    OperationType.Insert
                } else {
                    OperationType.Update
                }

                records.add(Pair(operationType, it))
            }
        }

        for (model in collaList) {
            // Same flow as sharing, except that the collaborate rules pick the record type.
            if (model.sharedObjects().size == 0) {
                records.add(ownerObjectForModel(model))
            }
            val shareObject = collaborateTypeRelationObjectForModel(model, collaboratorEmail!!)
            shareObject?.let {
                val operationType = if (it.objectId == 0L) {
                    OperationType.Insert
                } else {
                    OperationType.Update
                }

                records.add(Pair(operationType, it))
            }
        }

        // assign: replace existing share records with assigner and owner records
        for (model in assignList) {
            // Assigning removes every existing share record of the model, including the current
            // user's Owner record. It then inserts AssignerShare for the current account and Owner
            // for the collaborator, so ownership moves to the collaborator.
            for (share in model.sharedObjects()) {
                records.add(Pair(OperationType.Delete, share))
            }
            records.add(Pair(OperationType.Insert, ShareObject(model.modelID(), model.modelType(), Account.currentAccount()?.email, "AssignerShare")))
            records.add(Pair(OperationType.Insert, ShareObject(model.modelID(), model.modelType(), collaboratorEmail!!, "Owner")))
        }

        // Works on a copy, so entries can be removed while iterating the original. Whatever
        // remains was originally shared but is now absent from all three groups.
        val unSelectedItems = oldSharedObjects?.toMutableList()
        for (oldShare in oldSharedObjects ?: mutableListOf()) {
            if (shareList.contains(oldShare) || collaList.contains(oldShare) || assignList.contains(oldShare)) {
                unSelectedItems?.remove(oldShare)
            }
        }

        // Deletes the collaborator's relation. If exactly one record is then left on the model,
        // that one is deleted too, so the model returns to unshared. For example, with Owner and
        // this collaborator both records go, but with Owner and two collaborators only this
        // collaborator's record is deleted.
        unSelectedItems?.forEach { model ->
            val shareObject = relationObjectOfCollaborator(model, collaboratorEmail!!)
            val shareObjects = model.sharedObjects().toMutableList()
            shareObject?.let {
                records.add(Pair(OperationType.Delete, it))
                shareObjects.remove(shareObject)
            }

            if (shareObjects.size == 1) {
                records.add(Pair(OperationType.Delete, shareObjects.first()))
            }
        }

        // One call carries all operations. Their order matters, because Owner inserts are queued
        // before the share records of the same model.
        ShareObject.manyOperations(records)
    }

    /**
     * Type transitions for collaborating: Assigner or AssignerShare becomes AssignerCollaborate,
     * Collaborate or AssignerCollaborate returns null because nothing changes, any other existing
     * type becomes Collaborate, and with no record a new one is built with objectId presumably 0.
     * The existing record is changed in place on the model's own list.
     */
    private fun collaborateTypeRelationObjectForModel(model: IShareObject, collaborator: String): ShareObject? {
        var shareObject = relationObjectOfCollaborator(model, collaborator)
        if (shareObject != null) {
            if (shareObject.type == "Assigner" || shareObject.type == "AssignerShare") {
                shareObject.type = "AssignerCollaborate"

            } else if (shareObject.type == "Collaborate" || shareObject.type == "AssignerCollaborate") {
                return null

            } else {
                shareObject.type = "Collaborate"
            }
        } else {
            shareObject = ShareObject(model.modelID(), model.modelType(), collaborator, "Collaborate")
        }

        return shareObject
    }

    /**
     * Mirror of the collaborate rules: Assigner or AssignerCollaborate becomes AssignerShare,
     * Share or AssignerShare returns null, any other existing type becomes Share, and with no
     * record a new Share record is built.
     */
    private fun shareTypeRelationObjectForModel(model: IShareObject, collaborator: String): ShareObject? {
        var shareObject = relationObjectOfCollaborator(model, collaborator)
        if (shareObject != null) {
            if (shareObject.type == "Assigner" || shareObject.type == "AssignerCollaborate") {
                shareObject.type = "AssignerShare"

            } else if (shareObject.type == "Share" || shareObject.type == "AssignerShare") {
                return null

            } else {
                shareObject.type = "Share"
            }
        } else {
            shareObject = ShareObject(model.modelID(), model.modelType(), collaborator, "Share")
        }

        return shareObject
    }

    /**
     * Returns the model's first share record whose email equals the collaborator's exactly, or
     * null if there is none.
     */
    private fun relationObjectOfCollaborator(model: IShareObject, collaborator: String): ShareObject? {
        val shareObjects = model.sharedObjects()
        return shareObjects.firstOrNull { it.email == collaborator }
    }

    /**
     * Always an insert. The email is null when there is no current account.
     */
    private fun ownerObjectForModel(model: IShareObject): Pair<OperationType, ShareObject> {
        return Pair(OperationType.Insert, ShareObject(model.modelID(), model.modelType(), Account.currentAccount()?.email, "Owner"))
    }

}
