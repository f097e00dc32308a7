/*
 * Builds the grouped, filtered and sorted lists behind an activities screen that has a to-do tab
 * and a recurring routine tab, and saves a manual drag order. Live queries for tasks, goals, tags,
 * files and share objects feed one mediator that attaches those relations to each task and applies
 * the search keyword. Two further mediators combine that joined list with display-option menus,
 * tag-filter menus, subtasks and stored sort records. Each rebuild runs a fixed pipeline: view
 * mode, status filter, imported-event filter, share filter, tag filter, then grouping into a map
 * from section header to tasks. setActivityOrderIndexData writes the shown order back as a
 * comma-separated id list, which later rebuilds read into orderIndex.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.playCompleteAudio
import com.dorsafen.goalswizard.ui.getDateTime
import com.dorsafen.goalswizard.ui.main.GroupAdapter.Group
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Date
import kotlinx.coroutines.runBlocking

/**
 * Takes the Application so that menus, string resources and queries can be built without an
 * Activity. Every live source is created as a property, and the init block near the end of the
 * class wires the joined-task and to-do mediators once all of those properties exist.
 */
class ActivitiesViewModel(app: Application) : AndroidViewModel(app) {

    ////// NAVIGATION //////
    internal var navigationListener: ((Int, Any) -> Unit)? = null

    /**
     * Keeps a single callback. A later call replaces the earlier one.
     */
    fun setOnNavigationListener(listener: (Int, Any) -> Unit) {
        this.navigationListener = listener
    }

    /**
     * Passes the id and payload to the registered listener. With no listener set, the call does
     * nothing.
     */
    fun navigate(id: Int, any: Any) {
        navigationListener?.invoke(id, any)
    }
    ////

    private val app = app

    /**
     * Assigned only inside buildToDoDataSet, after the settings query returns a row.
     * playAudioComplete reads it, so that read needs a to-do rebuild to have reached the settings
     * step first. Otherwise Kotlin throws UninitializedPropertyAccessException for a lateinit
     * property.
     */
    private lateinit var settings: Settings

    val menuManagerToDo = MenuManager(app, R.menu.display_options_todo)
    /**
     * The recurring options menu resource is picked once, at construction, by build flavor. The
     * GoalsWizard flavor gets its own menu and every other flavor gets the shared one. The option
     * ids read below must exist in whichever menu is loaded, or the lookups fall back to their
     * empty results.
     */
    val menuManagerRecurring = if (ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name)
        MenuManager(app, R.menu.display_options_recurring_gw)
        else MenuManager(app, R.menu.display_options_recurring)

    // tags //
    val menuToDoTagsManager = MenuManager(app, R.menu.popup_activities_todo_tags)
    /**
     * Tag-filter menu state for the to-do tab. filterByTag reads its tag-filter section, and each
     * emission rebuilds the to-do sections.
     */
    val filterByTagToDoLiveData = menuToDoTagsManager.menuLiveData
    val menuRecurringTagsManager = MenuManager(app, R.menu.popup_activities_recurring_tags)
    /**
     * Recurring counterpart of the to-do tag menu state. It is read by buildRecurringDataSet and
     * cleared by clearRecurringTagAllFilters.
     */
    val filterByTagRecurringLiveData = menuRecurringTagsManager.menuLiveData


    val addRecurring = MutableLiveData<Boolean>()
    val showRecurringDisplayOptionsDialogFragment = MutableLiveData<Boolean>()
    val openActivityDetailsFragment = MutableLiveData<Any>()

    /**
     * Live query for the to-do tab's sort record, matched by type "activity" and name
     * "Activities". setActivityOrderIndexData creates a record with these same two values when
     * none exists, so the query finds it after the first save.
     */
    private val sortingInfoToDoLive: LiveData<List<SortingInfo>> =
        SortingInfo.findLive(
            buildQuery(
                "sortingInfo",
                "(type = ? AND name = ?)",
                arrayOf("activity", "Activities")
            )
        )
    /**
     * Same query for the recurring tab, keyed by the name "Routines" so the two tabs keep separate
     * stored orders.
     */
    private val sortingInfoRecurringLive: LiveData<List<SortingInfo>> =
        SortingInfo.findLive(
            buildQuery(
                "sortingInfo",
                "(type = ? AND name = ?)",
                arrayOf("activity", "Routines")
            )
        )
    /**
     * Each getLive source emits a whole table. buildTasksWithRelations waits until tasks, goals,
     * tags, files and share objects have all emitted at least once.
     */
    private val shareObjectLiveData: LiveData<List<ShareObject>> = ShareObject.getLive()
    private val subTasksLiveData: LiveData<List<SubTasks>> = SubTasks.getLive()
    private val taskLiveData: LiveData<List<Task>> = Task.getLive()
    private val goalLiveData: LiveData<List<Goal>> = Goal.getLive()
    private val tagLiveData: LiveData<List<Tag>> = Tag.getLive()
    /**
     * Units are read only by the recurring rebuild, to resolve each routine's numerical target
     * unit by name.
     */
    private val unitLiveData: LiveData<List<com.dorsafen.goalswizard.wizard.database.models.Unit>> =
        com.dorsafen.goalswizard.wizard.database.models.Unit.getLive()
    private val fileLiveData: LiveData<List<File>> = File.getLive()
    /**
     * Joined task list: every task with its goal, tags, files and share objects attached, then
     * narrowed by the search keyword. Both tab mediators and the count methods read it.
     */
    private val taskDataSetLiveData = MediatorLiveData<List<Task>>()

    /**
     * Search text. Null or empty keeps every task. Any other value keeps tasks whose name contains
     * it, ignoring case.
     */
    val searchKeyWordLiveData = MutableLiveData<String?>()

