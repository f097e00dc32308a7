/*
 * Builds chart data for the goal statistics screen from the goal database tables. Seven live table
 * lists feed goalsDataSetLiveData, which waits until every list has a value, attaches unit,
 * shares, image and completeness to the goals it keeps, and posts them. dataSetLiveData listens to
 * that list and turns each selected goal into weekly, monthly and yearly adapter models held in
 * three shared lists. initialize, or setGoalId, must run before anything is emitted, and
 * changeGoalStatsDays rebuilds all three lists before posting the one for the chosen period.
 */
package com.dorsafen.goalswizard.ui.main.goals.stats

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getAllDatesForGoal
import com.dorsafen.goalswizard.statsForDates
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.wizard.YearlyStatsObject
import com.dorsafen.goalswizard.wizard.calculateCompleteness
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat

import java.util.Calendar

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.runBlocking

class GoalStatsViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Pixel corner size passed to toBitmap when each goal image is loaded.
     */
    private val imageCornerSize: Int =
        app.resources.getDimensionPixelSize(R.dimen.image_view_corners)
    /**
     * buildGoalsWithRelations does nothing until every one of these seven sources holds a value.
     */
    private val goalLiveData: LiveData<List<Goal>> = Goal.getLive()
    private val taskLiveData: LiveData<List<Task>> = Task.getLive()
    private val unitLiveData: LiveData<List<Unit>> = Unit.getLive()
    private val fileLiveData: LiveData<List<File>> = File.getLive()
    private val goalTypeLiveData: LiveData<List<GoalType>> = GoalType.getLive()
    private val shareObjectLiveData: LiveData<List<ShareObject>> = ShareObject.getLive()
    private val goalProgressLiveData: LiveData<List<GoalProgress>> = GoalProgress.getLive()

    /**
     * Goals with their relations attached; dataSetLiveData is the only mediator listening to it
     * here.
     */
    private val goalsDataSetLiveData = MediatorLiveData<List<Goal>>()
    val dataSetLiveData = MediatorLiveData<List<GoalStatsAdapterModel>>()

    /**
     * Cleared and refilled by each buildDataSet, with one model per selected goal in selection
     * order; dataSetLiveData is given these same list objects, so a rebuild also changes a list an
     * observer already holds.
     */
    private val weeklyStatsViewModels = mutableListOf<GoalStatsAdapterModel>()
    private val monthlyStatsViewModels = mutableListOf<GoalStatsAdapterModel>()
    private val yearlyStatsViewModels = mutableListOf<GoalStatsAdapterModel>()

    /**
     * Zero means no single goal, so every major top-level goal is shown.
     */
    private var goalId = 0L

    /**
     * addSource rejects a source already registered with a different observer, and every call
     * creates new lambdas, so each source is removed first; this lets initialize run again with
     * another goalId.
     */
    fun initialize(goalId: Long = 0) {
        this.goalId = goalId

        // A change in any one table recomputes relations for every goal.
        goalsDataSetLiveData.removeSource(goalLiveData)
        goalsDataSetLiveData.addSource(goalLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(goalTypeLiveData)
        goalsDataSetLiveData.addSource(goalTypeLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(goalProgressLiveData)
        goalsDataSetLiveData.addSource(goalProgressLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(taskLiveData)
        goalsDataSetLiveData.addSource(taskLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(unitLiveData)
        goalsDataSetLiveData.addSource(unitLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(shareObjectLiveData)
        goalsDataSetLiveData.addSource(shareObjectLiveData) {
            buildGoalsWithRelations()
        }
        goalsDataSetLiveData.removeSource(fileLiveData)
        goalsDataSetLiveData.addSource(fileLiveData) {
            buildGoalsWithRelations()
        }

        // MediatorLiveData only listens to its sources while it is observed, so nothing is built
        // until dataSetLiveData has an active observer.
        dataSetLiveData.removeSource(goalsDataSetLiveData)
        dataSetLiveData.addSource(goalsDataSetLiveData) {
            buildDataSet()
        }
    }

    /**
     * Returns early without clearing anything when either value is missing, so the previous models
     * stay in place.
     */
    private fun buildDataSet() {
        val goals = goalsDataSetLiveData.value ?: return
        val goalProgresses = goalProgressLiveData.value ?: return

        weeklyStatsViewModels.clear()
        monthlyStatsViewModels.clear()
        yearlyStatsViewModels.clear()

        // Yearly labels do not depend on the goal, so they are computed once per rebuild.
        val yearDates = getDatesForYear()

        val serviceGoals = mutableListOf<Goal>()
        // If the requested goal was not kept by buildGoalsWithRelations, no goal is selected and
        // all three lists end up empty.
        if (goalId != 0L) {
            val goal = goals.find { it.objectId == goalId }
            if (goal != null) {
                serviceGoals.add(goal)
            }
        } else {
            serviceGoals.addAll(goals.filter { it.isMajor && it.parentObjectId == 0L })
        }

        serviceGoals.forEach { goal ->
            val goalProgressList = goalProgresses.filter { it.goalId == goal.objectId }
                .sortedBy { it.date?.toDate() }
            val dataList = getAllDatesForGoal(goal, goalProgressList)

            // One stats list serves both the weekly and the monthly models, which differ only in
            // how much of its tail getStatsViewModel keeps.
            val statsList = statsForDates(dataList, goal, goalProgressList)
            val statsListYearly = statsForYearly(goal, goalProgressList).toMutableList()
            // The label helpers start at today and step backwards, so reversing puts the oldest
            // label first.
            val datesListWeekly = getLabelsData(true).reversed()
            val datesListMonthly = getLabelsData().reversed()

            // These statsType strings must match the branches in getStatsViewModel; "Yearly" falls
            // to its else branch and keeps every value.
            weeklyStatsViewModels.add(getStatsViewModel(goal, statsList, datesListWeekly, "Weekly"))
            monthlyStatsViewModels.add(
                getStatsViewModel(
                    goal,
                    statsList,
                    datesListMonthly,
                    "Monthly"
                )
            )
            yearlyStatsViewModels.add(
                getStatsViewModel(
                    goal,
                    statsListYearly,
                    yearDates.reversed(),
                    "Yearly"
                )
            )
        }

        // The weekly list is posted whatever period was shown before; changeGoalStatsDays posts
        // another list afterwards.
        dataSetLiveData.postValue(weeklyStatsViewModels)
    }

    /**
     * runBlocking blocks the thread that delivered the LiveData change until the whole pass
     * finishes, including bitmap decoding.
     */
    private fun buildGoalsWithRelations() {
        runBlocking {
            val goals = goalLiveData.value ?: return@runBlocking
            val goalTypes = goalTypeLiveData.value ?: return@runBlocking
            val goalProgressList = goalProgressLiveData.value ?: return@runBlocking
            val units = unitLiveData.value ?: return@runBlocking
            val shareObjects = shareObjectLiveData.value ?: return@runBlocking
            val files = fileLiveData.value ?: return@runBlocking
            val tasks = taskLiveData.value ?: return@runBlocking

            val setGoals = mutableListOf<Goal>()
            goals.forEach { goal ->
                if (goal.isMajor || goalTypes.any { it.objectId == goal.objectId && !goal.isDefault }) {
                    val unit = units.find { it.objectId == goal.unit }
                    // These assignments change the Goal objects held in goalLiveData's current
                    // list, not copies.
                    goal.unitObject = unit
                    goal.shareObjects =
                        shareObjects.filter { shareObject -> shareObject.modelType == "goal" && shareObject.modelObjectId == goal.objectId }
                            .toMutableList()

                    val imageFile = files.find { it.modelType == "goal" && it.modelId == goal.objectId }
                    goal.imageFile = imageFile
                    // The image stays null when no file is linked to the goal.
                    goal.image = imageFile?.toBitmap(imageCornerSize)

                    // Receives the full goals list, so sub goals are found even when they were not
                    // kept themselves.
                    calculateCompleteness(goal, goals, tasks, goalProgressList)

                    setGoals.add(goal)
                }
            }
            // Posted even when no goal qualifies, so the data set is then rebuilt as empty.
            goalsDataSetLiveData.postValue(setGoals)
        }
    }

    /**
     * Gathers the tasks of the goal and of its direct children, but only the goal's own progress,
     * and passes them to Goal.calculateCompleteness.
     */
    private suspend fun calculateCompleteness(
        goal: Goal,
        goals: List<Goal>,
        tasks: List<Task>,
        progress: List<GoalProgress>
    ) {
        // One level only; tasks of grandchildren are not included.
        val subGoals = goals.filter { it.parentObjectId == goal.objectId }

        // Tasks of the goal itself and of its direct sub goals
        val goalTasks = mutableListOf<Task>()
        goalTasks.addAll(tasks.filter { it.goalId == goal.objectId })
        subGoals.forEach { subGoal ->
            goalTasks.addAll(tasks.filter { it.goalId == subGoal.objectId })
        }

        val goalProgressList = progress.filter { it.goalId == goal.objectId }

        goal.calculateCompleteness(subGoals, goalTasks, goalProgressList)
    }

    /**
     * Returns seven labels starting today: in weekly mode the day-name abbreviation of each of the
     * last seven days; otherwise the day of month every five days, with the month name only on the
     * seventh label. On the 20th of a March in a non-leap year, monthly gives 20, 15, 10, 5, 28,
     * 23 and "Feb 18".
     */
    private fun getLabelsData(isWeek: Boolean = false): List<String> {
        var labelTime = Calendar.getInstance()
        val labels = ArrayList<String>()
        for (i in 0..6) {
            // The day number is read before the shift below, so each label belongs to the date of
            // its own iteration.
            val text = labelTime.get(Calendar.DAY_OF_MONTH).toString()
            if (isWeek) {
                // When removeTime returns null that day is skipped, and the list has fewer than
                // seven labels.
                removeTime(labelTime.time)?.toStringFormat("EEE")?.let {
                    labels.add(it)
                }
                labelTime.add(Calendar.DAY_OF_MONTH, -1)
            } else {
                if (i == 6) {
                    val month = labelTime.time.toStringFormat("MMM")
                    labels.add("$month $text")
                } else {
                    labels.add(text)
                }
                labelTime.add(Calendar.DAY_OF_MONTH, -5)
            }
        }

        return labels
    }

    /**
     * Five labels, "MMM yyyy", for the current month and each three months earlier, newest first,
     * spanning twelve months.
     */
    private fun getDatesForYear(): List<String> {
        val calendar = Calendar.getInstance()
        val labels = ArrayList<String>()
        for (i in 0..4) {
            labels.add("${calendar.time.toStringFormat("MMM")} ${calendar.time.toStringFormat("yyyy")}")
            calendar.add(Calendar.MONTH, -3)
        }

        return labels
    }

    /**
     * The series starts at the earlier of goal.startingDate and the first progress date, and is
     * empty when neither exists or when that start is after today. Thirteen monthly objects are
     * filled, and months before the start month are set to zero.
     */
    private fun statsForYearly(goal: Goal, goalProgressList: List<GoalProgress>): List<Int> {
        val calendar = Calendar.getInstance()

        val statsList = mutableListOf<Int>()

        var startingDate = goal.startingDate
        if (goalProgressList.isNotEmpty()) {
            val goalProgressDate = goalProgressList[0].date?.toDate()
            if (goalProgressDate != null) {
                if (startingDate == null || goalProgressDate.before(startingDate)) {
                    startingDate = goalProgressDate
                }
            }
        }

        if (startingDate == null) return statsList

        removeTime(calendar.time)?.let { toDate ->
            if (startingDate!!.after(toDate)) return statsList
            // The calendar is reused; it is reset to each progress date further down.
            calendar.time = startingDate

            val startingYear = calendar.get(Calendar.YEAR)
            val startingMonth = calendar.get(Calendar.MONTH)

            // The discrete branch carries each value from index - 1, so the order after reversed()
            // is the order in which values build up.
            val yearlyStatsObjects = YearlyStatsObject.yearlyStatsObjectsWithNumberOfMonths(
                13
            ).reversed()
            // Discrete goals keep a running total. The first month from the start onward begins at
            // startingPoint and later months at the previous month's value; each progress in the
            // month is added, or subtracted when startingPoint exceeds the target. Start 10,
            // target 5, with progress 2 then 1 in consecutive months, gives 8 and then 7.
            if (goal.targetType == "discrete") {
                var isFirstItem = true
                yearlyStatsObjects.forEachIndexed { index, yearlyStatsObject ->
                    // Skip the yearly objects that are earlier than the starting month
                    yearlyStatsObject.run {
                        if (year < startingYear || (year == startingYear && month < startingMonth)) {
                            value = 0
                            return@forEachIndexed
                        }
                    }

                    var monthValue: Double? = null
                    if (isFirstItem) {
                        monthValue = goal.startingPoint
                        isFirstItem = false
                    } else {
                        // The previous value was truncated to Int; if it is null, monthValue stays
                        // null and that month's progress is ignored.
                        monthValue = yearlyStatsObjects[index - 1].value?.toDouble()
                    }

                    for (progress in goalProgressList) {
                        val progressDate =
                            progress.date?.toDate()
                            ?: continue

                        calendar.time = progressDate
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH)
                        if (month == yearlyStatsObject.month && year == yearlyStatsObject.year) {
                            if (monthValue == null) {
                                continue
                            }
                            if (goal.startingPoint > goal.quantitativeTarget) {
                                monthValue -= progress.progress
                            } else {
                                monthValue += progress.progress
                            }
                        }
                    }

                    yearlyStatsObject.value = monthValue?.toInt()
                }
            } else {
                // Other goals use the mean of the month's positive progress entries. The first
                // month in range also counts startingPoint as one extra sample, unless an entry
                // falls exactly on startingDate. With startingPoint 4 and entries 6 and 8, the
                // result is (4+6+8)/3 = 6.
                var isFirstYearly = true
                yearlyStatsObjects.onEach {
                    // Skip the yearly objects that are earlier than the starting month
                    if (it.year < startingYear || (it.year == startingYear && it.month < startingMonth)) {
                        it.value = 0
                        return@onEach
                    }

                    var monthValue = 0.0
                    var count = 0
                    var shouldIncludeStartingPoint = true

                    for (progress in goalProgressList) {
                        val progressDate =
                            progress.date?.toDate()
                            ?: continue

                        calendar.time = progressDate
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH)
                        if (month == it.month && year == it.year) {
                            if (progress.progress > 0) {
                                monthValue += progress.progress
                                count++
                                if (isFirstYearly && progressDate == startingDate) {
                                    shouldIncludeStartingPoint = false
                                }
                            }
                        }
                    }

                    if (isFirstYearly && shouldIncludeStartingPoint && goal.startingPoint > 0) {
                        //Add the starting point
                        monthValue += goal.startingPoint
                        //Increment the counter
                        count++
                    }

                    // With no samples, monthValue is still 0, so the month becomes 0.
                    if (count > 0) {
                        //Calculate the average progress, depending on how many add progress actions happened that month
                        it.value = (monthValue / count).toInt()
                    } else {
                        //Use the total progress for this month
                        it.value = monthValue.toInt()
                    }

                    // Skipped months return before this line, so only the first month in range is
                    // treated as the first.
                    isFirstYearly = false
                }
            }

            yearlyStatsObjects.forEach { yearlyStatsObject ->
                statsList.add(yearlyStatsObject.value ?: 0)
            }

            // Fill zero values that follow a positive value by interpolating towards the next positive value
            for (i in statsList.indices) {
                // Only non-discrete series are filled. A run of zeros between two positive values
                // becomes a linear, integer-divided ramp: [4, 0, 0, 10] has step 6 over 3 slots
                // and becomes [4, 6, 8, 10]. Zeros with no later positive value stay zero, and so
                // do the leading months before the start.
                if (goal.targetType != "discrete") {
                    if (i > 0 && statsList[i - 1] > 0) {
                        for (j in i until statsList.size) {
                            if (statsList[j] == 0) {
                                val prevValue = statsList[j - 1]
                                if (prevValue == 0) break
                                for (k in j until statsList.size) {
                                    val nextValue = statsList[k]
                                    if (nextValue > 0) {
                                        val start = min(prevValue, nextValue)
                                        val end = max(prevValue, nextValue)
                                        val step = abs(nextValue - prevValue)
                                        var m = j
                                        while (m < k) {
                                            if (nextValue > prevValue) {
                                                statsList[m] =
                                                    (m - j + 1) * step / (k - j + 1) + start
                                            } else if (nextValue < prevValue) {
                                                // Falling ramp: [10, 0, 4] gives 10 - 1*6/2 = 7 in
                                                // the gap.
                                                statsList[m] = end - (m - j + 1) * step / (k - j + 1)
                                            } else {
                                                statsList[m] = start
                                            }
                                            m++
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return statsList
    }

    /**
     * Keeps the last 7 or 31 values, or all values for other types. It takes the maximum over all
     * kept values and the minimum over positive values only; minStat stays Int.MAX_VALUE for a
     * non-empty list with no positive value.
     */
    private fun getStatsViewModel(
        goal: Goal,
        statsList: List<Int>,
        datesList: List<String>,
        statsType: String
    ): GoalStatsAdapterModel {
        // Starting at 0 means a list with no positive value reports a maximum of 0.
        var maxStat = 0
        val viewStatsList = when (statsType) {
            "Weekly" -> statsList.takeLast(7)
            "Monthly" -> statsList.takeLast(31)
            else -> statsList
        }
        var minStat = if (viewStatsList.isEmpty()) 0 else Int.MAX_VALUE

        viewStatsList.forEach {
            if (it > maxStat) {
                maxStat = it
            }
            if (it > 0.0 && it < minStat) {
                minStat = it
            }
        }

        // Written on the shared Goal for each of the three calls per goal, so the yearly call made
        // last decides the final flag.
        goal.statsListIsNotEmpty = viewStatsList.isNotEmpty()
        return GoalStatsAdapterModel(
            goal,
            viewStatsList.toMutableList(),
            datesList.toMutableList(),
            maxStat,
            minStat,
            statsType
        )
    }

    /**
     * Rebuilds from the current table values, then posts the requested list; other strings do
     * nothing. The weekly list posted inside buildDataSet is still pending, and a later postValue
     * replaces it, so observers normally see only the chosen list.
     */
    fun changeGoalStatsDays(goalStatsType: String) {
        when (goalStatsType) {
            "Weekly" -> {
                buildDataSet()
                dataSetLiveData.postValue(weeklyStatsViewModels)
            }
            "Monthly" -> {
                buildDataSet()
                dataSetLiveData.postValue(monthlyStatsViewModels)
            }
            "Yearly" -> {
                buildDataSet()
                dataSetLiveData.postValue(yearlyStatsViewModels)
            }
        }
    }

    /**
     * A missing preferences object or key gives 0, which selects every major top-level goal.
     */
    fun setGoalId(goalStatsSharedPref: SharedPreferences?) {
        initialize(goalStatsSharedPref?.getLong("goalId", 0) ?: 0)
    }
}
