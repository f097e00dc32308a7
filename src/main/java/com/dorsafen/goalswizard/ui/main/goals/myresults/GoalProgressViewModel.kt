/*
 * Shows one goal's progress history. initialize registers three live queries: progress entries for
 * the goal, all goals (which yield the goal and its direct milestones) and all tasks. Each of them
 * triggers buildData, which does nothing until all three have emitted at least once. A rebuild
 * fills the header fields, lays out one GoalProgress per day from the earliest relevant date up to
 * today, newest first, and recomputes completeness. setIsFull chooses how much of that list is
 * shown, and done saves it.
 */
package com.dorsafen.goalswizard.ui.main.goals.myresults

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.calculateCompleteness
import com.dorsafen.goalswizard.wizard.calculateCompletenessMilestone
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import java.util.Date

class GoalProgressViewModel : ViewModel() {
    private lateinit var goal: Goal
    /**
     * Null means "not loaded yet". initialize resets all three lists so a rebuild waits for fresh
     * data.
     */
    private var goalProgressList: List<GoalProgress>? = null
    private var milestones: List<Goal>? = null
    private var tasks: List<Task>? = null

    private val calendar: Calendar = Calendar.getInstance()

    val goalName = MutableLiveData<String>()
    val goalNote = MutableLiveData<String>()
    val goalDate = MutableLiveData<String>()
    /**
     * Receives the goal twice per rebuild: after the header fields are set and again after
     * completeness is computed.
     */
    val goalLiveData = MediatorLiveData<Goal>()

    val dataSetLiveData = MutableLiveData<List<GoalProgress>>()
    /**
     * Rebuilt on every buildData, newest day first; done saves from this list, not from
     * dataSetLiveData.
     */
    val dataSet = mutableListOf<GoalProgress>()

    val isCumulative = MutableLiveData<Boolean>()

    private var goalObjectId: Long = 0

    fun initialize(objectId: Long, lifecycleOwner: LifecycleOwner) = runBlocking {
        goalObjectId = objectId
        milestones = null
        tasks = null
        goalProgressList = null

        val goalProgressQuery = buildQuery(
            "goalProgress",
            "goalId =?",
            arrayOf(goalObjectId)
        )

        GoalProgress.findLive(goalProgressQuery)
            .observe(lifecycleOwner, Observer {
                // Entries whose date does not parse are dropped, and the rest are sorted oldest
                // first, so index 0 is the earliest progress date used in buildGoalProgressData.
                goalProgressList = it
                    .filter { goalProgress -> goalProgress.date?.toDate() != null }
                    .sortedBy { goalProgress -> goalProgress.date?.toDate() }

                buildData()
            })

        Goal.getLive().observe(lifecycleOwner, Observer {
            // Assumes the goal with this objectId is in every emission; otherwise the !! throws.
            goal = it.find { goal -> goal.objectId == objectId }!!

            // Only direct children count as milestones, not grandchildren.
            milestones = it.filter { goal -> goal.parentObjectId == objectId }
            buildData()
        })

        Task.getLive().observe(lifecycleOwner, Observer {
            tasks = it

            buildData()
        })
    }

    fun buildData() = runBlocking {
        if (goalProgressList == null || milestones == null || tasks == null) {
            return@runBlocking
        }

        // build goal progress

        buildGoalProgressData()

        // calculate

        val allTasks = mutableListOf<Task>()

        // Collects the goal's own tasks plus the tasks of each direct milestone.
        allTasks.addAll(tasks!!.asSequence().filter { it.goalId == goal.objectId })
        milestones!!.asSequence().forEach {
            allTasks.addAll(tasks!!.asSequence().filter { task -> task.goalId == it.objectId })
        }

        // A parentObjectId of 0 marks a top-level goal; a milestone is computed with an empty
        // milestone list.
        if (goal.parentObjectId == 0L) {
            goal.calculateCompleteness(
                milestones!!,
                allTasks,
                goalProgressList!!
            )
        } else {
            goal.calculateCompletenessMilestone(
                mutableListOf(),
                allTasks,
                goalProgressList!!
            )
        }

        goalLiveData.postValue(goal)
    }

