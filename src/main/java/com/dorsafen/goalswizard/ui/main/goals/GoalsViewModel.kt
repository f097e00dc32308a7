/*
 * Turns the database's live goal, type, progress, task, unit, share, file and sorting records into
 * the grouped, filtered and sorted goal list shown on the goals screen, and carries out that
 * screen's goal actions. A change in any of those sources reruns buildGoalsWithRelations. It joins
 * the records onto each goal, computes stats and completeness, and posts a list to
 * goalsDataSetLiveData. That post, or a change of display options, reruns buildDataSet. It applies
 * the Free-plan cap, the status and share filters, and the chosen sort and sectioning, then posts
 * a map of sections to dataSetLiveData. The public actions read the latest cached source values
 * and save through the models, whose live data then feeds back into the same rebuild chain.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.getAllDatesForGoal
import com.dorsafen.goalswizard.playCompleteAudio
import com.dorsafen.goalswizard.statsForDates
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.wizard.calculateCompleteness
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import java.util.Date
import kotlinx.coroutines.runBlocking

class GoalsViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Set on each rebuild to the number of goals passing the same major/type filter as the list,
     * counted before the plan cap and the display filters.
     */
    var goalsCount = 0
    val menuManager = MenuManager(app, R.menu.display_options_goals)

    // fetched goal related classes from DB
    private val goalLiveData = Goal.getLive()
    private val goalTypeLiveData = GoalType.getLive()
    private val goalProgressLiveData = GoalProgress.getLive()
    private val taskLiveData = Task.getLive()
    private val unitLiveData = Unit.getLive()
    private val shareObjectLiveData = ShareObject.getLive()
    private val fileLiveData = File.getLive()
    private val subTasksLiveData = SubTasks.getLive()
    /**
     * Selects the sortingInfo rows with type "goal" and name "Goals", the same pair that
     * setGoalsOrderIndexData uses when it creates a row, so a saved custom order is read back
     * here.
     */
    private val sortingInfoGoalLive = SortingInfo.findLive(
        buildQuery("sortingInfo", "(type = ? AND name = ?)", arrayOf("goal", "Goals"))
    )

    private val goalsDataSetLiveData: MediatorLiveData<List<GoalStatsAdapterModel>> = MediatorLiveData()
    val displayOptionsLiveData = menuManager.menuLiveData
    /**
     * Assigned only inside buildGoalsWithRelations, once every source has a value and a Settings
     * row exists; calling playAudioComplete before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settings: Settings
    /**
     * Keys are the section headers in insertion order, and values are the goal models in each
     * section, with an empty list for the plan footer.
     */
    val dataSetLiveData: MediatorLiveData<Map<*, List<Any>>> = MediatorLiveData()

    init {
        // this base LiveData to go through all related changes
        goalsDataSetLiveData.removeSource(goalLiveData)
        // Every registered source triggers a full rebuild that ignores the emitted value and reads
        // .value of all sources, so nothing is posted until all of them have loaded.
        goalsDataSetLiveData.addSource(goalLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(goalTypeLiveData)
        goalsDataSetLiveData.addSource(goalTypeLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(goalProgressLiveData)
        goalsDataSetLiveData.addSource(goalProgressLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(taskLiveData)
        goalsDataSetLiveData.addSource(taskLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(unitLiveData)
        goalsDataSetLiveData.addSource(unitLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(shareObjectLiveData)
        goalsDataSetLiveData.addSource(shareObjectLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(fileLiveData)
        goalsDataSetLiveData.addSource(fileLiveData) { buildGoalsWithRelations() }
        goalsDataSetLiveData.removeSource(sortingInfoGoalLive)
        goalsDataSetLiveData.addSource(sortingInfoGoalLive) { buildGoalsWithRelations() }
        // goalsDataSetLiveData changes
        dataSetLiveData.addSource(goalsDataSetLiveData) { buildDataSet() }
        dataSetLiveData.addSource(displayOptionsLiveData) { buildDataSet() }

        // relation livedata observers
        goalsDataSetLiveData.removeSource(subTasksLiveData)
        // Registered with an empty callback, so sub-tasks are observed while the mediator is
        // active without causing a rebuild; setGoalRelatedTasksAndMilestones reads this cached
        // value.
        goalsDataSetLiveData.addSource(subTasksLiveData) { }
    }

    /**
     * runBlocking is needed to call the suspending await and calculateCompleteness from a LiveData
     * callback, and it blocks the calling thread until the whole rebuild finishes.
     */
    private fun buildGoalsWithRelations() = runBlocking {
        val goals = goalLiveData.value ?: return@runBlocking
        val goalTypes = goalTypeLiveData.value ?: return@runBlocking
        val progresses = goalProgressLiveData.value ?: return@runBlocking
        val units = unitLiveData.value ?: return@runBlocking
        val shareObjects = shareObjectLiveData.value ?: return@runBlocking
        val files = fileLiveData.value ?: return@runBlocking
        val tasks = taskLiveData.value ?: return@runBlocking
        settings = Settings.get().await().firstOrNull() ?: return@runBlocking
        val sortingInfo = sortingInfoGoalLive.value ?: return@runBlocking

        val newList = mutableListOf<GoalStatsAdapterModel>()
        goals.filter { it.isMajor || goalTypes.any { type ->  type.objectId == it.objectId && !it.isDefault } }
        .forEach { goal ->
            // assign orderIndex
            val goalsIds = sortingInfo.firstOrNull()?.ids
            // ids is the comma-joined string saved by setGoalsOrderIndexData, so this is the
            // position in that list. For "7,12,3", goal 12 gets 1. Only the relative order is used, by
            // the custom sort. A missing sorting row or id gives -1.
            goal.orderIndex = goalsIds?.split(",")?.indexOf(goal.objectId.toString())?.toLong() ?: -1
        }
        newList.clear()
        goalsCount = goals.filter { it.isMajor || goalTypes.any { type ->  type.objectId == it.objectId && !it.isDefault } }.count()
        // Relations are attached to the Goal objects cached in goalLiveData, so the public methods
        // see the same goalType, shares and completeness later.
        goals.filter { it.isMajor || goalTypes.any { type -> type.objectId == it.objectId && !it.isDefault } }.forEach { goal ->
            goal.goalType = goalTypes.find { it.objectId == goal.typeId }
            goal.unitObject = units.find { it.objectId == goal.unit }
            goal.shareObjects = shareObjects.filter { it.modelType == "goal" && it.modelObjectId == goal.objectId }.toMutableList()
            goal.goalType?.shareObjects = shareObjects.filter { it.modelType == "goalType"
                    && it.modelObjectId == goal.goalType?.objectId }.toMutableList()
            // Only the first file whose model type is goal and whose modelId matches the goal is
            // used; with no match, both image and imageFile are set to null.
            val file = files.find { it.modelType == "goal" && it.modelId == goal.objectId }
            goal.image = file?.toBitmap()
            goal.imageFile = file
            // sortedBy with a nullable key places progress entries without a date first, ahead of
            // dated ones in ascending date order.
            val goalProgress = progresses.filter { it.goalId == goal.objectId }
                .sortedBy { it.date?.toDate() }
            // build stats map list
            val datesList = getAllDatesForGoal(goal, goalProgress)
            val statsList = statsForDates(datesList, goal, goalProgress)
            newList.add(getStatsViewModel(goal, statsList))
            // calculate main goal completeness
            calculateCompleteness(goal, goals, tasks, progresses)
        }
        // postValue delivers the list later on the main thread, which is when buildDataSet runs
        // through its source callback.
        goalsDataSetLiveData.postValue(newList)
    }

    /**
     * Completeness covers the goal's own tasks, the tasks of its direct child goals (one level
     * only), and only the progress entries recorded on the goal itself; the result is written onto
     * the goal by Goal.calculateCompleteness.
     */
    private suspend fun calculateCompleteness(goal: Goal, goals: List<Goal>, tasks: List<Task>, progress: List<GoalProgress>) {
        val goalChildren =  goals.filter { it.parentObjectId == goal.objectId }
        val goalRelatedTasks = mutableListOf<Task>()
        goalRelatedTasks.addAll(tasks.filter { it.goalId == goal.objectId })
        goalChildren.forEach { milestone ->
            goalRelatedTasks.addAll(tasks.filter { it.goalId == milestone.objectId })
        }
        val goalProgress = progress.filter { it.goalId == goal.objectId }
        goal.calculateCompleteness(goalChildren, goalRelatedTasks, goalProgress)
    }

    private fun buildDataSet() {
        // Both values are required, so the screen stays empty until the goal list and the menu
        // options have each emitted once.
        val innerGoalsData: List<GoalStatsAdapterModel> = goalsDataSetLiveData.value ?: return
        val displayOptions = displayOptionsLiveData.value ?: return
        // Passed as a copy, because checkGoalsLimitations sorts and clears its argument and the
        // untouched list is still needed for the footer counts.
        val goalsLimitations = checkGoalsLimitations(innerGoalsData.toMutableList())
        val visibleGoalsData = goalsLimitations.first
        val isGoalsLimitedByPlan =  goalsLimitations.second
        // The list starts empty and grows only through selected status items: in progress matches
        // a null or empty status, so with no status selected nothing is shown, and goals with any
        // other status never appear.
        var filteredList = mutableListOf<GoalStatsAdapterModel>()

        // filter items by status filters
        displayOptions.firstOrNull { it.id == R.id.display_options_goals_group_status.toLong() }?.items?.filter { it.isSelected }?.forEach {
            when (it.id.toInt()) {
                R.id.display_options_goals_group_item_in_progress -> {
                    filteredList.addAll(visibleGoalsData.filter { it.goal.status.isNullOrEmpty() })
                }
                R.id.display_options_goals_group_item_hold -> {
                    filteredList.addAll(visibleGoalsData.filter { it.goal.status == "On Hold" })
                }
                R.id.display_options_goals_group_item_completed -> {
                    filteredList.addAll(visibleGoalsData.filter { it.goal.status == "Completed" })
                }
            }
        }

        // filter items by share status filters
        displayOptions.firstOrNull { it.id == R.id.display_options_goals_group_share_status.toLong() }?.items?.filter { !it.isSelected }?.forEach {
            // Each unselected share item removes goals from the list built above, so unchecking
            // "by me" and "with me" together leaves only goals that are shared with me and not
            // shared by me.
            when (it.id.toInt()) {
                R.id.display_options_goals_group_share_status_item_by_me -> {
                    filteredList = filteredList.filter { !it.goal.isSharedByMe() }.toMutableList()
                }
                R.id.display_options_goals_group_share_status_item_with_me -> {
                    filteredList = filteredList.filter { !it.goal.isSharedWithMe() }.toMutableList()
                }
                R.id.display_options_goals_group_share_status_item_mine -> {
                    // Unselecting "mine" keeps only goals that are shared one way or the other,
                    // which drops the user's unshared goals.
                    filteredList = filteredList.filter { it.goal.isSharedByMe() || it.goal.isSharedWithMe() }.toMutableList()
                }
            }
        }

        // sort and group
        val sections = mutableMapOf<GroupAdapter.Group, List<Any>>()
        // Only the first selected sort item applies; if none is selected, no goal section is built
        // and only the plan footer can appear.
        displayOptions.firstOrNull { it.id == R.id.display_options_goals_group_sort.toLong() }?.items?.firstOrNull{ it.isSelected }?.let {

            when (it.id.toInt()) {
                R.id.display_options_goals_group_sort_item_target_date -> {
                    // A missing date is sorted as the far future, so undated goals come last.
                    if (filteredList.size > 1) filteredList.sortBy { it.goal.achieveDate ?: Date(Long.MAX_VALUE) }
                    createGoalDefaultSections(filteredList, sections)
                }
                R.id.display_options_goals_group_sort_item_starting_date -> {
                    if (filteredList.size > 1) filteredList.sortBy { it.goal.startingDate ?: Date(Long.MAX_VALUE) }
                    createGoalDefaultSections(filteredList, sections)
                }
                R.id.display_options_goals_group_sort_item_progress -> {
                    if (filteredList.size > 1) filteredList.sortByDescending { it.goal.progress }
                    createGoalDefaultSections(filteredList, sections)
                }
                R.id.display_options_goals_group_sort_item_category -> {
                    // Sorting by typeId first makes groupBy in createSectionsByCategory create
                    // category sections in typeId order.
                    if (filteredList.size > 1) filteredList.sortBy { it.goal.typeId }
                    createSectionsByCategory(filteredList, sections)
                }
                R.id.display_options_goals_group_sort_item_custom -> {
                    if (filteredList.size > 1) {
                        filteredList.sortBy {
                            // Goals without a saved position get negative keys and come first,
                            // newest id first. For example, unplaced ids 5 and 9 get keys -5 and
                            // -9, so the order is 9, then 5, then the placed goals by index 0, 1,
                            // 2.
                            if (it.goal.orderIndex != -1L) it.goal.orderIndex else  -it.goal.objectId
                        }
                    }
                    createGoalDefaultSections(filteredList, sections)
                }
            }
        }
        // Counts come from the full list, not the visible one, and the footer is added last, so it
        // ends up at the bottom of the insertion-ordered map.
        if (isGoalsLimitedByPlan) createLimitedGoalSection(innerGoalsData, sections)
        dataSetLiveData.postValue(sections)
    }

    private fun checkGoalsLimitations(goals: MutableList<GoalStatsAdapterModel>): Pair<List<GoalStatsAdapterModel>, Boolean> {
        // Throws if there is no current account.
        val account = Account.currentAccount()!!
        // Capping applies only to Free plans with more than three goals; otherwise the list is
        // returned unchanged with false.
        if (account.plan == Account.Plan.Free && goals.size > 3) {
            // Ordering by objectId decides which three goals survive. Read-only goals are checked
            // first, so a goal that is read-only and also shared with me counts as read-only.
            if (goals.size > 1) goals.sortBy { it.goal.objectId }
            val firstGoals = mutableListOf<GoalStatsAdapterModel>()
            val readOnlyItems = mutableListOf<GoalStatsAdapterModel>()
            val sharedItems = mutableListOf<GoalStatsAdapterModel>()
            goals.forEach {
                when {
                    it.goal.isReadOnly() -> readOnlyItems.add(it)
                    it.goal.isSharedWithMe() -> sharedItems.add(it)
                    else -> firstGoals.add(it)
                }
            }
            goals.clear()
            goals.addAll(firstGoals)
            goals.addAll(sharedItems)
            // Own goals fill the three slots before goals shared with me, and read-only goals are
            // always added on top. For example, own ids 1, 2, 5, shared id 4 and read-only id 3
            // give the visible list 1, 2, 5, 3.
            val mergedList = goals.take(3).toMutableList()
            mergedList.addAll(readOnlyItems)
            return Pair(mergedList, true)
        }
        return Pair(goals, false)
    }

    private fun createLimitedGoalSection(allGoals: List<GoalStatsAdapterModel>, sections: MutableMap<GroupAdapter.Group, List<Any>>) {
        var activeGoalsCount = 0
        var onHoldGoalsCount = 0
        var sharedWithMeGoal = 0
        var completedGoal = 0
        allGoals.forEach { goalModel ->
            when {
                // Shared-with-me is tested first, so a shared goal that is on hold or completed
                // counts only as shared.
                goalModel.goal.isSharedWithMe() -> sharedWithMeGoal += 1
                goalModel.goal.status == "On Hold" -> onHoldGoalsCount += 1
                goalModel.goal.status == "Completed" -> completedGoal += 1
                else -> activeGoalsCount += 1
            }
        }
        val stateLine = mutableListOf<String>()
        if (activeGoalsCount > 0) stateLine.add("$activeGoalsCount 'active'")
        if (onHoldGoalsCount > 0) stateLine.add("$onHoldGoalsCount 'on-hold'")
        if (completedGoal > 0) stateLine.add("$completedGoal 'completed'")
        // For example, two active, one completed and one shared goal give "You already have 2
        // 'active', 1 'completed' and 1 'shared' Goals." With only shared goals, the " and " is
        // skipped.
        val limitedTitle = "Your Free account is limited to 3 Goals.\n" +
                "You already have ${stateLine.joinToString(", ")}" +
                (if (sharedWithMeGoal > 0) (if (stateLine.isEmpty()) "" else " and ") + "$sharedWithMeGoal 'shared'" else "") +
                " Goals.\n" +
                "To see all your goals, " +
                "Upgrade your account"
        val limitedGoalsGroup = GroupAdapter.Group(false, title = limitedTitle, isFooter = true)
        sections[limitedGoalsGroup] = emptyList<Any>()
    }

    /**
     * filter keeps the incoming sort order, and the open section is inserted before Done; each
     * section is added only when it has at least one goal.
     */
    private fun createGoalDefaultSections(dataSet: MutableList<GoalStatsAdapterModel>, sections: MutableMap<GroupAdapter.Group, List<Any>>) {
        val uncompletedGoals = dataSet.filter { it.goal.status != "Completed" }
        if (uncompletedGoals.isNotEmpty()) {
            sections[GroupAdapter.Group(false)] = uncompletedGoals
        }
        createCompletedSection(dataSet, sections)
    }

    private fun createCompletedSection(dataSet: MutableList<GoalStatsAdapterModel>, sections: MutableMap<GroupAdapter.Group, List<Any>>)  {
        val completedGoal = dataSet.filter { it.goal.status == "Completed" }
        if (completedGoal.isNotEmpty()) {
            val doneGroup = GroupAdapter.Group(true, R.drawable.ic_section_done, "Done")
            sections[doneGroup] = completedGoal
        }
    }

    private fun createSectionsByCategory(dataSet: MutableList<GoalStatsAdapterModel>, sections: MutableMap<GroupAdapter.Group, List<Any>>) {
        // Open goals without a goalType are left out of every category section; goal types with
        // the same name share one section; completed goals go to Done whatever their type.
        val uncompletedGoalsGroupedByCategories = dataSet.filter { it.goal.status != "Completed" }
            .filter { it.goal.goalType != null }
            .groupBy { it.goal.goalType?.name }
        uncompletedGoalsGroupedByCategories.forEach {
            val categoryGroup = GroupAdapter.Group(true, R.drawable.ic_section_goal, it.key)
            sections[categoryGroup] = it.value
        }
        createCompletedSection(dataSet, sections)
    }

    fun holdSwitch(goal: Goal) {
        // Switching off hold sets the status to an empty string, which the in-progress filter
        // matches; holding a completed goal replaces "Completed" and clears its completion date.
        goal.status = if (goal.status == "On Hold") "" else "On Hold"
        goal.completedDate = null
        goal.save()
    }

    fun delete(goal: Goal) {
        // Read-only goals are not deleted; instead, sharing of them is stopped through
        // CollaborationManager.
        if (goal.isReadOnly()) CollaborationManager.stopObjectSharing(goal as IShareObject)
        else goal.delete()
    }

    private fun getStatsViewModel(goal: Goal, stats: List<Int>): GoalStatsAdapterModel {
        // Both bounds start from 0. For example, [-1, 3, 0, 5] gives max 5 and min 0, and an empty
        // or all-negative list gives 0 for both.
        val max = stats.fold(0) { maxNum, num -> if (num > maxNum) num else maxNum }
        // the minimum only takes non-negative stats into account
        val min = stats.filter { it >= 0 }.minOrNull() ?: 0
        goal.statsListIsNotEmpty = stats.isNotEmpty()
        return GoalStatsAdapterModel(goal, stats.toMutableList(), maxValue = max, minValue = min)
    }

    /**
     * Takes the section map shown on screen after a drag and stores its flattened order as the
     * custom sort.
     */
    fun setGoalsOrderIndexData(goalMapList: Map<*, List<Any>>) {
        val displayOptions = displayOptionsLiveData.value ?: return
        val sortParameter = displayOptions.firstOrNull { it.id == R.id.display_options_goals_group_sort.toLong() }
        // Selects only the custom sort item, so the next buildDataSet applies the saved order.
        sortParameter?.items?.forEach {
                if (it.id.toInt() == R.id.display_options_goals_group_sort_item_custom) {
                    it.isSelected = true
                    menuManager.dragItem(it)
                } else it.isSelected  = false
            }
        // The flattened order follows the map's iteration order, so section order counts too;
        // footer sections add nothing because their lists are empty.
        val goals = goalMapList.flatMap {
            it.value
        }
        goals.forEachIndexed { index, item ->
            if (item is Goal) item.orderIndex = index.toLong()
        }
        // Items that are not models write an empty slot, which keeps each position in the string
        // equal to the item's index in the flattened list.
        val ids = goals.joinToString(",") {
            ((it as? GoalStatsAdapterModel)?.goal?.objectId ?: "").toString()
        }
        var sortingInfo = sortingInfoGoalLive.value?.firstOrNull()
        // Reuses the first matching row or creates one; saving updates sortingInfoGoalLive, which
        // triggers a rebuild that reads the new positions into orderIndex.
        if (sortingInfo == null) sortingInfo = SortingInfo(name = "Goals", type = "goal")
        sortingInfo.ids = ids
        sortingInfo.save()
    }

    fun playAudioComplete(requireContext: Context) {
        if (settings.completionSound) playCompleteAudio(requireContext)
    }

    /**
     * Attaches direct child goals and their tasks, along with sub-tasks, onto the given goal; if
     * goals, tasks or sub-tasks have not loaded, the goal is left unchanged.
     */
    fun setGoalRelatedTasksAndMilestones(goal: Goal) {
        val goals = goalLiveData.value ?: return
        val tasks = taskLiveData.value ?: return
        val subTasks = subTasksLiveData.value ?: return
        goal.milestones = goals.filter { it.parentObjectId == goal.objectId }
        goal.relatedActivities = tasks.filter { it.goalId == goal.objectId }
        goal.relatedActivities?.forEach { it.setSubTasks(subTasks) }
        goal.milestones?.forEach {
            it.relatedActivities = tasks.filter { task -> task.goalId == it.objectId }
            it.relatedActivities?.forEach { it.setSubTasks(subTasks) }
        }
    }

    fun goalUncompletedMilestones(goal: Goal): List<Goal> {
        // Returns an empty list while goals have not loaded.
        val goals = goalLiveData.value ?: return listOf()
        return goals.filter { it.parentObjectId == goal.objectId && it.status != "Completed" }
    }

    /**
     * Completes the goal's direct child goals and wraps up their tasks and the goal's own tasks in
     * two batch updates; the goal itself is not changed here.
     */
    fun completeRelatedObjects(goal: Goal) {
        val tasks = taskLiveData.value ?: return
        val goals = goalLiveData.value ?: return
        val milestones = goals.filter { it.parentObjectId == goal.objectId }
        val goalRelatedTasks = mutableListOf<Task>()
        milestones.forEach {
            goalRelatedTasks.addAll(tasks.filter { t -> t.goalId == it.objectId })
        }
        goalRelatedTasks.addAll(tasks.filter { t -> t.goalId == goal.objectId })
        val updateAllMilestones = ArrayList<Pair<ObjectController.OperationType, Goal>>()
        milestones.forEach {
            if (it.status != "Completed") {
                it.status = "Completed"
                updateAllMilestones.add(Pair(ObjectController.OperationType.Update, it))
            }
        }
        Goal.manyOperations(updateAllMilestones)
        val updateAllTasks = mutableListOf<Pair<ObjectController.OperationType, Task>>()
        goalRelatedTasks.forEach {
            // One-time tasks are marked completed. Recurring tasks are ended at today's start of
            // day when their end date is later or missing. For example, an end date next week
            // becomes today, while an end date of yesterday stays as it is but is still saved.
            // Tasks that are neither kind are left alone.
            if (it.isOnTime) {
                if (!it.isCompleted) {
                    it.isCompleted = true
                    updateAllTasks.add(Pair(ObjectController.OperationType.Update, it))
                }
            } else if (it.isRecurring) {
                it.endDate?.let { endDate ->
                    if (endDate.after(Date().removeTime())) it.endDate = Date().removeTime()
                } ?: run {
                    it.endDate = Date().removeTime()
                }
                updateAllTasks.add(Pair(ObjectController.OperationType.Update, it))
            }
        }
        Task.manyOperations(updateAllTasks)
    }

    /**
     * Puts every task of the goal and of its direct child goals on hold and saves them in one
     * batch, whatever their current state.
     */
    fun holdRelatedActivities(goal: Goal) {
        val tasks = taskLiveData.value ?: return
        val goals = goalLiveData.value ?: return
        val milestones = goals.filter { it.parentObjectId == goal.objectId }
        val goalRelatedTasks = mutableListOf<Task>()
        milestones.forEach {
            goalRelatedTasks.addAll(tasks.filter { t -> t.goalId == it.objectId })
        }
        goalRelatedTasks.addAll(tasks.filter { t -> t.goalId == goal.objectId })
        val updateAllTasks = mutableListOf<Pair<ObjectController.OperationType, Task>>()
        goalRelatedTasks.forEach {
            it.setupIsOnHold(true)
            updateAllTasks.add(Pair(ObjectController.OperationType.Update, it))
        }
        Task.manyOperations(updateAllTasks)
    }
}
