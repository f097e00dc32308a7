/*
 * Builds, on a background coroutine, the list of recurring tasks shown in the stats screen, and
 * publishes it through dataSetLiveData. Each task gets missed-versus-completed counts, weekly,
 * monthly and yearly stats, and its tags. A rebuild starts when the task source emits, when
 * occurrences change, or when either include flag changes. Nothing is published until
 * addTaskSource has delivered a list. The occurrence map filled by each build also backs the
 * tooltip menu, whose actions change and save a single day's occurrence.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.TooltipDialogFragment
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.calculateMissedAndCompletedOccurrencesCountWithOccurrences
import com.dorsafen.goalswizard.wizard.calculateWeeklyAndMonthlyStatsWithOccurrences
import com.dorsafen.goalswizard.wizard.calculateYearlyStatsWithOccurrences
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.occurrencesOfRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Date
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RecurringStatsViewModelSWGW(private val app: Application) : AndroidViewModel(app) {

    // a MediatorLiveData that contains a list of recurringTasks with base data set
    val dataSetLiveData: MediatorLiveData<List<Task>> = MediatorLiveData()

    /**
     * The setter rebuilds only on a real change, so assigning the current value does no work.
     */
    var completedInclude = false
        set(value) {
            if (field != value) {
                field = value
                buildDataSet()
            }
        }

    var onHoldInclude = false
        set(value) {
            if (field != value) {
                field = value
                buildDataSet()
            }
        }

    /**
     * Stays null until the first task list arrives, and buildDataSet returns early while it is
     * null.
     */
    private var recurrings: List<Task>? = null
    /**
     * Keyed by task objectId and replaced on every build.
     */
    private var occurrencesMap: Map<Long, List<TaskOccurrence>>? = null
    private var buildJob: Job? = null

    init {
        // Any change to stored occurrences recomputes stats for the current task list.
        dataSetLiveData.addSource(
            TaskOccurrence.getLive()
        ) {
            buildDataSet()
        }
    }

    fun addTaskSource(taskSource: LiveData<List<Task>>, habit: Boolean) {
        // Removing first lets the method be called again with the same source, because addSource
        // rejects a source already registered with a different observer.
        dataSetLiveData.removeSource(taskSource)
        dataSetLiveData.addSource(taskSource) { taskList ->
            if (ApplicationUtil.flavor != Wizard.ApplicationType.SuccessWizard.name) {
                // Outside the SuccessWizard flavor, the habit flag selects either habits only or
                // routines only.
                recurrings = taskList.filter { if (!habit) it.activityType == ActivityType.Routine else it.activityType == ActivityType.Habit }
            } else {

                // In the SuccessWizard flavor the habit flag is ignored and both kinds are kept,
                // habits first and then routines. Any other activity type is dropped.
                val habits = taskList.filter { it.activityType == ActivityType.Habit }
                val routines = taskList.filter { it.activityType == ActivityType.Routine }

                val totalActivities = mutableListOf<Task>()
                totalActivities.addAll(habits)
                totalActivities.addAll(routines)

                recurrings = totalActivities
            }


            buildDataSet()
        }
    }

    private fun buildDataSet() {
        val recurrings = recurrings ?: return
        // Only the latest build may publish; an earlier one is cancelled and then fails the
        // isActive check before posting.
        buildJob?.cancel()
        buildJob = viewModelScope.launch(Dispatchers.Default) {
            val tags = Tag.get().await()
            val tempTasks = ArrayList<Task>()
            occurrencesMap = occurrencesOfRecurringActivities(recurrings)
            recurrings.forEach { recurring ->
                occurrencesMap!![recurring.objectId]?.let { occurrences ->
                    recurring.missedVSCompleted =
                        calculateMissedAndCompletedOccurrencesCountWithOccurrences(occurrences)
                    // A task is kept only if it is scheduled or has a missed/completed result.
                    // Tasks with no entry in the occurrence map are left out entirely.
                    if (recurring.missedVSCompleted != null || recurring.isScheduled) {
                        calculateWeeklyAndMonthlyStatsWithOccurrences(occurrences)
                            .let {
                                recurring.weeklyStats = it.first.toMutableList()
                                recurring.monthlyStats = it.second.toMutableList()
                            }
                        recurring.yearlyStats = calculateYearlyStatsWithOccurrences(occurrences).toMutableList()
                        recurring.setTaskTags(tags)
                        tempTasks.add(recurring)
                    }
                }
            }

            // For example, with onHoldInclude false and completedInclude true, on-hold tasks are
            // removed and completed ones are kept.
            val filtered = tempTasks.filter {
                (onHoldInclude || !it.isOnHold) && (completedInclude || !it.isCompleted)
            }
            // postValue is needed because this runs on Dispatchers.Default rather than the main
            // thread.
            if (isActive) dataSetLiveData.postValue(filtered)
        }
    }

    private fun getOccurrenceForDate(task: Task, date: Date): TaskOccurrence {
        // Dates are matched with exact equality, so the caller must pass the same time-stripped
        // Date that the stored occurrence holds. With no match, a new unsaved occurrence is built.
        return occurrencesMap?.get(task.objectId)?.firstOrNull { it.date == date }
            ?: TaskOccurrence(
                taskId = task.objectId,
                date = date,
                time = task.time?.toTime(),
                task = task
            )
    }

    fun prepareTooltipMenu(tooltipDialogFragment: TooltipDialogFragment, task: Task, date: Date) {
        val taskOccurrenceStore = getOccurrenceForDate(task, date)
        tooltipDialogFragment.objectInstance = taskOccurrenceStore
        tooltipDialogFragment.inflateMenu(R.menu.tooltip_menu_recurring_stats, app)

        // An objectId of 0 is taken to mean no stored record, so completed and missed are both
        // offered and skipped only for today.
        if (taskOccurrenceStore.objectId == 0L) {

            tooltipDialogFragment.setItemVisibility(R.id.completed, true)
            tooltipDialogFragment.setItemVisibility(R.id.missed, true)
            tooltipDialogFragment.setItemVisibility(R.id.skipped, date == Date().removeTime())

        } else if (taskOccurrenceStore.isCompleted == true) {

            // Each branch hides the action that matches the current state. Completion is checked
            // before the status strings, so a completed occurrence never reaches them.
            tooltipDialogFragment.setItemVisibility(R.id.completed, false)
            tooltipDialogFragment.setItemVisibility(R.id.missed, true)
            tooltipDialogFragment.setItemVisibility(R.id.skipped, true)

        } else if (taskOccurrenceStore.status == "Skipped") {

            tooltipDialogFragment.setItemVisibility(R.id.completed, true)
            tooltipDialogFragment.setItemVisibility(R.id.missed, true)
            tooltipDialogFragment.setItemVisibility(R.id.skipped, false)

        } else if (taskOccurrenceStore.isMissed() || taskOccurrenceStore.status == "Missed") {

            tooltipDialogFragment.setItemVisibility(R.id.completed, true)
            tooltipDialogFragment.setItemVisibility(R.id.missed, false)
            tooltipDialogFragment.setItemVisibility(R.id.skipped, true)

        } else {

            tooltipDialogFragment.setItemVisibility(R.id.completed, true)
            // In the remaining state, missed is offered only when the date is today.
            tooltipDialogFragment.setItemVisibility(R.id.missed, date == Date().removeTime())
            tooltipDialogFragment.setItemVisibility(R.id.skipped, true)
        }
    }

    /**
     * Takes Any because it receives the dialog's objectInstance. Anything that is not a
     * TaskOccurrence with a task is ignored.
     */
    fun setCompleted(any: Any) {
        val occurrence = any as? TaskOccurrence
        occurrence?.task?.let {
            when {
                // For example, a PerDay task with repeatCount 3 saves completionCount 3 rather
                // than setting isCompleted.
                it.repeatType == "PerDay" -> occurrence.completionCount = it.repeatCount
                it.repeatCountPerDay > 1 -> occurrence.completionCount = it.repeatCountPerDay
                else -> occurrence.isCompleted = true
            }
            occurrence.status = "Completed"
            occurrence.save()
        }
    }

    fun setSkipped(any: Any) {
        // A non-occurrence argument makes every step here a no-op.
        val occurrence = any as? TaskOccurrence
        occurrence?.status = "Skipped"
        occurrence?.completionCount = 0
        occurrence?.save()
    }

    fun setMissed(any: Any) {
        val occurrence = any as? TaskOccurrence
        occurrence?.status =
            if (occurrence?.date?.removeTime() == Date().removeTime()) "Missed" else "Not Started"
        occurrence?.completionCount = 0
        occurrence?.save()
    }

}