    private suspend fun buildGoalProgressData() {
        goalName.value = goal.name
        goalNote.value = goal.note

        if (goal.achieveDate != null) {
            goalDate.value = goal.achieveDate?.toStringFormat(toPattern = "MMM d, yyyy")
        } else {
            goalDate.value = ""
        }

        // A unit of 0 or below means no unit; await suspends inside the enclosing runBlocking.
        if (goal.unit > 0) {
            goal.unitObject =
                com.dorsafen.goalswizard.wizard.database.models.Unit.findById(goal.unit).await()
        }

        goalLiveData.postValue(goal)

        // date range

        isCumulative.value = (goal.targetType != "discrete")

        val currentDate = Date().removeTime()

        // The shared calendar is moved 30 days back, so firstDate makes the range cover at least
        // the last 30 days.
        calendar.time = Date()
        calendar.add(Calendar.DATE, -30)
        val firstDate = calendar.time.removeTime()

        // define the minimum date

        var minDate: Date? = null

        val goalStartingDate = goal.startingDate?.removeTime()
        val goalQuantitativeTargetCreationDate = goal.quantitativeTargetCreationDate?.removeTime()

        var progressFirstDate: Date? = null

        // define the goal minimum date as the most early date

        val dates = mutableListOf<Date>()

        if (goalProgressList!!.isNotEmpty()) {
            progressFirstDate = goalProgressList!![0].date?.toDate()
        }

        firstDate?.let { dates.add(it) }
        goalStartingDate?.let { dates.add(it) }
        goalQuantitativeTargetCreationDate?.let { dates.add(it) }
        progressFirstDate?.let { dates.add(it) }

        // minDate becomes the earliest of the non-null candidates, so older progress or an earlier
        // starting date extends the range.
        for (date in dates) {
            if (minDate == null || date.before(minDate)) {
                minDate = date
            }
        }

        // build dataSet

        dataSet.clear()

        // From here the shared calendar walks forward one day per loop iteration.
        calendar.time = minDate

        // Both ends are inclusive: with minDate exactly 30 days ago, 31 entries are produced.
        while (calendar.time.removeTime()!!.compareTo(currentDate) <= 0) {
            val progressDate = calendar.time.toStringFormat(toPattern = "MM/dd/yyyy")
            val found =
                goalProgressList!!.find { it.date == progressDate }
            if (found == null) {
                dataSet.add(
                    GoalProgress(
                        goalId = goalObjectId,
                        date = progressDate
                    )
                )
            } else {
                dataSet.add(found)
            }

            calendar.add(Calendar.DATE, 1)
        }

        // Newest first, so take(9) in setIsFull keeps the nine most recent days, today included.
        dataSet.reverse()

        setIsFull(false)
    }

    fun setIsFull(isFull: Boolean) {
        if (isFull) {
            dataSetLiveData.postValue(dataSet)
        } else {
            val data = dataSet.take(9)
            dataSetLiveData.postValue(data)
        }
    }

    fun setTotal() {
        goal.targetType = "cumulative"
        isCumulative.value = true
        // Saved at once, without waiting for done.
        goal.save()
    }

    fun setDifferential() {
        goal.targetType = "discrete"
        isCumulative.value = false
        goal.save()
    }

    fun goalTargetDisable(context: Context) {
        // Only for non-cumulative targets with auto tracking enabled; the status is changed in
        // memory and the goal is not saved here.
        if (goal.targetType != "cumulative") {

            if (goal.autoTrackingStatus == "enabled") {
                goal.autoTrackingStatus = "disabled"

                val alertDialog =
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            R.style.AlertDialogCustom
                        )
                    )
                        .setMessage(context.getString(R.string.goal_tracking_stats_disable_message))
                        .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                        }
                        .setCancelable(false)
                        .create()

                alertDialog.show()
            }
        }

    }

    fun done() {
        for (data in dataSet) {
            // Negative progress is never saved. Stored entries are saved only when progress was
            // modified, and new placeholders (objectId 0) are always saved.
            if (data.progress >= 0) {
                if (data.objectId > 0) {
                    if (data.getModifiedProperties().has("progress")) {
                        data.save()
                    }
                } else {
                    data.save()
                }
            }
        }
    }
}