    /**
     * Registers the six sources whose emissions rebuild the joined list. Each source is removed
     * before it is added because MediatorLiveData throws when the same source is added again with
     * a different observer, and every lambda here is a new observer. That makes a repeated call
     * safe to make.
     */
    private fun initTaskDataSet(){
        taskDataSetLiveData.removeSource(taskLiveData)
        taskDataSetLiveData.addSource(taskLiveData){
            // Null means some required table has not emitted yet. In that case nothing is posted,
            // rather than a list with missing relations.
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                // postValue hands the list to the main thread later. Several emissions in quick
                // succession can therefore collapse into one delivered value, the last one.
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
        taskDataSetLiveData.removeSource(goalLiveData)
        taskDataSetLiveData.addSource(goalLiveData){
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
        taskDataSetLiveData.removeSource(tagLiveData)
        // A tag change also refreshes both tag-filter menus before the join, so new or renamed
        // tags appear as filter choices. Those menu emissions then rebuild each tab.
        taskDataSetLiveData.addSource(tagLiveData){
            noteTagBuildData()
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
        taskDataSetLiveData.removeSource(fileLiveData)
        taskDataSetLiveData.addSource(fileLiveData){
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
        taskDataSetLiveData.removeSource(shareObjectLiveData)
        taskDataSetLiveData.addSource(shareObjectLiveData){
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
        taskDataSetLiveData.removeSource(searchKeyWordLiveData)
        // A keyword change repeats the whole join. No joined copy is cached to filter instead.
        taskDataSetLiveData.addSource(searchKeyWordLiveData){
            val buildData = buildTasksWithRelations()
            if(buildData != null) {
                taskDataSetLiveData.postValue(buildData!!)
            }
        }
    }

    /**
     * Returns null if any of the five tables has not emitted yet; the keyword alone may be null.
     * The setters mutate the Task objects from the query list, so every consumer sees the same
     * instances with the relations attached.
     */
    private fun buildTasksWithRelations(): List<Task>? {
        val tasks = taskLiveData.value ?: return null
        val goals = goalLiveData.value ?: return null
        val tags = tagLiveData.value ?: return null
        val files = fileLiveData.value ?: return null
        val sObjects = shareObjectLiveData.value ?: return null
        val keyword = searchKeyWordLiveData.value

        // map returns the same task instances after the relation setters have run on each one.
        val tasksWithRelation = tasks.map { task ->
            task.setTaskLinkedGoal(goals)
            task.setTaskTags(tags)
            task.setTaskFiles(files)
            task.setTaskShareObjects(sObjects)
            task
        }

        // Example: keyword "run" keeps tasks named "Morning Run" and "rerun" and drops a task
        // whose name is null. With keyword "" or null, every task is kept, null names included.
        return tasksWithRelation.mapNotNull { if (keyword.isNullOrEmpty() || it.name?.contains(keyword, true) == true) it else null }
    }

    ///////////////////
    val todoDisplayOptionsLiveData: MutableLiveData<List<MenuItem>> = menuManagerToDo.menuLiveData
    /**
     * Section map for the to-do tab. Keys are Group headers and values are the tasks under each.
     * The maps built below come from mutableMapOf, which keeps insertion order, so insertion order
     * is the section order.
     */
    val todoDataSetLiveData = MediatorLiveData<Map<*, List<Any>>>()

    /**
     * Wires five sources so that a change in any of them rebuilds the to-do sections: tag filter,
     * joined tasks, display options, subtasks or the stored order. It is called from init and can
     * be called again for the same remove-before-add reason as initTaskDataSet.
     */
    fun initToDoDataSet(){

        todoDataSetLiveData.removeSource(filterByTagToDoLiveData)
        todoDataSetLiveData.addSource(filterByTagToDoLiveData){
            buildToDoDataSet()
        }
        todoDataSetLiveData.removeSource(taskDataSetLiveData)
        todoDataSetLiveData.addSource(taskDataSetLiveData){
            buildToDoDataSet()
        }
        todoDataSetLiveData.removeSource(todoDisplayOptionsLiveData)
        todoDataSetLiveData.addSource(todoDisplayOptionsLiveData){
            buildToDoDataSet()
        }
        todoDataSetLiveData.removeSource(subTasksLiveData)
        todoDataSetLiveData.addSource(subTasksLiveData){
            buildToDoDataSet()
        }
        todoDataSetLiveData.removeSource(sortingInfoToDoLive)
        todoDataSetLiveData.addSource(sortingInfoToDoLive) {
            buildToDoDataSet()
        }
    }

    /**
     * runBlocking is needed because the settings query is awaited. It blocks the calling thread
     * until that query completes, and for mediator callbacks that thread is the main thread.
     */
    private fun buildToDoDataSet(){
        runBlocking {
            // Recurring tasks are dropped here, so the to-do tab holds only tasks whose
            // isRecurring is false.
            val taskDataSet =
                taskDataSetLiveData.value?.filter { !it.isRecurring } ?: return@runBlocking
            val displayOptions = todoDisplayOptionsLiveData.value ?: return@runBlocking
            val subTasks = subTasksLiveData.value ?: return@runBlocking
            // settings is reloaded on every rebuild. With no settings row the rebuild stops and
            // posts nothing, and the earlier sections stay as they were.
            settings = Settings.get().await().firstOrNull() ?: return@runBlocking
            val sortingInfo = sortingInfoToDoLive.value ?: return@runBlocking
            // Any input that has not emitted yet ends the rebuild the same way, without posting.
            val filterByTag = filterByTagToDoLiveData.value ?: return@runBlocking

            taskDataSet.forEach { task ->
                task.setSubTasks(subTasks)
                // For ids "12,7,30", indexOf gives positions in the split list: task 12 gets 0,
                // task 7 gets 1 and task 30 gets 2. This keeps the stored order. A task whose id is absent, or
                // any task when no record exists, gets -1 and sorts first in manual mode.
                task.orderIndex =
                    sortingInfo.firstOrNull()?.ids?.let {
                        sortingInfo.firstOrNull()?.ids?.split(",")?.indexOf(
                            task.objectId.toString()
                        )?.toLong()
                    }
                        ?: -1L
            }

            // The status filter adds tasks to this list and the next two filters only remove from
            // it, in place. The status step must therefore run first, or the later filters would
            // see an empty list.
            val filteredDataSet = mutableListOf<Task>()
            // show activities
            setToDoDisplayActivities(displayOptions, taskDataSet)
            // show by status
            filterToDoByStatus(displayOptions, taskDataSet, filteredDataSet)
            // hide google tasks
            filterToDoByGoogleImported(displayOptions, filteredDataSet)
            // hide shared with me/by me tasks
            filterToDoByShareStatus(displayOptions, filteredDataSet)
            // filter by tag
            val tagFilterDataSet = filterByTag(false, filterByTag, filteredDataSet)

            // Tasks that the filters left out never reach sorting. The returned map is posted as
            // built.
            val finalDataSet = sortToDoBy(displayOptions, tagFilterDataSet)

            todoDataSetLiveData.postValue(finalDataSet)
        }
    }

    /**
     * Sets the view mode on every to-do task, not only the filtered ones, because it runs before
     * the status filter. Any selected mode other than compact counts as detailed. With no such
     * section or nothing selected, the tasks keep whatever flag they had.
     */
    private fun setToDoDisplayActivities(
        displayOptions: List<MenuItem>,
        todoTasks: List<Task>
    ) {
        val compactViewParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_todo_group_display_activities.toLong() }
                ?: return
        val viewMode =
            compactViewParent.items.firstOrNull { it.isSelected } ?: return
        val isDetailedView =
            viewMode.id.toInt() != R.id.display_options_activities_todo_group_display_activities_item_compact_view

        todoTasks.forEach { it.showDetailedView = isDetailedView }
    }

    /**
     * Adds tasks for each checked status, in the order the items appear. Active means not on hold
     * and status not "Completed". With no status checked the list stays empty and the tab shows no
     * tasks. Example: with active and completed checked, a task that is on hold and not completed
     * is left out.
     */
    private fun filterToDoByStatus(
        displayOptions: List<MenuItem>,
        todoTasks: List<Task>,
        dataSet: MutableList<Task>
    ) {
        val statusParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_todo_group_display.toLong() }
                ?: return
        val statusItems =
            statusParent.items.filter { it.isSelected }
        statusItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_todo_group_display_item_active -> dataSet.addAll(
                    todoTasks.filter { !it.isOnHold && it.status != "Completed" }
                )
                R.id.display_options_activities_todo_group_display_item_hold -> dataSet.addAll(todoTasks.filter { it.isOnHold })
                R.id.display_options_activities_todo_group_display_item_completed -> dataSet.addAll(
                    todoTasks.filter { it.status == "Completed" })
            }
        }
    }

    /**
     * Only unchecked options act here. When the hide option is not selected, imported events are
     * removed. A selected option, or a missing section, leaves the list unchanged.
     */
    private fun filterToDoByGoogleImported(displayOptions: List<MenuItem>, dataSet: MutableList<Task>) {
        val googleParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_todo_group_display_google.toLong() }
                ?: return
        val googleItems =
            googleParent.items.filter { !it.isSelected }
        googleItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_todo_group_hide_google_events ->
                    dataSet.filter { !it.importedEvent }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
            }
        }
    }

    /**
     * Follows the same rule as the imported filter: each unselected option narrows the list
     * further. Several unselected options therefore combine, each applied to what the one before
     * left.
     */
    private fun filterToDoByShareStatus(displayOptions: List<MenuItem>, dataSet: MutableList<Task>) {
        val shareParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_todo_group_share_status.toLong() }
                ?: return
        val shareItems =
            shareParent.items.filter { !it.isSelected }

        shareItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_todo_group_share_status_item_mine ->
                    dataSet.filter { it.isSharedWithMe() || it.isSharedByMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
                // An unselected with-me option removes tasks shared with the current user.
                R.id.display_options_activities_todo_group_share_status_item_with_me ->
                    dataSet.filter { !it.isSharedWithMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
                // An unselected by-me option removes tasks the current user has shared.
                R.id.display_options_activities_todo_group_share_status_item_by_me ->
                    dataSet.filter { !it.isSharedByMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
            }
        }
    }

    /**
     * Splits on status "Completed" first, so every branch can put finished tasks in a trailing
     * Done section. A missing sort section, no selected item or an unknown item id returns an
     * empty map, and the tab then shows no sections at all.
     */
    private fun sortToDoBy(displayOptions: List<MenuItem>, dataSet: List<Task>): Map<Any, List<Task>> {
        val completedDataSet = dataSet.filter { it.status == "Completed" }.toMutableList()
        val notCompletedDataSet = dataSet.filter { it.status != "Completed" }.toMutableList()

        val sortParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_todo_group_sort.toLong() }
                ?: return emptyMap()

        val sortItem =
            sortParent.items.firstOrNull { it.isSelected } ?: return emptyMap()

        when (sortItem.id.toInt()) {
            // Both date orders share one branch, and the inner when only picks the direction.
            R.id.display_options_activities_todo_group_sort_item_date_newest, R.id.display_options_activities_todo_group_sort_item_date_oldest -> {

                    // Date and manual modes post true, while goal, tag and priority modes post
                    // false.
                    isTodoTaskSorting.postValue(true)
                    when (sortItem.id.toInt()) {
                        R.id.display_options_activities_todo_group_sort_item_date_newest -> {
                            // The size checks skip sorts that cannot change anything. Kotlin
                            // treats null as smaller than any value, so tasks without an endDate
                            // come last when sorting descending and first when sorting ascending.
                            if (completedDataSet.size > 1) completedDataSet.sortByDescending { it.endDate }
                            if (notCompletedDataSet.size > 1) notCompletedDataSet.sortByDescending { it.endDate }
                        }

                        else -> {
                            if (completedDataSet.size > 1) completedDataSet.sortBy { it.endDate }
                            if (notCompletedDataSet.size > 1) notCompletedDataSet.sortBy { it.endDate }
                        }
                    }

                    val activitiesGroups = mutableMapOf<Any, List<Task>>()
                    if (notCompletedDataSet.isNotEmpty())
                        // Group(true) is a header with only the divider flag set. Not-completed
                        // tasks are inserted first and Done second, and that is their display
                        // order.
                        activitiesGroups[Group(true)] = notCompletedDataSet

                    if (completedDataSet.isNotEmpty())
                        activitiesGroups[Group(
                            true,
                            R.drawable.ic_section_done,
                            "Done"
                        )] = completedDataSet

                    return activitiesGroups
            }
            R.id.display_options_activities_todo_group_sort_item_goal -> {

                    isTodoTaskSorting.postValue(false)

                    val noGoal = mutableListOf<Task>()
                    noGoal.addAll( notCompletedDataSet.filter { it.goal == null } )

                    // Sorting by goal name before groupBy sets the section order, because groupBy
                    // keeps keys in the order it first sees them. Example: goals named "B" and "A"
                    // give section A, then section B.
                    val hasGoal = notCompletedDataSet.filter { it.goal != null }.toMutableList()
                    if(hasGoal.size > 1)
                        hasGoal.sortBy { it.goal?.name }


                    // The !! holds because hasGoal contains only tasks with a goal. Each goal
                    // group is then titled with the goal's name and reordered so the newest
                    // endDate comes first.
                    val goalGroups = hasGoal.groupBy { it.goal!! }.mapKeys { groupOfGoal ->
                        Group(true, R.drawable.ic_section_goal, groupOfGoal.key.name)
                    }.mapValues { tasksInGoal ->
                        tasksInGoal.value.sortedByDescending { it.endDate }
                    }

                    val output = goalGroups.toMutableMap<Any, List<Task>>()

                    // add tasks without goals, labelled only when there are goal groups
                    if (noGoal.isNotEmpty()) {
                        // Example: three tasks with goals and two without give the goal sections,
                        // then "Other Activities". With no goal tasks at all, the two go under a
                        // bare Group() with no title, and Done follows in either case.
                        output[if (hasGoal.isNotEmpty()) Group(
                            true,
                            R.drawable.ic_section_date,
                            "Other Activities"
                        ) else Group()] = noGoal
                    }

                    if (completedDataSet.isNotEmpty()) output[Group(
                        true,
                        R.drawable.ic_section_done,
                        "Done"
                    )] = completedDataSet

                    return output
            }
            R.id.display_options_activities_todo_group_sort_item_tag -> {

                    isTodoTaskSorting.postValue(false)

                    val noTag = mutableListOf<Task>()
                    // Grouping uses the whole tagsDisplayValue string, so tasks share a section
                    // only when that string matches exactly. A null or blank value counts as
                    // untagged.
                    noTag.addAll(notCompletedDataSet.filter { it.tagsDisplayValue.isNullOrBlank() })

                    val hasTag = notCompletedDataSet.filter { !it.tagsDisplayValue.isNullOrBlank() }.toMutableList()
                    if(hasTag.size > 1)
                        hasTag.sortBy { it.tagsDisplayValue }

                    val tagGroups =
                    hasTag.groupBy { it.tagsDisplayValue!! }.mapKeys { groupOfTag ->
                        Group(true, R.drawable.ic_section_tag, groupOfTag.key)
                    }.mapValues { tasksInTag ->
                        tasksInTag.value.sortedByDescending { it.endDate }
                    }

                    val output = tagGroups.toMutableMap<Any, List<Task>>()

                    // add tasks without tags
                    if (noTag.isNotEmpty()) {
                        // The untagged section gets the "Other Activities" title only when tag
                        // sections exist. Otherwise it gets an untitled Group.
                        output[if (hasTag.isNotEmpty()) Group(
                            true,
                            R.drawable.ic_section_date,
                            "Other Activities"
                        ) else Group()] = noTag
                    }

                    if (completedDataSet.isNotEmpty()) output[Group(
                        true,
                        R.drawable.ic_section_done,
                        "Done"
                    )] = completedDataSet

                    return output
            }
            R.id.display_options_activities_todo_group_sort_item_priority -> {

                    isTodoTaskSorting.postValue(false)

                    // Every priority value other than High and Highest goes to the lower section.
                    val noPriority = notCompletedDataSet.filter { it.priorityLevel != PriorityType.High &&
                            it.priorityLevel != PriorityType.Highest }
                    val highPriority = notCompletedDataSet.filter { it.priorityLevel == PriorityType.High }
                        .sortedByDescending { it.endDate }
                    val highestPriority = notCompletedDataSet.filter { it.priorityLevel == PriorityType.Highest }
                        .sortedByDescending { it.endDate }


                    val output = mutableMapOf<Any, List<Task>>()

                    // add tasks with highest priority
                    if (highestPriority.isNotEmpty()) {
                        // Sections are inserted highest, high, other, then Done, which fixes their
                        // display order. Inside each section the newest endDate comes first,
                        // except in the lower section, which keeps the incoming order.
                        output[Group(
                            true,
                            R.drawable.ic_section_date,
                            "Highest Priority"
                        )] = highestPriority
                    }

                    // add tasks with high priority
                    if (highPriority.isNotEmpty()) {
                        output[Group(
                            true,
                            R.drawable.ic_section_date,
                            app.getString(R.string.high_priority)
                        )] = highPriority
                    }

                    // add tasks with lower priority
                    if (noPriority.isNotEmpty()) {
                        output[Group(
                            true,
                            R.drawable.ic_section_date,
                            app.getString(R.string.other_activities)
                        )] = noPriority
                    }

                    if (completedDataSet.isNotEmpty()) output[Group(
                        true,
                        R.drawable.ic_section_done,
                        "Done"
                    )] = completedDataSet

                    return output
            }

            R.id.display_options_activities_todo_group_sort_item_manual -> {
                isTodoTaskSorting.postValue(true)

                    // Sorts by the orderIndex set in buildToDoDataSet. Tasks missing from the
                    // stored id list have -1 and come first. Example: stored ids "12,7" with tasks
                    // 7, 12 and 30 give the order 30, 12, 7.
                    fun manualSortToDos(
                        completedDataSet: List<Task>,
                        notCompletedDataSet: MutableList<Task>
                    ): MutableMap<Any, List<Task>> {
                        if (notCompletedDataSet.size > 1) notCompletedDataSet.sortBy { it.orderIndex }
                        // Completed tasks are sorted into a new list, while not-completed tasks
                        // are sorted in place in the list from the split above.
                        val doneDataSet = completedDataSet.sortedBy { it.orderIndex }

                        val activitiesGroups = mutableMapOf<Any, List<Task>>()
                        if (notCompletedDataSet.isNotEmpty())
                            activitiesGroups[Group(true)] = notCompletedDataSet
                        if (doneDataSet.isNotEmpty())
                            activitiesGroups[Group(
                                true,
                                R.drawable.ic_section_done,
                                "Done"
                            )] = doneDataSet

                        return activitiesGroups
                    }

                        return manualSortToDos(
                            completedDataSet,
                            notCompletedDataSet
                        )
            }

            else -> return emptyMap()
        }
    }
    ///////////////////
    val recurringDisplayOptionsLiveData: MutableLiveData<List<MenuItem>> =
        menuManagerRecurring.menuLiveData
    /**
     * Section map for the recurring tab, built the same way as the to-do map: headers mapped to
     * routines, in insertion order.
     */
    val recurringDataSetLiveData = MediatorLiveData<Map<*, List<Any>>>()

    /**
     * Wires the recurring rebuild to six sources, including units. init does not call this, so
     * recurringDataSetLiveData has no value until some caller does.
     */
    fun initRecurringDataSet(){

        recurringDataSetLiveData.removeSource(filterByTagRecurringLiveData)
        recurringDataSetLiveData.addSource(filterByTagRecurringLiveData){
            buildRecurringDataSet()
        }
        recurringDataSetLiveData.removeSource(taskDataSetLiveData)
        recurringDataSetLiveData.addSource(taskDataSetLiveData){
            buildRecurringDataSet()
        }
        recurringDataSetLiveData.removeSource(recurringDisplayOptionsLiveData)
        recurringDataSetLiveData.addSource(recurringDisplayOptionsLiveData){
            buildRecurringDataSet()
        }
        recurringDataSetLiveData.removeSource(subTasksLiveData)
        recurringDataSetLiveData.addSource(subTasksLiveData){
            buildRecurringDataSet()
        }
        recurringDataSetLiveData.removeSource(sortingInfoRecurringLive)
        recurringDataSetLiveData.addSource(sortingInfoRecurringLive){
            buildRecurringDataSet()
        }
        recurringDataSetLiveData.removeSource(unitLiveData)
        recurringDataSetLiveData.addSource(unitLiveData){
            buildRecurringDataSet()
        }
    }

    /**
     * Does not read settings and so runs without runBlocking. Only scheduled routines enter.
     * Habits and unscheduled routines never reach this tab's sections.
     */
    private fun buildRecurringDataSet(){
            val taskDataSet =
                taskDataSetLiveData.value?.filter { it.activityType == ActivityType.Routine && it.isScheduled } ?: return
            val displayOptions = recurringDisplayOptionsLiveData.value ?: return
            val subTasks = subTasksLiveData.value ?: return
            val sortingInfo = sortingInfoRecurringLive.value ?: return
            val filterByTag = filterByTagRecurringLiveData.value ?: return
            val units = unitLiveData.value ?: return

            taskDataSet.forEach { task ->
                task.unitObject = units.firstOrNull {unit -> unit.name == task.numericalTargetUnit}
                task.setSubTasks(subTasks)
                // Applies the same id-position rule as the to-do tab, read from the Routines sort
                // record. A missing record or id gives -1.
                task.orderIndex =
                    sortingInfo.firstOrNull()?.ids?.let {
                        sortingInfo.firstOrNull()?.ids?.split(",")?.indexOf(
                            task.objectId.toString()
                        )?.toLong()
                    }
                        ?: -1L
            }

            val filteredDataSet = mutableListOf<Task>()
            // filter for Free Account
            val limitByPlan = filterRecurringForLimitations(taskDataSet.toMutableList())
            val limitFilteredDataSet = limitByPlan.second
            // first is true only when the limit was applied, and it decides whether the notice
            // section is added.
            val freeAutoArchiveActive = limitByPlan.first
            // show activities
            setRecurringDisplayActivities(displayOptions, limitFilteredDataSet)
            // show by status
            filterRecurringByStatus(displayOptions, limitFilteredDataSet, filteredDataSet)
            // hide google tasks
            filterRecurringByGoogleImported(displayOptions, filteredDataSet)
            // hide shared with me/by me tasks
            filterRecurringByShareStatus(displayOptions, filteredDataSet)
            // filter by tag
            val tagFilterDataSet = filterByTag(true, filterByTag, filteredDataSet)

            val finalDataSet = sortRecurringBy(displayOptions, tagFilterDataSet).toMutableMap()
            // The notice is added after sorting, so its section follows every other section, Done
            // included. It counts from taskDataSet, which still holds every scheduled routine
            // because the limit worked on a copy.
            if (freeAutoArchiveActive) {
                createLimitedRoutinesSection(
                    taskDataSet,
                    finalDataSet
                )
            }

            recurringDataSetLiveData.postValue(finalDataSet)
    }

    /**
     * Recurring counterpart of setToDoDisplayActivities. It runs on the plan-limited list, so
     * routines hidden by the limit keep their previous view flag.
     */
    private fun setRecurringDisplayActivities(
        displayOptions: List<MenuItem>,
        recurringTasks: List<Task>
    ) {
        val compactViewParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_recurring_group_display_activities.toLong() }
                ?: return
        val viewMode =
            compactViewParent.items.firstOrNull { it.isSelected } ?: return
        val isDetailedView =
            viewMode.id.toInt() != R.id.display_options_activities_recurring_group_display_activities_item_compact_view

        recurringTasks.forEach { it.showDetailedView = isDetailedView }
    }

    /**
     * Recurring status offers only active and on hold. Completion is decided later, by endDate, in
     * sortRecurringBy.
     */
    private fun filterRecurringByStatus(
        displayOptions: List<MenuItem>,
        recurringTasks: List<Task>,
        dataSet: MutableList<Task>
    ) {
        val statusParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_recurring_group_display.toLong() }
                ?: return
        val statusItems =
            statusParent.items.filter { it.isSelected }
        statusItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_recurring_group_display_item_active -> dataSet.addAll(recurringTasks.filter { !it.isOnHold })
                R.id.display_options_activities_recurring_group_display_item_hold -> dataSet.addAll(recurringTasks.filter { it.isOnHold })
            }
        }
    }

    /**
     * Same unselected-means-remove rule as the to-do imported filter, applied to routines.
     */
    private fun filterRecurringByGoogleImported(displayOptions: List<MenuItem>, dataSet: MutableList<Task>) {
        val googleParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_recurring_group_display_google.toLong() }
                ?: return
        val googleItems =
            googleParent.items.filter { !it.isSelected }
        googleItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_recurring_group_hide_google_events ->
                    dataSet.filter { !it.importedEvent }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
            }
        }
    }

    /**
     * Same combining rule as the to-do share filter. Each unselected option removes its tasks from
     * what the earlier options left.
     */
    private fun filterRecurringByShareStatus(displayOptions: List<MenuItem>, dataSet: MutableList<Task>) {
        val shareParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_recurring_group_share_status.toLong() }
                ?: return
        val shareItems =
            shareParent.items.filter { !it.isSelected }

        shareItems.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_recurring_group_share_status_item_mine ->
                    dataSet.filter { it.isSharedWithMe() || it.isSharedByMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
                R.id.display_options_activities_recurring_group_share_status_item_with_me ->
                    dataSet.filter { !it.isSharedWithMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
                R.id.display_options_activities_recurring_group_share_status_item_by_me ->
                    dataSet.filter { !it.isSharedByMe() }.also {
                        dataSet.clear()
                        dataSet.addAll(it)
                    }
            }
        }
    }

    /**
     * Completed means an endDate before today with the time removed. Not-completed means every
     * other routine, so each routine is in one of the two. A routine with no endDate always counts
     * as not completed.
     */
    private fun sortRecurringBy(displayOptions: List<MenuItem>, dataSet: List<Task>): Map<Any, List<Task>> {
        val todayDate = removeTime(Date())
        // Example: on any day, a routine whose endDate is yesterday goes to Done, while one ending
        // today or later, or with no endDate, stays in the main list.
        val completedDataSet = dataSet.filter { it.endDate?.before(todayDate) == true }.toMutableList()
        val notCompletedDataSet = dataSet.filter { it.endDate?.before(todayDate) != true }.toMutableList()

        // Starts empty, so a missing sort section or no selected item returns an empty map.
        var sortedGroups = mutableMapOf<Any, List<Task>>()

        val sortParent =
            displayOptions.firstOrNull { it.id == R.id.display_options_activities_recurring_group_sort.toLong() }
                ?: return sortedGroups

        val sortItem =
            sortParent.items.firstOrNull { it.isSelected } ?: return sortedGroups

        when (sortItem.id.toInt()) {
            // Day-part mode passes only the not-completed routines, so this mode has no Done
            // section.
            R.id.display_options_activities_recurring_group_sort_item_day_part -> {
                isRecurringTaskSorting.postValue(false)
                sortedGroups = mutableMapOf()
                dayPartSortingSections(notCompletedDataSet, sortedGroups)
            }
            // Time mode orders routines by getDateTime ascending in one flat section, followed by
            // Done.
            R.id.display_options_activities_recurring_group_sort_item_time -> {
                isRecurringTaskSorting.postValue(true)
                val byTime =
                    notCompletedDataSet.sortedBy { it.getDateTime() }
                sortedGroups = mutableMapOf<Any, List<Task>>()
                if (byTime.isNotEmpty()) {
                    sortedGroups[Group(true)] = byTime
                }

                if (completedDataSet.isNotEmpty()) sortedGroups[Group(
                    true,
                    R.drawable.ic_section_done,
                    "Done"
                )] = completedDataSet
            }
            // Day mode orders routines so the newest endDate comes first in one flat section,
            // followed by Done.
            R.id.display_options_activities_recurring_group_sort_item_day -> {
                isRecurringTaskSorting.postValue(true)
                val byDays =
                    notCompletedDataSet.sortedByDescending { it.endDate }
                sortedGroups = mutableMapOf<Any, List<Task>>()
                if (byDays.isNotEmpty()) {
                    sortedGroups[Group(true)] = byDays
                }

                if (completedDataSet.isNotEmpty()) sortedGroups[Group(
                    true,
                    R.drawable.ic_section_done,
                    "Done"
                )] = completedDataSet
            }
            // Tag grouping works exactly as in the to-do tab, with routines whose tagsDisplayValue
            // is blank under "Other Activities" or an untitled Group.
            R.id.display_options_activities_recurring_group_sort_item_tag -> {
                isRecurringTaskSorting.postValue(false)
                val noTag = mutableListOf<Task>()
                noTag.addAll(notCompletedDataSet.filter { it.tagsDisplayValue.isNullOrBlank() })

                val hasTag = notCompletedDataSet.filter { !it.tagsDisplayValue.isNullOrBlank() }.toMutableList()
                if(hasTag.size > 1)
                    hasTag.sortBy { it.tagsDisplayValue }

                val tagGroups =
                    hasTag.groupBy { it.tagsDisplayValue!! }.mapKeys { groupOfTag ->
                        Group(true, R.drawable.ic_section_tag, groupOfTag.key)
                    }.mapValues { tasksInTag ->
                        tasksInTag.value.sortedByDescending { it.endDate }
                    }

                val output = tagGroups.toMutableMap<Any, List<Task>>()

                // add tasks without tags
                if (noTag.isNotEmpty()) {
                    output[if (hasTag.isNotEmpty()) Group(
                        true,
                        R.drawable.ic_section_date,
                        "Other Activities"
                    ) else Group()] = noTag
                }

                if (completedDataSet.isNotEmpty()) output[Group(
                    true,
                    R.drawable.ic_section_done,
                    "Done"
                )] = completedDataSet

                sortedGroups = output
            }
            // Priority grouping works as in the to-do tab: highest, high, everything else, then
            // Done.
            R.id.display_options_activities_recurring_group_sort_item_priority -> {
                isRecurringTaskSorting.postValue(false)

                val noPriority = notCompletedDataSet.filter { it.priorityLevel != PriorityType.Highest
                        && it.priorityLevel != PriorityType.High }
                val highPriority = notCompletedDataSet.filter { it.priorityLevel == PriorityType.High }
                    .sortedByDescending { it.endDate }
                val highestPriority = notCompletedDataSet.filter { it.priorityLevel == PriorityType.Highest }
                    .sortedByDescending { it.endDate }


                val output = mutableMapOf<Any, List<Task>>()

                // add tasks with highest priority
                if (highestPriority.isNotEmpty()) {
                    output[Group(
                        true,
                        R.drawable.ic_section_date,
                        "Highest Priority"
                    )] = highestPriority
                }

                // add tasks with high priority
                if (highPriority.isNotEmpty()) {
                    output[Group(
                        true,
                        R.drawable.ic_section_date,
                        app.getString(R.string.high_priority)
                    )] = highPriority
                }

                // add tasks with lower priority
                if (noPriority.isNotEmpty()) {
                    output[Group(
                        true,
                        R.drawable.ic_section_date,
                        app.getString(R.string.other_activities)
                    )] = noPriority
                }

                if (completedDataSet.isNotEmpty()) output[Group(
                    true,
                    R.drawable.ic_section_done,
                    "Done"
                )] = completedDataSet

            sortedGroups = output
            }

            // Both lists are sorted in place by orderIndex. Routines missing from the stored ids
            // have -1 and come first in each section.
            R.id.display_options_activities_recurring_group_sort_item_manual -> {
                isRecurringTaskSorting.postValue(true)
                fun manualSortRecurring(
                    completedDataSet: MutableList<Task>,
                    notCompletedDataSet: MutableList<Task>
                ): MutableMap<Any, List<Task>> {
                    if (notCompletedDataSet.size > 1) notCompletedDataSet.sortBy { it.orderIndex }
                    if (completedDataSet.size > 1) completedDataSet.sortBy { it.orderIndex }

                    val activitiesGroups = mutableMapOf<Any, List<Task>>()
                    if (notCompletedDataSet.isNotEmpty())
                        activitiesGroups[Group(true)] = notCompletedDataSet
                    if (completedDataSet.isNotEmpty())
                        activitiesGroups[Group(
                            true,
                            R.drawable.ic_section_done,
                            "Done"
                        )] = completedDataSet

                    return activitiesGroups
                }

                sortedGroups = manualSortRecurring(
                    completedDataSet,
                    notCompletedDataSet
                ).toMutableMap()
            }

            else -> return mutableMapOf()
        }

        return sortedGroups
    }

    /**
     * Each routine goes into the first part that matches, checked in the order morning, afternoon,
     * evening, so a routine flagged for both morning and evening lands only in morning. The three
     * named parts are always added, even when empty. Anytime is added only when it has routines,
     * and each part is ordered by getDateTime.
     */
    private fun dayPartSortingSections(
        notCompletedDataSet: List<Task>,
        sortedGroups: MutableMap<Any, List<Task>>
    ) {
        val morning = ArrayList<Task>()
        val afternoon = ArrayList<Task>()
        val evening = ArrayList<Task>()
        val anytime = ArrayList<Task>()

        notCompletedDataSet.forEach {
            when {
                it.isMorning -> {
                    morning.add(it)
                }
                it.isAfternoon -> {
                    afternoon.add(it)
                }
                it.isEvening -> {
                    evening.add(it)
                }
                else -> {
                    anytime.add(it)
                }
            }
        }

        // sort
        if (morning.isNotEmpty() && morning.size > 1) {
            morning.sortBy { it.getDateTime() }
        }
        // The three named parts set both showTimeIcon and withCrown, while anytime below sets only
        // showTimeIcon.
        sortedGroups[Group(
            true,
            R.drawable.ic_section_morning,
            app.applicationContext.getString(R.string.morning),
            showTimeIcon = true,
            withCrown = true
        )] = morning

        if (afternoon.isNotEmpty() && afternoon.size > 1) {
            afternoon.sortBy { it.getDateTime() }
        }
        sortedGroups[Group(
            true,
            R.drawable.ic_section_afternoon,
            app.applicationContext.getString(R.string.afternoon),
            showTimeIcon = true,
            withCrown = true
        )] = afternoon

        if (evening.isNotEmpty() && evening.size > 1){
            evening.sortBy { it.getDateTime() }
        }
        sortedGroups[Group(
            true,
            R.drawable.ic_section_evening,
            app.applicationContext.getString(R.string.evening),
            showTimeIcon = true,
            withCrown = true
        )] = evening

        if (anytime.isNotEmpty()) {
            if(anytime.size > 1)
                anytime.sortBy { it.getDateTime() }
            sortedGroups[Group(
                isShowDivider = true,
                iconId = R.drawable.ic_section_date,
                title = app.applicationContext.getString(
                    R.string.anytime
                ),
                showTimeIcon = true
            )] = anytime
        }
    }

    /**
     * Applies only to the Free plan when there are three or more routines. Otherwise it returns
     * false with the list unchanged. The !! makes a missing current account throw
     * NullPointerException.
     */
    private fun filterRecurringForLimitations(
        recurringTasks: MutableList<Task>
    ): Pair<Boolean, List<Task>> {
        val currentAccount = Account.currentAccount()!!
        return if (currentAccount.plan == Account.Plan.Free && recurringTasks.size >= 3) {
            if (recurringTasks.size > 1) {
                // Sorting by objectId decides which three routines survive. Example: own routines
                // with ids 5, 2, 9 and 4, plus one shared-with-me routine with id 1, keep 2, 4 and
                // 5, and any read-only routine is kept as well.
                recurringTasks.sortBy { it.objectId }
            }
            val notShared = ArrayList<Task>()
            val withGuests = ArrayList<Task>()
            val guests = ArrayList<Task>()
            recurringTasks.forEach { task: Task ->
                when {
                    // Read-only is checked first, so a read-only routine counts as a guest even if
                    // it is also shared with the user. Guest routines are added after the three
                    // and do not count toward the limit.
                    task.isReadOnly() -> {
                        guests.add(task)
                    }
                    task.isSharedWithMe() -> {
                        withGuests.add(task)
                    }
                    else -> {
                        notShared.add(task)
                    }
                }
            }
            // Rebuilds the caller's list as own routines followed by shared-with-me ones, so
            // take(3) prefers own routines.
            recurringTasks.clear()
            recurringTasks.addAll(notShared)
            recurringTasks.addAll(withGuests)
            val first3 = recurringTasks.take(3).toMutableList()
            first3.addAll(guests)
            Pair(true, first3)
        } else {
            Pair(false, recurringTasks)
        }
    }

    /**
     * Counts every scheduled routine exactly once, in the first class that matches, checked in the
     * order shared with me, on hold, completed, and otherwise active.
     */
    private fun createLimitedRoutinesSection(
        allTasks: List<Task>,
        sortedGroups: MutableMap<Any, List<Task>>
    ) {
        var activeCount = 0
        var heldCount = 0
        var sharedCount = 0
        var completedCount = 0

        allTasks.forEach { task: Task ->
            when {
                task.isSharedWithMe() -> {
                    sharedCount++
                }
                task.isOnHold -> {
                    heldCount++
                }
                task.isCompleted -> {
                    completedCount++
                }
                else -> {
                    activeCount++
                }
            }
        }

        val statuses = ArrayList<String>()
        if (activeCount > 0) statuses.add("$activeCount 'active'")
        if (heldCount > 0) statuses.add("$heldCount 'on-hold'")
        if (completedCount > 0) statuses.add("$completedCount 'completed'")

        // Example: four active routines and one shared routine give "You already have 4 'active'
        // and 1 'shared' Routines.". With only shared routines, the " and " is left out.
        val routines = "Your Free account is limited to 3 Routines.\n" +
                "You already have ${statuses.joinToString(", ")}" +
                (if (sharedCount > 0) (if (statuses.isEmpty()) "" else " and ") + "$sharedCount 'shared'" else "") +
                " Routines.\n" +
                "To see all your routines, " +
                "" +
                "Upgrade your account"

        // A Group without a divider and with withLinkMessage, holding an empty task list, makes
        // this a section that carries only the message.
        sortedGroups[Group(
            isShowDivider = false,
            withLinkMessage = true,
            title = routines
        )] = emptyList<Task>()
    }
    ///////////
    var isTodoTaskSorting: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Posted from each recurring sort branch, as isTodoTaskSorting is for the to-do tab: true for
     * time, day and manual modes, false for the others.
     */
    var isRecurringTaskSorting: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Sits after every property because Kotlin runs initializers in declaration order. Moved
     * higher, it would wire the mediators to properties that are still null.
     */
    init {
        initTaskDataSet()
        initToDoDataSet()
    }

    /**
     * Takes the sections exactly as currently shown. It switches that tab's sort option to manual,
     * numbers the tasks by position across all sections, and saves their ids in that order. With
     * no options loaded for the tab, it does nothing.
     */
    fun setActivityOrderIndexData(todayMapList: Map<*, List<Any?>>, recurring: Boolean) {
        val optionsList = if(recurring)
            recurringDisplayOptionsLiveData.value ?: return
        else todoDisplayOptionsLiveData.value ?: return

        // if is sorted then change menu options
        // so that if a parent has sorting, the 'by manual' is checked
        if (recurring) {
            val sortParent = optionsList.firstOrNull { it.id == R.id.display_options_activities_recurring_group_sort.toLong() }

            sortParent?.items?.forEach {
                // Every other sort item is unselected so that only manual stays chosen. The manual
                // item is passed to the tab's menu manager.
                if (it.id.toInt() == R.id.display_options_activities_recurring_group_sort_item_manual) {
                    it.isSelected = true
                    menuManagerRecurring.dragItem(it)
                } else {
                    it.isSelected = false
                }
            }
        } else {
            val sortParent = optionsList.firstOrNull { it.id == R.id.display_options_activities_todo_group_sort.toLong() }

            sortParent?.items?.forEach {
                if (it.id.toInt() == R.id.display_options_activities_todo_group_sort_item_manual) {
                    it.isSelected = true
                    menuManagerToDo.dragItem(it)
                } else {
                    it.isSelected = false
                }
            }
        }

        // Flattens the sections in the map's iteration order, so numbering continues from one
        // section into the next.
        val fullList = mutableListOf<Any?>()
        todayMapList.forEach { fullList.addAll(it.value) }

        // number the tasks in display order and persist that order
        fullList.forEachIndexed { index, obj ->
            if (obj is Task) {
                // The index counts every entry, including non-Task items, so task numbers can skip
                // values. Only their relative order matters for sorting.
                obj.orderIndex = index.toLong()
            }
        }
        // Non-Task entries become empty strings, giving ids such as "12,,7". Positions in that
        // string still match the indexes set above, so the next rebuild restores the same relative
        // order.
        val idsString = fullList.joinToString(",") {

            when (it) {
                is Task -> {
                    it.objectId.toString()
                }
                else -> {
                    ""
                }
            }
        }

        // Reuses the tab's existing record, or creates one whose type and name match the live
        // query, so the query returns it after saving.
        val recordToUpdate = if(recurring)
            sortingInfoRecurringLive.value?.firstOrNull()
                ?: SortingInfo(type = "activity", name = "Routines")
            else sortingInfoToDoLive.value?.firstOrNull()
                ?: SortingInfo(type = "activity", name = "Activities")
        recordToUpdate.ids = idsString

        // Saving changes the sort-record query result. A wired tab mediator then rebuilds with the
        // new orderIndex values.
        recordToUpdate.save()
    }

    fun playAudioComplete(requireContext: Context) {
        // Reads the settings loaded by the last to-do rebuild, so the sound follows the completion
        // setting as of that rebuild.
        if(settings.completionSound) {
            playCompleteAudio(requireContext)
        }
    }
    ///////////
    private fun filterByTag(isRecurring: Boolean, tagMenuItems: List<MenuItem>, sortedDataSet: List<Task>): List<Task>{
        // Picks the tag section for the requested tab. A task is kept when any of its tag ids
        // equals a selected item id. The items in this section are created in noteTagBuildData
        // from tag objectIds. With nothing selected, or the section missing, the list is returned
        // unchanged.
        val tagId =
            if(isRecurring) R.id.popup_menu_activities_recurring_group_tags_filter
            else R.id.popup_menu_activities_todo_group_tags_filter
        val tagFilterType = tagMenuItems.firstOrNull { it.id == tagId.toLong() }
        val selectedIds = tagFilterType?.items?.filter { it.isSelected }?.map { it.id }

        // Example: with selected ids 3 and 8, a task tagged 8 and 10 is kept, and a task tagged
        // only 10 is dropped.
        return if(!selectedIds.isNullOrEmpty()) {
            sortedDataSet.filter { task ->
                task.tagIds.any { it in selectedIds }
            }
        }
        else sortedDataSet
    }

    /**
     * Rebuilds both tag-filter menus from the current tag table, one item per tag, and a nameless
     * tag gets an empty label. Each menu gets its own MenuItem objects, so a selection flag set in
     * one menu is not carried by the other.
     */
    private fun  noteTagBuildData(){
        val tagList = tagLiveData.value ?: return

        val toDoTagList = ArrayList<MenuItem>()
        val recurringTagList = ArrayList<MenuItem>()
        tagList.forEach { tag ->
            toDoTagList.add(
                MenuItem(
                    tag.objectId,
                    tag.objectId.toString(),
                    tag.name ?: ""
                )
            )
            val menuItem = MenuItem(
                tag.objectId,
                tag.objectId.toString(),
                tag.name ?: ""
            )
            recurringTagList.add(menuItem)
        }

        menuToDoTagsManager.addItemsToSection(R.id.popup_menu_activities_todo_group_tags_filter, toDoTagList, false)
        menuRecurringTagsManager.addItemsToSection(R.id.popup_menu_activities_recurring_group_tags_filter, recurringTagList, false)
    }

    /**
     * Unselects every tag in the to-do filter, then saves and reloads that menu. It rebuilds the
     * to-do sections directly instead of waiting for a menu emission, and with no menu data it
     * does nothing.
     */
    fun clearTodoTagAllFilters() {
        val optionsList = filterByTagToDoLiveData.value ?: return

        // change menu options
        val tagsParent = optionsList.firstOrNull { it.id == R.id.popup_menu_activities_todo_group_tags_filter.toLong() }

        tagsParent?.let {

        it.items.forEach {
            it.isSelected = false
        }

        menuToDoTagsManager.saveCurrentState(tagsParent)
        menuToDoTagsManager.reloadData()
            buildToDoDataSet()
        }

    }

    /**
     * Recurring counterpart of clearTodoTagAllFilters. It ends with a direct recurring rebuild.
     */
    fun clearRecurringTagAllFilters() {
        val optionsList = filterByTagRecurringLiveData.value ?: return

        // change menu options
        val tagsParent = optionsList.firstOrNull { it.id == R.id.popup_menu_activities_recurring_group_tags_filter.toLong() }

        tagsParent?.let {

            it.items.forEach {
                it.isSelected = false
            }

            menuRecurringTagsManager.saveCurrentState(tagsParent)
            menuRecurringTagsManager.reloadData()
            buildRecurringDataSet()
        }
    }
    ////////////////

    fun todoCount(): Int {
        // Counts come from the joined list. They follow the search keyword but ignore display
        // options, tag filters and the plan limit, and they are 0 before the first join.
        val list = taskDataSetLiveData.value ?: return 0
        // isRecurring being false is the to-do rule, the same one buildToDoDataSet uses.
        return list.filter { !it.isRecurring } .size
    }

    fun recurringCount(): Int {
        val list = taskDataSetLiveData.value ?: return 0
        // Uses the same scheduled-routine rule as buildRecurringDataSet, counted before the
        // free-plan limit.
        return list.filter { it.activityType == ActivityType.Routine && it.isScheduled } .size
    }

    fun habitsCount(): Int {
        val list = taskDataSetLiveData.value ?: return 0
        // Counts scheduled habits the same way, from the joined list.
        return list.filter { it.activityType == ActivityType.Habit && it.isScheduled } .size
    }
}
