/*
 * Builds the sectioned list shown for one selected day, plus that day's title, subtitle,
 * completion ratio and points. Live table queries feed a first mediator that attaches goals, tags,
 * subtasks, files and share objects onto each Task. A second mediator merges that result with
 * occurrences, display options, the tag filter, the target date and saved ordering, and emits an
 * ordered map from section Group to items. Every rebuild also applies any pending timekeeper
 * result from preferences and inserts queued calendar events. Neither mediator emits until all its
 * required sources hold a value. The screen's own calls (custom reorder, calendar events, clearing
 * filters) feed back into that rebuild.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.playCompleteAudio
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.dialogs.CongratulationDialogFragment
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.extensions.isAfternoon
import com.dorsafen.goalswizard.extensions.isEvening
import com.dorsafen.goalswizard.extensions.isMorning
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.main.GroupAdapter.Group
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.wizard.AccountSettingsManager
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.isFuture
import com.dorsafen.goalswizard.wizard.isToday
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The Application is kept for strings, fonts, colors and menu managers; no Activity or Fragment is
 * stored here, so the object can outlive configuration changes.
 */
@Suppress("WeakerAccess")
class TodayViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * The menu resource is chosen once per instance by build flavor: the GoalsWizard flavor gets
     * the _gw display options menu and every other flavor gets the default one. buildDataSet reads
     * the sort, detail view, missed-items and calendar events sections from it.
     */
    val menuManager =
        if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.GoalsWizard.name) {
            MenuManager(app, R.menu.display_options_today_gw)
        } else {
            MenuManager(app, R.menu.display_options_today)
        }
    /**
     * Popup menu for tag filtering; its tag section is filled from the tag table by
     * noteTagBuildData each time tags change.
     */
    val menuTagsManager by lazy {
        MenuManager(app, R.menu.popup_today_tags)
    }
    /**
     * A source of dataSetLiveData, so reading it in initDataSet forces menuTagsManager to be
     * created during init.
     */
    val filterByTagLiveData by lazy { menuTagsManager.menuLiveData }

    /**
     * Created on first use and reused for every banner shown by showMotivationBanner.
     */
    private val congratulationDialogFragment: CongratulationDialogFragment by lazy {
        CongratulationDialogFragment.newInstance()
    }

    /**
     * Loaded on the first subtitle emission; the !! makes a missing font resource throw there
     * instead of returning null.
     */
    private val fontSFProTextSemibold by lazy {
        ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    }
    private val fontSFProTextRegular by lazy {
        ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!
    }

    /**
     * Each live query only updates while observed. Here that means while some source chain is
     * observed: dataSetLiveData's sources, plus taskDataSetLiveData, which is itself a source of
     * dataSetLiveData. The builders read .value directly and bail out until every required query
     * has emitted once.
     */
    private val sortingInfoTodayLive: LiveData<List<SortingInfo>> = SortingInfo.getLive()
    private val settingsLiveData: LiveData<List<Settings>> = Settings.getLive()
    private val taskLiveData: LiveData<List<Task>> = Task.getLive()
    private val occurrenceLiveData: LiveData<List<TaskOccurrence>> = TaskOccurrence.getLive()
    private val goalLiveData: LiveData<List<Goal>> = Goal.getLive()
    private val tagLiveData: LiveData<List<Tag>> = Tag.getLive()
    private val fileLiveData: LiveData<List<File>> = File.getLive()
    private val subTasksLiveData: LiveData<List<SubTasks>> = SubTasks.getLive()
    private val shareObjectLiveData: LiveData<List<ShareObject>> = ShareObject.getLive()

    /**
     * Same Task instances as taskLiveData's list, mutated in place with their relations; kept
     * private and consumed only by dataSetLiveData and the count helpers.
     */
    private val taskDataSetLiveData = MediatorLiveData<List<Task>>()
    /**
     * Keys are Group headers and values hold Task and TaskOccurrence items. Every sort branch
     * fills a map that keeps insertion order, so iteration order is the on-screen section order.
     */
    val dataSetLiveData = MediatorLiveData<Map<*, List<Any>>>()

    /**
     * In-memory calendar events that are not persisted; hideGoogleEvents merges them into the task
     * list on every rebuild.
     */
    private val googleEventList = arrayListOf<Task>()
    /**
     * Calendar events waiting to be inserted into the database; saveImportedGoogleEventsIfNeeded
     * drains this list on the next rebuild.
     */
    private val googleEventsToSave = arrayListOf<Task>()

    /**
     * Always set to a date with time removed; title, subtitle, tab state and buildDataSet all
     * compare against that midnight value.
     */
    val targetDateLiveData = MutableLiveData<Date>()
    /**
     * Ratio of completed to counted work for the displayed items. It stays within 0 to 1 because
     * completion credit per item is capped at its share of the total.
     */
    val dailyPerformanceLiveData = MutableLiveData<Float>()
    /**
     * Emits only when the 14-day points total changes, including the first calculation when it
     * differs from 0.
     */
    val pointsInfoLiveData = MutableLiveData<Int>()
    /**
     * Emits the new points total only on changes after the first calculation, so opening the
     * screen never sends an event by itself.
     */
    val sendFirebaseAnalytics = MutableLiveData<Int>()

    // --- Daily Points Tracking
    private var todoTasks: List<Task>? = null
    /**
     * Both lists are null until buildDataSet first gets past its early returns.
     * showMotivationBanner dereferences them with !!, so it must be called after a build.
     */
    private var taskOccurrences: List<TaskOccurrence>? = null
    /**
     * Last emitted points total; compared against each new total so pointsInfoLiveData only gets
     * distinct values.
     */
    private var dailyPoints: Int = 0
    /**
     * False until the first points calculation, which sets the baseline without sending an
     * analytics value.
     */
    private var pointsCalculated = false
    // --- Daily Points Tracking

    private var sortingInfoFiltered: MutableList<SortingInfo> = arrayListOf()

    /**
     * True for the time and custom sort orders, false for priority, goal, tag and day-part orders;
     * set with postValue, so observers see it after the map update.
     */
    var isTimeSorting: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Lazy, but initDataSet reads it during init, so in practice it is created with the view
     * model.
     */
    val displayOptionsLiveData by lazy {
        menuManager.menuLiveData
    }

    val titleLiveData: LiveData<String> by lazy {
        Transformations.map(targetDateLiveData) {
            // The target date is always stored at midnight, so exact timestamp matches pick out
            // today and the calendar days before and after it.
            val presentDate = removeTime(Date())!!
            // Calendar.add keeps the wall-clock time, so these are the neighboring midnights even
            // on a 23- or 25-hour day.
            val nextDate = Calendar.getInstance().apply { time = presentDate; add(Calendar.DATE, 1) }.time
            val previousDate = Calendar.getInstance().apply { time = presentDate; add(Calendar.DATE, -1) }.time
            when (it.time) {
                presentDate.time -> app.getString(R.string.today)
                nextDate.time -> "Tomorrow"
                previousDate.time -> "Yesterday"
                else -> it.toStringFormat("EEEE")
            }
        }
    }

    /**
     * For today and its neighbors the text is "<short weekday> | <MMM d, yyyy>". With a
     * three-letter weekday, the semibold span covers indexes 0 to 3 and the regular span starts at
     * index 5 (lastIndex 2 + 3). The " |" between them keeps the default style. Other dates show
     * only the regular-styled date.
     */
    val subtitleLiveData: LiveData<CharSequence> by lazy {
        Transformations.map(targetDateLiveData) {
            // One day in milliseconds, added to and subtracted from today's midnight to match
            // tomorrow and yesterday.
            val interval = TimeUnit.DAYS.toMillis(1)
            val presentDate = removeTime(Date())!!
            val dateText = it.toStringFormat("MMM d, yyyy")
            when (it.time) {
                presentDate.time, presentDate.time + interval, presentDate.time - interval -> {
                    val dayOfWeek = it.toStringFormat("EEE")
                    val leftText = "$dayOfWeek | $dateText".setTextAppearance(
                        fontSFProTextSemibold,
                        end = dayOfWeek.length
                    )

                    leftText.setTextAppearance(
                        fontSFProTextRegular,
                        start = dayOfWeek.lastIndex + 3, end = leftText.length
                    )
                }
                else -> dateText.setTextAppearance(fontSFProTextRegular)
            }
        }
    }

    /**
     * Today versus any other date decides which container the tab shows; the mapping follows each
     * new target date.
     */
    val isRoutineContainerLiveData: LiveData<TodayTabState> by lazy {
        Transformations.map(targetDateLiveData) {
            when {
                it.isToday() -> TodayTabState.Today
                else -> TodayTabState.OtherDay
            }
        }
    }

    /**
     * Each source rebuilds the whole joined list, so a change to any one table refreshes every
     * task's relations.
     */
    private fun initTaskDataSet() {
        taskDataSetLiveData.addSource(taskLiveData) { buildTasksWithRelations() }
        taskDataSetLiveData.addSource(subTasksLiveData) { buildTasksWithRelations() }
        taskDataSetLiveData.addSource(goalLiveData) { buildTasksWithRelations() }
        taskDataSetLiveData.addSource(tagLiveData) {
            // The tag filter menu is refreshed before rebuilding, so its items match the tags
            // attached to tasks in the same pass.
            noteTagBuildData()
            buildTasksWithRelations()
        }
        taskDataSetLiveData.addSource(fileLiveData) { buildTasksWithRelations() }
        taskDataSetLiveData.addSource(shareObjectLiveData) { buildTasksWithRelations() }
    }

    private fun buildTasksWithRelations() {
        // Returns until every one of the six tables has emitted, so the first emission already has
        // complete relations.
        val tasks = taskLiveData.value ?: return
        val subTasks = subTasksLiveData.value ?: return
        val goals = goalLiveData.value ?: return
        val tags = tagLiveData.value ?: return
        val files = fileLiveData.value ?: return
        val shareObjects = shareObjectLiveData.value ?: return

        // Relations are attached by mutating the Task objects themselves. Anything holding these
        // instances, including the previous map, sees the new links.
        tasks.forEach { task ->
            task.setTaskLinkedGoal(goals)
            task.setTaskTags(tags)
            task.setTaskShareObjects(shareObjects)
            task.setSubTasks(subTasks)
            task.setTaskFiles(files)
        }

        // The same list instance is re-set each time; this still notifies dataSetLiveData, because
        // setValue always dispatches.
        taskDataSetLiveData.value = tasks
    }

    init {
        // Runs after the properties above are set up (initDataSet reads them). Stored without time so the date comparisons above match exact midnights.
        targetDateLiveData.value = removeTime(Date())
        // initTaskDataSet runs first so taskDataSetLiveData has its sources before initDataSet
        // registers it as a source.
        initTaskDataSet()
        initDataSet()
    }

    private fun initDataSet() {
        // Any change to filter, tasks, occurrences, display options, date or sort order triggers a
        // full rebuild of the sections.
        dataSetLiveData.addSource(filterByTagLiveData) { buildDataSet() }
        dataSetLiveData.addSource(taskDataSetLiveData) { buildDataSet() }
        dataSetLiveData.addSource(occurrenceLiveData) { buildDataSet() }
        dataSetLiveData.addSource(displayOptionsLiveData) { buildDataSet() }
        dataSetLiveData.addSource(targetDateLiveData) { buildDataSet() }
        dataSetLiveData.addSource(sortingInfoTodayLive) {
            // Only records with type "activity" and name "Today" are kept, and later steps use
            // just the first. setTodayTaskOrderIndexData creates a record with exactly these
            // values when none exists.
            sortingInfoFiltered = it.filter { s -> s.type == "activity" && s.name == "Today" }.toMutableList()
            buildDataSet()
        }
        // Observed only so that settingsLiveData keeps its value up to date
        dataSetLiveData.addSource(settingsLiveData) { }
    }

    private fun buildDataSet() {
        // Each required input must have emitted; the sorting query is only checked for presence,
        // since its filtered copy is kept in sortingInfoFiltered.
        val tasks = taskDataSetLiveData.value ?: return
        val occurrences = occurrenceLiveData.value ?: return
        val displayOptions = displayOptionsLiveData.value ?: return
        val targetDate = targetDateLiveData.value ?: return
        val tagMenuItems = filterByTagLiveData.value ?: return
        sortingInfoTodayLive.value ?: return

        // A pending timer result is stored in preferences with a type. The matching list is
        // searched and, on a hit, the preferences are reset, so it applies at most once.
        if (PrefManager.getTimekeeperType() == "task") {
            updateTimeKeeperTask(tasks)
        } else if (PrefManager.getTimekeeperType() == "taskOccurrence") {
            updateTimeKeeperTaskOccurrence(occurrences)
        }

        // Inserted events come back through taskLiveData and trigger another rebuild, where they
        // appear as ordinary tasks.
        saveImportedGoogleEventsIfNeeded(tasks)

        val isToday = targetDate.isToday()

        // Four days before now, keeping the current time of day. At 15:00, a task dated four days
        // ago at 14:00 is outside the window, but one at 16:00 is inside.
        val recentDaysInterval = Calendar.getInstance().run {
            add(Calendar.DATE, -4)
            time
        }

        // True when any item in the include-missed section is selected; false when the section is
        // absent.
        val includeMissedTasksToToday =
            displayOptions.find { it.id == R.id.display_options_today_group_include_missed.toLong() }
                ?.items?.any { it.isSelected } ?: false

        // Calendar events are merged and possibly hidden before tag filtering, so the tag filter
        // also applies to events.
        val eventsFiltered = hideGoogleEvents(tasks)

        val tasksFiltered = filterByTag(tagMenuItems, eventsFiltered)

        // Comparing formatted day strings ignores the time of day; Locale.US keeps the digits and
        // separators fixed across device locales.
        val targetDateString = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(targetDate)
        // One-off tasks are kept when dated on the target day. On today's view with the option on,
        // unfinished tasks dated on an earlier day inside the four-day window are also kept.
        // Undated and recurring tasks are excluded here.
        todoTasks = tasksFiltered.filter {
            !it.isRecurring && when {
                it.date != null -> {
                    val taskDateString = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(it.date!!)
                    when {
                        taskDateString == targetDateString -> {
                            true
                        }
                        // targetDate is midnight, so before() admits only earlier calendar days;
                        // after() applies the window from recentDaysInterval.
                        includeMissedTasksToToday && isToday && !it.isCompleted && it.date!!.before(targetDate) && it.date!!.after(recentDaysInterval) -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                else -> false
            }
        }

        // Clears the occurrence lists on every filtered task before occurrences are generated for
        // this rebuild.
        tasksFiltered.forEach { t ->
            t.occurrences.clear()
        }

        val tasksRecurring = tasksFiltered.filter {
            it.isRecurring
        }

        // Occurrences for the target date come from recurring tasks together with stored
        // occurrences. Skipped, missed and rescheduled ones never reach any section.
        taskOccurrences = tasksRecurring.occurrencesWithRecurringActivities(occurrences, targetDate)
            .filter {
                it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled"
            }

        val completedDataSet = arrayListOf<DataModel>()
        val notCompletedDataSet = arrayListOf<DataModel>()
        val missedDataSet = arrayListOf<DataModel>()

        todoTasks!!.forEach {
            // The sort position is the index of the id in the comma-separated list saved by
            // setTodayTaskOrderIndexData, so ascending orderIndex follows the saved sequence. It
            // is -1 when no "Today" record exists or the id is absent, which sorts those items
            // ahead of saved ones.
            it.orderIndex = sortingInfoFiltered.firstOrNull()?.ids?.split(",")?.indexOf(it.objectId.toString())?.toLong() ?: -1
        }
        // Occurrences are positioned by their parent task's id, so all occurrences of one task
        // share a position. An occurrence without a task looks up the string "null" and gets -1.
        taskOccurrences!!.forEach {
            it.orderIndex = sortingInfoFiltered.firstOrNull()?.ids?.split(",")?.indexOf(it.task?.objectId.toString())?.toLong() ?: -1
        }

        // Must run before the sections are built, since the detailed view and the performance
        // ratio both read each occurrence's subtasks.
        setupRelationsOfSubTasks(taskOccurrences!!)

        // Detailed unless the compact item is the selected one; with no section or no selection
        // the comparison is null != id, so the view is detailed.
        val isDetailedView =
            displayOptions.firstOrNull { it.id == R.id.display_options_today_group_display_activities.toLong() }
                ?.items?.firstOrNull { it.isSelected }?.id != R.id.display_options_today_group_display_activities_item_compact_view.toLong()

        // Status "Completed" goes to the done bucket first. Missed to-dos are split out only when
        // viewing today, and on other days they fall into the not-completed bucket.
        todoTasks!!.forEach { task ->
            task.showDetailedView = isDetailedView
            when {
                task.status == "Completed" -> completedDataSet.add(task)
                isToday && task.isMissedToDo -> missedDataSet.add(task)
                else -> notCompletedDataSet.add(task)
            }
        }
        // Occurrences have no missed bucket; they are either completed or listed with the rest.
        taskOccurrences!!.forEach { occurrence ->
            occurrence.showDetailedView = isDetailedView
            when {
                occurrence.isCompleted -> completedDataSet.add(occurrence)
                else -> notCompletedDataSet.add(occurrence)
            }
        }

        // The selected item in the sort section picks the branch. With no selected item, no branch
        // runs and dataSetLiveData keeps its previous map.
        val sortedSection =
            displayOptions.firstOrNull { it.id == R.id.display_options_today_group_sort.toLong() }

        val sortedBy = sortedSection?.let { section -> section.items!!.firstOrNull { it.isSelected } }

        if (sortedBy != null) {
            // These groups are created per rebuild and shared by every branch below, so their
            // titles follow the current app language.
            val restGroup = Group(true)
            val completedGroup = Group(true, R.drawable.ic_section_done, app.getString(R.string.done))
            val otherGroup = Group(
                true,
                R.drawable.ic_section_date,
                app.getString(R.string.other_activities)
            )
            val missedGroup = Group(
                true,
                R.drawable.ic_section_missed,
                app.getString(R.string.recent_days_missed_activities),
                Color.RED
            )
            when (sortedBy.id.toInt()) {
                R.id.display_options_today_group_sort_item_priority -> {
                    isTimeSorting.postValue(false)

                    // The remaining bucket takes every priority other than Highest and High,
                    // including items whose priority is null.
                    val priorityRestDataSet = notCompletedDataSet
                        .filter {
                            val priority = when (it) {
                                is Task -> it.priorityLevel
                                is TaskOccurrence -> it.task!!.priorityLevel
                                else -> null
                            }
                            priority != PriorityType.Highest && priority != PriorityType.High
                        }
                    val priorityHighestDataSet = notCompletedDataSet
                        .filter {
                            val priority = when (it) {
                                is Task -> it.priorityLevel
                                is TaskOccurrence -> it.task!!.priorityLevel
                                else -> null
                            }
                            priority == PriorityType.Highest
                        }
                        .sortedByDescending {
                            when (it) {
                                is Task -> it.date
                                is TaskOccurrence -> it.date
                                else -> null
                            }
                        }
                    val priorityHighDataSet = notCompletedDataSet
                        .filter {
                            val priority = when (it) {
                                is Task -> it.priorityLevel
                                is TaskOccurrence -> it.task!!.priorityLevel
                                else -> null
                            }
                            priority == PriorityType.High
                        }
                        .sortedByDescending {
                            when (it) {
                                is Task -> it.date
                                is TaskOccurrence -> it.date
                                else -> null
                            }
                        }

                    // Sections are inserted as Highest, High, the rest, recent missed, then done,
                    // and the map keeps that order.
                    val hashMap = linkedMapOf<Group, List<Any>>().apply {
                        if (priorityHighestDataSet.isNotEmpty()) {
                            val section = Group(
                                true,
                                R.drawable.ic_section_date,
                                app.getString(R.string.highest_priority)
                            )
                            put(section, priorityHighestDataSet)
                        }

                        if (priorityHighDataSet.isNotEmpty()) {
                            val section = Group(
                                true,
                                R.drawable.ic_section_date,
                                app.getString(R.string.high_priority)
                            )
                            put(section, priorityHighDataSet)
                        }

                        // The rest gets the "other activities" heading only when a Highest section
                        // exists. Otherwise, including when only High exists, it goes under a
                        // default Group.
                        if (priorityRestDataSet.isNotEmpty()) {
                            if (priorityHighestDataSet.isNotEmpty()) {
                                put(otherGroup, priorityRestDataSet)
                            } else {
                                val section = Group()
                                put(section, priorityRestDataSet)
                            }
                        }

                        if (missedDataSet.isNotEmpty()) {
                            put(missedGroup, missedDataSet)
                        }

                        if (completedDataSet.isNotEmpty()) {
                            put(completedGroup, completedDataSet)
                        }
                    }

                    dataSetLiveData.value = hashMap
                }
                R.id.display_options_today_group_sort_item_goal -> {
                    isTimeSorting.postValue(false)
                    // Items with no goal, either on the task or on the occurrence's task, form the
                    // unlinked bucket.
                    val unlinkedDataSet = notCompletedDataSet
                        .filter {
                            val linkedObject = when (it) {
                                is Task -> it.goal
                                is TaskOccurrence -> it.task?.goal
                                else -> null
                            }
                            linkedObject == null
                        }
                    val otherDataSet = notCompletedDataSet
                        .filter {
                            val linkedObject = when (it) {
                                is Task -> it.goal
                                is TaskOccurrence -> it.task?.goal
                                else -> null
                            }
                            linkedObject != null
                        }
                        .toMutableList()
                        .apply {
                            // Sorting by goal name before groupBy makes the goal sections appear
                            // alphabetically, because groupBy keeps keys in first-seen order; null
                            // names sort first.
                            sortBy {
                                when (it) {
                                    is Task -> it.goal?.name
                                    is TaskOccurrence -> it.task?.goal?.name
                                    else -> null
                                }
                            }
                        }
                        .groupBy {
                            // Grouped by the goal object itself, so items land in one section only
                            // when their goals are equal objects.
                            when (it) {
                                is Task -> it.goal
                                is TaskOccurrence -> it.task!!.goal
                                else -> null
                            }
                        }

                    // Each goal becomes a section titled with its name. Inside it items are
                    // ordered by priorityLevel descending, using that type's own ordering.
                    val hashMap = otherDataSet.map { (goal, dataSet) ->
                        val (title, icon) = goal?.name to R.drawable.ic_section_goal
                        val section = Group(true, icon, title)
                        val sortedDataSet = dataSet.sortedByDescending {
                            when (it) {
                                is Task -> it.priorityLevel
                                is TaskOccurrence -> it.task?.priorityLevel
                                else -> null
                            }
                        }
                        section to sortedDataSet
                    }.toMap().toMutableMap()

                    // Unlinked items follow the goal sections, under the "other" heading when any
                    // goal section exists and under a default Group otherwise.
                    if (unlinkedDataSet.isNotEmpty()) {
                        if (otherDataSet.isNotEmpty()) {
                            hashMap[otherGroup] = unlinkedDataSet
                        } else {
                            val section = Group()
                            hashMap[section] = unlinkedDataSet
                        }
                    }

                    if (missedDataSet.isNotEmpty()) {
                        hashMap[missedGroup] = missedDataSet
                    }

                    if (completedDataSet.isNotEmpty()) {
                        hashMap[completedGroup] = completedDataSet
                    }

                    dataSetLiveData.value = hashMap
                }
                // Grouping uses the tagsDisplayValue string, so only items whose strings are equal
                // share a section, and the section title is that string.
                R.id.display_options_today_group_sort_item_tag -> {
                    isTimeSorting.postValue(false)
                    val unlinkedDataSet = notCompletedDataSet
                        .filter {
                            val linkedObject = when (it) {
                                is Task -> it.tagsDisplayValue
                                is TaskOccurrence -> it.task!!.tagsDisplayValue
                                else -> ""
                            }
                            // A null or blank tag string sends the item to the unlinked bucket.
                            linkedObject.isNullOrBlank()
                        }
                    val otherDataSet = notCompletedDataSet
                        .filter {
                            val linkedObject = when (it) {
                                is Task -> it.tagsDisplayValue
                                is TaskOccurrence -> it.task!!.tagsDisplayValue
                                else -> ""
                            }
                            linkedObject.isNullOrBlank().not()
                        }
                        .toMutableList()
                        .apply {
                            sortBy {
                                when (it) {
                                    is Task -> it.tagsDisplayValue
                                    is TaskOccurrence -> it.task?.tagsDisplayValue
                                    else -> null
                                }
                            }
                        }
                        .groupBy {
                            when (it) {
                                is Task -> it.tagsDisplayValue
                                is TaskOccurrence -> it.task!!.tagsDisplayValue
                                else -> ""
                            }
                        }

                    val hashMap = otherDataSet.map { (linkedObject, dataSet) ->
                        val section = Group(true, R.drawable.ic_section_tag, linkedObject)
                        val sortedDataSet = dataSet.sortedByDescending {
                            when (it) {
                                is Task -> it.priorityLevel
                                is TaskOccurrence -> it.task?.priorityLevel
                                else -> null
                            }
                        }
                        section to sortedDataSet
                    }.toMap().toMutableMap()

                    if (unlinkedDataSet.isNotEmpty()) {
                        if (otherDataSet.isNotEmpty()) {
                            hashMap[otherGroup] = unlinkedDataSet
                        } else {
                            val section = Group()
                            hashMap[section] = unlinkedDataSet
                        }
                    }

                    if (missedDataSet.isNotEmpty()) {
                        hashMap[missedGroup] = missedDataSet
                    }

                    if (completedDataSet.isNotEmpty()) {
                        hashMap[completedGroup] = completedDataSet
                    }

                    dataSetLiveData.value = hashMap
                }
                // Completed items are ordered by date ascending. Open items are split into
                // day-part sections by dayPartSortingSection, which come before the recent-missed
                // and done sections.
                R.id.display_options_today_group_sort_item_day_parts -> {
                    isTimeSorting.postValue(false)
                    if (completedDataSet.size > 1) {
                        completedDataSet.sortBy {
                            when (it) {
                                is Task -> it.date
                                is TaskOccurrence -> it.date
                                else -> null
                            }
                        }
                    }

                    val hashMap = linkedMapOf<Group, List<Any>>()

                    if (notCompletedDataSet.isNotEmpty()) {
                        dayPartSortingSection(notCompletedDataSet, hashMap, targetDate)
                    }

                    if (missedDataSet.isNotEmpty()) {
                        hashMap[missedGroup] = missedDataSet
                    }

                    if (completedDataSet.isNotEmpty()) {
                        hashMap[completedGroup] = completedDataSet
                    }

                    dataSetLiveData.value = hashMap
                }
                // Open and completed items are ordered by date ascending, with null dates first;
                // this list is shown under a header-less rest group.
                R.id.display_options_today_group_sort_item_time -> {
                    isTimeSorting.postValue(true)
                    if (notCompletedDataSet.size > 1) {
                        notCompletedDataSet.sortBy {
                            when (it) {
                                is Task -> it.date
                                is TaskOccurrence -> it.date
                                else -> null
                            }
                        }
                    }

                    if (completedDataSet.size > 1) {
                        completedDataSet.sortBy {
                            when (it) {
                                is Task -> it.date
                                is TaskOccurrence -> it.date
                                else -> null
                            }
                        }
                    }

                    val hashMap = linkedMapOf<Group, List<Any>>()

                    if (notCompletedDataSet.isNotEmpty()) {
                        hashMap[restGroup] = notCompletedDataSet
                    }

                    if (missedDataSet.isNotEmpty()) {
                        hashMap[missedGroup] = missedDataSet
                    }

                    if (completedDataSet.isNotEmpty()) {
                        hashMap[completedGroup] = completedDataSet
                    }

                    dataSetLiveData.value = hashMap
                }
                R.id.display_options_today_group_sort_item_custom -> {
                    isTimeSorting.postValue(true)
                    // Like the other branches, this one sets the map directly.
                    postValueBySortedOrderIndex(
                        completedDataSet,
                        notCompletedDataSet,
                        missedDataSet
                    )
                }
            }
        }

        // Both calculations run after every rebuild that passes the early returns, even when no
        // sort branch ran, in which case they read the previous map.
        dailyPerformancePercent()

        dailyPerformancePoints()
    }

    /* Activity Timer */
    private fun updateTimeKeeperTask(tasks: List<Task>) {
        // The stored values use empty or -1 to mean no pending result; if any one of them is
        // unset, nothing is applied.
        if (PrefManager.getTimekeeperUnit().isNullOrEmpty() ||
            PrefManager.getTimekeeperValue() == -1 ||
            PrefManager.getTimekeeperDuration() == -1 ||
            PrefManager.getTimekeeperObjectId() == -1L) return

        // When no task matches the stored id, the preferences are left as they are and are tried
        // again on the next rebuild.
        val task = tasks.firstOrNull { it.objectId == PrefManager.getTimekeeperObjectId() }
        if (task != null) {
            task.also {
                it.unit = PrefManager.getTimekeeperUnit()
                // The stored value is an Int and becomes the task's targetValue as a Double.
                it.targetValue = PrefManager.getTimekeeperValue().toDouble()
                it.duration = PrefManager.getTimekeeperDuration()
                it.timeKeeperWorking = PrefManager.getTimekeeperIsWorking()
                it.workingTimekeeperTime = PrefManager.getTimekeeperWorkingTime()
            }

            // Reset to the unset values right after applying, so the next rebuild neither
            // reapplies nor saves again.
            PrefManager.setTimekeeperUnit("")
            PrefManager.setTimekeeperType("")
            PrefManager.setTimekeeperValue(-1)
            PrefManager.setTimekeeperDuration(-1)
            PrefManager.setTimekeeperObjectId(-1L)
            PrefManager.setTimekeeperIsWorking(false)
            PrefManager.setTimekeeperWorkingTime(0L)

            saveTimekeeperItem(task)
        }
    }

    /**
     * Same handshake as updateTimeKeeperTask, but the value becomes the occurrence's result
     * string, and duration and timer state go onto its parent task when present.
     */
    private fun updateTimeKeeperTaskOccurrence(taskOccurrences: List<TaskOccurrence>) {
        if (PrefManager.getTimekeeperUnit().isNullOrEmpty() ||
            PrefManager.getTimekeeperValue() == -1 ||
            PrefManager.getTimekeeperDuration() == -1 ||
            PrefManager.getTimekeeperObjectId() == -1L
        ) return

        val occurrence =
            taskOccurrences
                .firstOrNull { it.objectId == PrefManager.getTimekeeperObjectId() }
        if (occurrence != null) {
            occurrence.also {
                it.unit = PrefManager.getTimekeeperUnit()
                it.result = PrefManager.getTimekeeperValue().toString()
                it.task?.duration = PrefManager.getTimekeeperDuration()
                it.task?.timeKeeperWorking = PrefManager.getTimekeeperIsWorking()
                it.task?.workingTimekeeperTime = PrefManager.getTimekeeperWorkingTime()
            }

            PrefManager.setTimekeeperUnit("")
            PrefManager.setTimekeeperType("")
            PrefManager.setTimekeeperValue(-1)
            PrefManager.setTimekeeperDuration(-1)
            PrefManager.setTimekeeperObjectId(-1L)
            PrefManager.setTimekeeperIsWorking(false)
            PrefManager.setTimekeeperWorkingTime(0L)

            saveTimekeeperItem(occurrence)
        }
    }

    /**
     * Launched in GlobalScope on the main dispatcher, so the save is not tied to this view model's
     * lifetime. Types other than Task and TaskOccurrence are ignored.
     */
    private fun saveTimekeeperItem(any: Any): Job = GlobalScope.launch(Dispatchers.Main) {
        when (any) {
            is Task -> any.save()
            is TaskOccurrence -> any.save()
        }
    }
    /* Activity Timer */

    private fun dayPartSortingSection(
        notCompletedDataSet: List<DataModel>,
        hashMap: MutableMap<Group, List<Any>>,
        targetDate: Date
    ) {
        // Placement depends on the current clock as well as each item's day part. Viewing a future
        // date opens every part. Viewing today in the evening, morning and afternoon items fall
        // through to the missed section; evening items always stay in evening.
        val isMorning = Date().isMorning()
        val isEvening = Date().isEvening()
        val isFuture = targetDate.isFuture()

        val morningDataSet = arrayListOf<DataModel>()
        val afternoonDataSet = arrayListOf<DataModel>()
        val eveningDataSet = arrayListOf<DataModel>()
        val anytimeDataSet = arrayListOf<DataModel>()
        val missedDataSet = arrayListOf<DataModel>()

        for (dataModel in notCompletedDataSet) {
            if (dataModel is Task) {
                // A morning item is shown as morning only while it is still morning now, or for a
                // future date.
                when {
                    (isFuture || isMorning) && dataModel.isMorning -> morningDataSet.add(dataModel)
                    (isFuture || isEvening.not()) && dataModel.isAfternoon -> afternoonDataSet.add(dataModel)
                    dataModel.isEvening -> eveningDataSet.add(dataModel)
                    // Items with no day part at all are listed as anytime. Every remaining case is
                    // a day part already passed, which goes to missed.
                    dataModel.isMorning.not() && dataModel.isAfternoon.not() && dataModel.isEvening.not() -> anytimeDataSet.add(dataModel)
                    else -> missedDataSet.add(dataModel)
                }
            } else if (dataModel is TaskOccurrence) {
                when {
                    (isFuture || isMorning) && dataModel.isMorning() -> morningDataSet.add(dataModel)
                    (isFuture || isEvening.not()) && dataModel.isAfternoon() -> afternoonDataSet.add(dataModel)
                    dataModel.isEvening() -> eveningDataSet.add(dataModel)
                    dataModel.isMorning().not() && dataModel.isAfternoon().not() && dataModel.isEvening().not() -> anytimeDataSet.add(dataModel)
                    else -> missedDataSet.add(dataModel)
                }
            }
        }

        if (morningDataSet.isNotEmpty()) {
            if (morningDataSet.size > 1) {
                morningDataSet.sortBy {
                    when (it) {
                        is Task -> it.date
                        is TaskOccurrence -> it.date
                        else -> null
                    }
                }
            }
            // When not viewing a future date, this section only exists during the morning, so it
            // gets the highlight color. Future dates use the muted resource color for every part.
            val section = Group(
                true,
                R.drawable.ic_section_morning,
                app.applicationContext.getString(R.string.morning),
                if (isFuture.not()) Color.BLUE else ContextCompat.getColor(app, R.color.bali_hai),
                dayPart = true
            )
            hashMap[section] = morningDataSet
        }

        if (afternoonDataSet.isNotEmpty()) {
            if (afternoonDataSet.size > 1) {
                afternoonDataSet.sortBy {
                    when (it) {
                        is Task -> it.date
                        is TaskOccurrence -> it.date
                        else -> null
                    }
                }
            }
            // Highlighted only when viewing a non-future date while the clock is in the afternoon.
            val section = Group(
                true,
                R.drawable.ic_section_afternoon,
                app.applicationContext.getString(R.string.afternoon),
                if (isFuture.not() && Date().isAfternoon()) Color.BLUE else ContextCompat.getColor(app, R.color.bali_hai),
                dayPart = true
            )
            hashMap[section] = afternoonDataSet
        }

        if (eveningDataSet.isNotEmpty()) {
            if (eveningDataSet.size > 1) {
                eveningDataSet.sortBy {
                    when (it) {
                        is Task -> it.date
                        is TaskOccurrence -> it.date
                        else -> null
                    }
                }
            }
            // Highlighted only when viewing a non-future date while the clock is in the evening.
            val section = Group(
                true,
                R.drawable.ic_section_evening,
                app.applicationContext.getString(R.string.evening),
                if (isFuture.not() && Date().isEvening()) Color.BLUE else ContextCompat.getColor(app, R.color.bali_hai),
                dayPart = true
            )
            hashMap[section] = eveningDataSet
        }

        if (anytimeDataSet.isNotEmpty()) {
            if (anytimeDataSet.size > 1) {
                anytimeDataSet.sortBy {
                    when (it) {
                        is Task -> it.date
                        is TaskOccurrence -> it.date
                        else -> null
                    }
                }
            }
            val section = Group(
                true,
                R.drawable.ic_section_date,
                app.applicationContext.getString(R.string.anytime),
                dayPart = true
            )
            hashMap[section] = anytimeDataSet
        }

        // This missed section holds day parts already passed today. It is separate from the
        // recent-days missed section added after it by the caller.
        if (missedDataSet.isNotEmpty()) {
            if (missedDataSet.size > 1) {
                missedDataSet.sortBy {
                    when (it) {
                        is Task -> it.date
                        is TaskOccurrence -> it.date
                        else -> null
                    }
                }
            }
            val section = Group(
                true,
                R.drawable.ic_section_missed,
                app.getString(R.string.missed),
                Color.RED,
                dayPart = true
            )
            hashMap[section] = missedDataSet
        }
    }

    /**
     * Custom order sorts open and completed items by orderIndex ascending, and leaves missed items
     * unsorted. With saved ids "12,7,30", item 12 gets 0, item 7 gets 1 and item 30 gets 2. An
     * unsaved item gets -1, so the order is unsaved, 12, 7, 30.
     */
    private fun postValueBySortedOrderIndex(
        completedDataSet: MutableList<DataModel>,
        notCompletedDataSet: MutableList<DataModel>,
        missedDataSet: List<DataModel>
    ) {
        val restGroup = Group(true)
        val missedGroup = Group(
            true,
            R.drawable.ic_section_missed,
            app.getString(R.string.recent_days_missed_activities),
            Color.RED
        )
        val completedGroup = Group(true, R.drawable.ic_section_done, app.getString(R.string.done))

        val hashMap = linkedMapOf<Group, List<Any>>()

        if (notCompletedDataSet.isNotEmpty()) {
            if (notCompletedDataSet.size > 1) {
                notCompletedDataSet.sortBy {
                    when (it) {
                        is Task -> it.orderIndex
                        is TaskOccurrence -> it.orderIndex
                        else -> null
                    }
                }
            }
        }

        if (completedDataSet.isNotEmpty()) {
            if (completedDataSet.size > 1) {
                completedDataSet.sortBy {
                    when (it) {
                        is Task -> it.orderIndex
                        is TaskOccurrence -> it.orderIndex
                        else -> null
                    }
                }
            }
        }

        if (notCompletedDataSet.isNotEmpty()) {
            hashMap[restGroup] = notCompletedDataSet
        }

        if (missedDataSet.isNotEmpty()) {
            hashMap[missedGroup] = missedDataSet
        }

        if (completedDataSet.isNotEmpty()) {
            hashMap[completedGroup] = completedDataSet
        }

        dataSetLiveData.value = hashMap
    }

    /**
     * Called with the map in its new on-screen order. It first switches the sort selection to
     * custom. Then it numbers every item across all sections in map order and saves the ids as one
     * comma-separated string. Saving updates sortingInfoTodayLive, which triggers a rebuild using
     * that order.
     */
    fun setTodayTaskOrderIndexData(todayMapList: Map<*, List<Any>>) {
        val displayOptions = displayOptionsLiveData.value ?: return
        val sortedSection =
            displayOptions.firstOrNull { it.id == R.id.display_options_today_group_sort.toLong() }
        sortedSection?.items?.forEach { menuItem ->
            if (menuItem.id == R.id.display_options_today_group_sort_item_custom.toLong()) {
                menuItem.isSelected = true
                menuManager.dragItem(menuItem)
            } else {
                menuItem.isSelected = false
            }
        }
        // Assigned below from the flattened list; declared early without an initial value.
        var id: String

        val dataSet = arrayListOf<Any?>()
        todayMapList.forEach { (_, u) ->
            dataSet.addAll(u)
        }

        // Indexes run across sections, not within them, so the first done item continues the
        // numbering after the last open item.
        dataSet.forEachIndexed { index, any ->
            if (any is Task) {
                any.orderIndex = index.toLong()
            } else if (any is TaskOccurrence) {
                any.orderIndex = index.toLong()
            }
        }

        // Sections {rest: [task 5, occurrence of task 9], done: [task 2]} give "5,9,2". Two
        // occurrences of one task write the same id twice, and indexOf later returns the first
        // position for both.
        id = dataSet.joinToString(",") {
            // Any element that is not a Task is cast to TaskOccurrence, so the map must hold only
            // these two types.
            if (it is Task) it.objectId.toString() else (it as TaskOccurrence).task?.objectId.toString()
        }

        // Reuses the first "Today" record when one exists; otherwise it creates one with the same
        // name and type that the filter in initDataSet looks for.
        sortingInfoFiltered.firstOrNull().also { sortingInfo ->
            (sortingInfo ?: SortingInfo(name = "Today", type = "activity")).apply {
                ids = id
                save()
            }
        }
    }

    /* SubTasks */
    private fun setupRelationsOfSubTasks(allOccurrences: List<TaskOccurrence>) {
        // Rebuilds each occurrence's subtasks from its parent task's subtask list. Every entry is
        // either the stored record for this occurrence or a new placeholder.
        allOccurrences.forEach { occurrence ->
            occurrence.subTasks.clear()
            occurrence.task?.subTasksList?.forEach { parentSubTask ->
                val subTasks =
                    if (occurrence.objectId > 0) {
                        // A stored record must point at both the template subtask and this
                        // occurrence. For occurrences that repeat several times a day, its
                        // orderIndex must also equal completionCount, so with completionCount 2
                        // only the record for the third round matches.
                        subTasksLiveData.value?.find {
                            it.parentId == parentSubTask.objectId &&
                                    it.parentStatusId == occurrence.objectId &&
                                    (occurrence.repeatsMoreThanOncePerDay.not() || it.orderIndex == occurrence.completionCount)
                        }
                    } else {
                        null
                    }

                if (subTasks != null) {
                    occurrence.subTasks.add(subTasks)
                    subTasks.parentOccurrence = occurrence
                    subTasks.parentSubTask = parentSubTask
                } else {
                    addSubTaskTo(occurrence, parentSubTask)
                }
            }

            // Ordered by template id descending, so the order is stable between rebuilds.
            if (occurrence.subTasks.size > 1) {
                occurrence.subTasks.sortByDescending { it.parentId }
            }
        }
    }

    /**
     * Creates an in-memory subtask linked both ways to the occurrence and its template; nothing is
     * saved here.
     */
    private fun addSubTaskTo(occurrence: TaskOccurrence, parentSubTask: SubTasks) {
        val subTasks = SubTasks().apply {
            parentStatusId = occurrence.objectId
            parentId = parentSubTask.objectId
        }
        subTasks.parentOccurrence = occurrence
        subTasks.parentSubTask = parentSubTask
        occurrence.subTasks.add(subTasks)

        // For multi-per-day occurrences the placeholder is tagged with the current round, the same
        // key the lookup in setupRelationsOfSubTasks matches on.
        if (occurrence.repeatsMoreThanOncePerDay) {
            subTasks.orderIndex = occurrence.completionCount
        }
    }
    /* SubTasks */

    private fun hideGoogleEvents(tasks: List<Task>): List<Task> {
        // Without display options or an events section, tasks are returned as-is and in-memory
        // calendar events are not merged.
        val displayOptions = displayOptionsLiveData.value ?: return tasks
        val googleEvents = displayOptions
            .firstOrNull { it.id == R.id.display_options_today_group_display_events.toLong() }
            ?: return tasks

        val selectedGoogleEvents = googleEvents.items!!
            .filter { it.isSelected }
            .map { it.id }

        // Only events whose calendar event id is not already on a task are added. Tasks holding
        // ids {a} plus events {a, b} add just b.
        val newGoogleEvents =
            googleEventList.filter { g -> tasks.none { it.googleCalendarEventId == g.googleCalendarEventId } }

        val newTasks = tasks + newGoogleEvents

        // Any selected item in the events section keeps everything. Otherwise every task flagged
        // importedEvent is dropped, including saved ones.
        return (if (selectedGoogleEvents.any()) newTasks else newTasks.filter { !it.importedEvent })
    }

    /**
     * The menu depends on the item type: one-off tasks get the to-do menu with delete, occurrences
     * get the recurring menu with skip. The header title comes from the task name when present.
     */
    fun prepareContextMenu(value: Any, contextMenuDialogFragment: ContextMenuDialogFragment) {
        contextMenuDialogFragment.apply {
            headerIconId = R.drawable.ic_activity_dialog
            objectInstance = value
        }
        when (value) {
            is Task -> {
                contextMenuDialogFragment.inflateMenu(R.menu.today_todo_context, app)
                // The destructive entry of each menu gets a fixed explicit text color.
                contextMenuDialogFragment.setItemTextColor(
                    R.id.delete_activity, Color.parseColor("#F50A0A")
                )

                // For a completed item the complete entry is relabeled to uncomplete, so the same
                // menu id toggles state.
                if (value.status == "Completed") {
                    contextMenuDialogFragment.setItemText(
                        R.id.complete_activity,
                        app.getString(R.string.uncomplete_activity)
                    )
                }
                value.name?.apply {
                    contextMenuDialogFragment.headerTitle = this
                }
            }
            is TaskOccurrence -> {
                contextMenuDialogFragment.inflateMenu(R.menu.today_recurring_context, app)
                contextMenuDialogFragment.setItemTextColor(
                    R.id.skip_activity, Color.parseColor("#F50A0A")
                )

                if (value.isCompleted) {
                    contextMenuDialogFragment.setItemText(
                        R.id.complete_activity,
                        app.getString(R.string.uncomplete_activity)
                    )
                }
                value.task?.name?.apply {
                    contextMenuDialogFragment.headerTitle = this
                }
            }
        }
    }

    /**
     * Shows the banner only when every listed to-do and occurrence is completed, and resets the
     * account's completed-task count to 0. Because all() is true on empty lists, a day with
     * nothing listed also shows it.
     */
    fun showMotivationBanner(fragmentManager: FragmentManager) {
        val currentAccount = Account.currentAccount() ?: return
        val accountSettingsManager = AccountSettingsManager(app, currentAccount)
        var icon: Int? = null
        var title: String? = null
        var text: String? = null

        if (todoTasks!!.all { task -> task.status == "Completed" } && taskOccurrences!!.all { occurrence -> occurrence.isCompleted }) {
            accountSettingsManager.setCompletedTasksCount(0)
            icon = R.drawable.ic_congratulation_tasks_completed_all
            title = app.getString(R.string.congratulation)
            text = app.getString(R.string.today_tasks_complete_banner_text)
        }

        // text is only set by the all-completed branch, so it acts as the flag for showing.
        if (text != null) {
            congratulationDialogFragment.show(fragmentManager, null, icon, title, text)
        }
    }

    /**
     * With the save-imported preference on and a paid plan, events are queued for insertion on the
     * next rebuild. Otherwise they replace the in-memory list. If buildDataSet returns early, the
     * queue waits for a later rebuild.
     */
    fun setCalendarTask(dataSet: List<Task>) {
        val account = Account.currentAccount() ?: return
        if (PrefManager.getSaveImportedEvents() && account.plan != Account.Plan.Free) {
            googleEventsToSave.clear()
            googleEventsToSave.addAll(dataSet)
        } else {
            googleEventList.clear()
            googleEventList.addAll(dataSet)
        }
        buildDataSet()
    }

    private fun saveImportedGoogleEventsIfNeeded(tasks: List<Task>) {
        // Events already present as tasks, matched by calendar event id, are skipped, so repeated
        // imports do not insert duplicates.
        if (googleEventsToSave.isEmpty()) return
        val newEvents = googleEventsToSave.filter { g -> tasks.none { it.googleCalendarEventId == g.googleCalendarEventId } }
        // Cleared before inserting, so the rebuild triggered by the insert finds an empty queue
        // and does not insert again.
        googleEventsToSave.clear()
        if (newEvents.isNotEmpty()) {
            val operations = arrayListOf<Pair<ObjectController.OperationType, Task>>()
            newEvents.forEach { task ->
                operations.add(Pair(ObjectController.OperationType.Insert, task))
            }
            Task.manyOperations(operations)
        }
    }

    fun playAudioComplete(requireContext: Context) {
        // Sound plays only when the first settings row enables it; this value stays current
        // because of the empty settings observer in initDataSet. The rating request runs every
        // time.
        settingsLiveData.value?.firstOrNull()?.let {
            if (it.completionSound) {
                playCompleteAudio(requireContext)
            }
        }
        GooglePlay.requestRateApp()
    }

    /**
     * With no tag section or no selected tags, every task is returned. Otherwise a task is kept
     * when it has any selected tag: with {3, 8} selected, a task tagged {8} stays and an untagged
     * task is dropped.
     */
    private fun filterByTag(
        tagMenuItems: List<MenuItem>,
        tasks: List<Task>
    ) = tagMenuItems.find { it.id == R.id.popup_menu_today_group_tags_filter.toLong() }
        ?.items?.filter { it.isSelected }?.map { it.id }
        ?.let { selectedTagsIds ->
            if (selectedTagsIds.isNullOrEmpty()) tasks
            else tasks.filter { task -> task.tagIds.any { it in selectedTagsIds } }
        } ?: tasks

    /**
     * Rebuilds the tag filter section with one item per tag, using the tag's objectId as both
     * numeric and string id.
     */
    private fun noteTagBuildData() {
        val tagsList = tagLiveData.value ?: return
        val tagsDataSet = arrayListOf<MenuItem>()

        tagsList.forEach { tag ->
            tagsDataSet.add(
                MenuItem(
                    id = tag.objectId,
                    strId = tag.objectId.toString(),
                    title = tag.name.orEmpty()
                )
            )
        }

        menuTagsManager.addItemsToSection(
            R.id.popup_menu_today_group_tags_filter, tagsDataSet, false
        )
    }

    /**
     * Deselects every tag, saves and reloads the menu state, then rebuilds immediately instead of
     * waiting for the menu to emit.
     */
    fun clearAllFilters() {
        val tagsFilterItem = filterByTagLiveData.value ?: return
        tagsFilterItem.find { it.id == R.id.popup_menu_today_group_tags_filter.toLong() }
            ?.apply {
                items?.forEach { it.isSelected = false }
                menuTagsManager.saveCurrentState(this)
                menuTagsManager.reloadData()
                buildDataSet()
            }
    }

    /**
     * Counts every non-recurring task in the table, on any date, not just those shown for the
     * target date.
     */
    fun todoCount(): Int = taskDataSetLiveData.value?.count { !it.isRecurring } ?: 0

    /**
     * Counts tasks that are routines and scheduled, again across the whole table.
     */
    fun recurringCount(): Int =
        taskDataSetLiveData.value
            ?.count { it.activityType == ActivityType.Routine && it.isScheduled } ?: 0

    // Get Points functionality ----------------
    private fun dailyPerformancePercent() {
        // Reads the map just set by buildDataSet, so it covers every section, including done and
        // the day-part missed section.
        val dataSet = dataSetLiveData.value?.values ?: emptyList()
        val isToday = targetDateLiveData.value?.isToday() ?: false
        var result: Float = 0f
        var todo = 0f
        var completed = 0f

        dataSet.flatten().forEach {
            val task =
                when (it) {
                    is Task -> it
                    is TaskOccurrence -> it.task
                    else -> null
                }
            val taskOccurrence = it as? TaskOccurrence
            // Read-only tasks are skipped, and so are missed to-dos when viewing today, so the
            // recent-missed section does not lower today's ratio.
            if (task == null || task.isReadOnly() || (isToday && task.isMissedToDo)) return@forEach

            val subTasks = taskOccurrence?.subTasks ?: task.subTasksList ?: emptyList<SubTasks>()
            if (taskOccurrence?.repeatsMoreThanOncePerDay == true) {
                // Each daily round counts as one unit of work, and extra completions beyond
                // perDayFrequency are capped.
                completed += taskOccurrence.completionCount.coerceAtMost(taskOccurrence.perDayFrequency)
                todo += taskOccurrence.perDayFrequency

                // Subtask credit is added only while rounds remain. Frequency 3, one round done
                // and one of two subtasks done gives 1 + 1/3 completed out of 3.
                if (subTasks.isEmpty()
                    || (taskOccurrence.perDayFrequency - taskOccurrence.completionCount) <= 0
                ) return@forEach

                subTasks.count {
                    it.isCompleted
                }.also { completedCount ->
                    completed += (completedCount / (subTasks.size + 1).toDouble()).toFloat()
                }
            } else {
                // A completed item counts 1. An open item with 3 subtasks, 2 done, gets 2/4 = 0.5,
                // since the divisor is size + 1 and subtasks alone never give full credit.
                if (task.isCompleted) {
                    completed++
                } else if (subTasks.isNotEmpty()) {
                    subTasks.count {
                        it.isCompleted
                    }.also { completedCount ->
                        completed += (completedCount / (subTasks.size + 1).toDouble()).toFloat()
                    }
                }

                todo++
            }
        }

        // With nothing counted the ratio stays 0 instead of dividing by zero.
        if (todo > 0) {
            result = completed / todo
        }

        dailyPerformanceLiveData.value = result
    }

    private fun dailyPerformancePoints() {
        // The window starts at local midnight 14 days ago; dates on or after it count.
        val data = DateTime.now().withTimeAtStartOfDay().minusDays(14).toDate()
        // Only major goals and goals with a parent are considered; a goal with a parent counts as
        // a sub-goal even when also marked major.
        val goals = goalLiveData.value?.filter { it.isMajor || it.parentObjectId > 0 }
        // Tasks are selected by their date field, not by when they were completed.
        val tasksList = taskLiveData.value?.filter { checkTaskCompletedDate(it, data) }
        val tasksOccurrenceList =
            getOccurrences(tasksList, occurrenceLiveData.value, data)

        var majorGoalsCount = 0
        var subGoalsCount = 0
        goals?.forEach { g ->
            if (g.status == "Completed" && checkGoalCompletedDate(g, data)) {
                if (g.parentObjectId > 0) {
                    subGoalsCount++
                } else {
                    majorGoalsCount++
                }
            }
        }
        var tasksCount = 0
        tasksList?.forEach { t ->
            if (t.isCompleted) tasksCount++
        }
        // Multi-per-day occurrences add every completed round; others add 1 when completed.
        tasksOccurrenceList.forEach { o ->
            if (o.repeatsMoreThanOncePerDay) {
                tasksCount += o.completionCount
            } else {
                if (o.isCompleted) tasksCount++
            }
        }

        // Major goals are worth 50 and sub-goals and task completions 20 each. One major, two
        // sub-goals and three completions give 50 + 5 × 20 = 150.
        val newPoints = (majorGoalsCount * 50) + ((subGoalsCount + tasksCount) * 20)

        // Analytics gets a value only when a total changes after the first calculation.
        if (pointsCalculated && dailyPoints != newPoints) {
            sendFirebaseAnalytics.value = newPoints
        }
        pointsCalculated = true

        // Emitted only on change, so observers are not notified by rebuilds that leave the total
        // the same.
        if (dailyPoints != newPoints) {
            dailyPoints = newPoints
            pointsInfoLiveData.value = dailyPoints
        }
    }

    /**
     * Inclusive start: a task dated exactly at the window's midnight counts.
     */
    private fun checkTaskCompletedDate(task: Task, date: Date) =
        task.date != null && task.date!!.time >= date.time

    private fun checkGoalCompletedDate(goal: Goal, date: Date) =
        goal.completedDate != null && goal.completedDate!!.time >= date.time

    private fun getOccurrences(
        tasksList: List<Task>?,
        taskOccurrences: List<TaskOccurrence>?,
        date: Date
    ): List<TaskOccurrence> {

        val result = arrayListOf<TaskOccurrence>()

        // Clears the occurrence lists on these Task objects, the same instances
        // buildTasksWithRelations links up for the screen.
        val recurringTaskList = tasksList?.also {
            it.forEach { t ->
                t.occurrences.clear()
            }
        }?.filter { it.isRecurring } ?: emptyList()

        // Every stored occurrence is matched against each recurring task by taskId, keeping those
        // dated within the window; occurrences with no date are ignored.
        recurringTaskList.forEach { t ->
            taskOccurrences?.forEach { o ->
                if (o.taskId == t.objectId && o.date != null && o.date!!.time >= date.time) {
                    result.add(o)
                }
            }
        }
        return result
    }
    // Get Points functionality ----------------
}
