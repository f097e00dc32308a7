/*
 * Holds the editable state of a reschedule screen for either a plain task or one occurrence of a
 * recurring task, and writes that state back on save. setTask or setTaskOccurrence fills every
 * LiveData field; setToday, setTomorrow, setSomeday and setDate replace only the date. save then
 * reads all fields back. If an occurrence's day changed, save stores a new occurrence and marks
 * the old one "Rescheduled"; otherwise it edits the occurrence or the task in place.
 * timeLabelLiveData follows timeLiveData to provide a display string.
 */
package com.dorsafen.goalswizard.ui.main.activities.reschedule

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.ui.safeTime
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import java.util.Date

/** Like TaskOccurrence.isAllDayActivity: a task without a time, times or part of the day lasts all day. */
private val Task.isAllDay: Boolean
    get() = safeTime == null && times.isEmpty() && dayParts.isEmpty()

class RescheduleViewModel(app: Application) :
    AndroidViewModel(app) {

    val taskLiveData = MutableLiveData<Task>()
    // Non-null only after setTaskOccurrence, and setTask clears it, so it decides which path save
    // takes.
    val occurrenceLiveData = MutableLiveData<TaskOccurrence?>()
    val nameLiveData = MutableLiveData<String?>()
    val noteLiveData = MutableLiveData<String?>()
    val dateLiveData = MutableLiveData<Date?>()
    val timeLiveData = MutableLiveData<Date?>()
    val allDayLiveData = MutableLiveData<Boolean>()

    // Mirrors timeLiveData as display text; a null time gives a null label.
    val timeLabelLiveData = MediatorLiveData<CharSequence?>()

    // One scratch Calendar is shared by init and setDate, so each use sets the fields it needs
    // before reading time.
    private val calendar = Calendar.getInstance()

    private val todayDate: Date?
    private val tomorrowDate: Date?

    val nameHint: String

    init {
        nameHint = app.getString(R.string.enter_activity)

        calendar.timeInMillis = System.currentTimeMillis()
        // Today and tomorrow are computed once, when the view model is built, and are not
        // refreshed later.
        todayDate = removeTime(calendar.time)

        calendar.timeInMillis = System.currentTimeMillis()
        // Adding to DAY_OF_MONTH rolls over month and year ends, so Jan 31 becomes Feb 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        tomorrowDate = removeTime(calendar.time)


        timeLabelLiveData.addSource(timeLiveData) { time ->
            timeLabelLiveData.value =
                time?.toDisplayTimeString(app.applicationContext)
        }
    }

    fun isRecurring(): Boolean {
        return occurrenceLiveData.value != null
    }

    // Compares exact millisecond values with todayDate, so only a date that went through the same
    // removeTime step matches; a null (someday) date is never today.
    fun isToday(): Boolean {
        val date = dateLiveData.value ?: return false
        return date.time == todayDate?.time
    }

    fun setTask(task: Task) {
        taskLiveData.value = task
        occurrenceLiveData.value = null
        nameLiveData.value = task.name
        noteLiveData.value = task.notes
        dateLiveData.value = task.date
        // A plain task stores its time as text in safeTime, so it is parsed into a Date here.
        timeLiveData.value = task.safeTime?.toTime()
        allDayLiveData.value = task.isAllDay
    }

    fun setTaskOccurrence(taskOccurrence: TaskOccurrence) {
        // An occurrence with no task is ignored and the previous state stays.
        val task = taskOccurrence.task ?: return
        taskLiveData.value = task
        occurrenceLiveData.value = taskOccurrence
        nameLiveData.value = task.name
        noteLiveData.value = taskOccurrence.note
        dateLiveData.value = taskOccurrence.date
        timeLiveData.value = taskOccurrence.time
        allDayLiveData.value = task.isAllDay
    }

    fun setToday() {
        dateLiveData.value = todayDate
    }

    fun setTomorrow() {
        dateLiveData.value = tomorrowDate
    }

    fun setSomeday() {
        // A null date means the task has no day.
        dateLiveData.value = null
    }

    // month is zero based, as Calendar expects, so 0 is January.
    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(year, month, dayOfMonth)
        dateLiveData.value = removeTime(calendar.time)
    }

    fun save() {
        val occurrence = occurrenceLiveData.value
        val task = occurrence?.task ?: taskLiveData.value ?: return
        val activityName = nameLiveData.value
        val notes = noteLiveData.value
        val date = dateLiveData.value
        // Formatting as "h:mm a" and parsing back keeps only hour, minute and AM/PM, so 9:30:45 PM
        // on any day becomes 9:30 PM.
        val time = timeLiveData.value?.toStringFormat("h:mm a")?.toTime()

        // The name is applied to the task in both branches.
        task.name = activityName

        if (occurrence != null) {
            // Only the calendar day is compared, so a time change on the same day takes the else
            // branch; two null dates count as equal.
            val prevDateStr = occurrence.date?.toStringFormat("MM/dd/yyyy")
            val newDateStr = date?.toStringFormat("MM/dd/yyyy")
            // A changed day creates a new occurrence and marks the old one as rescheduled
            if (prevDateStr != newDateStr) {
                // The new occurrence copies the counts, result, unit and reminder settings, takes
                // the edited date, time and note, and starts with an empty status.
                TaskOccurrence(
                    taskId = occurrence.taskId,
                    status = "",
                    completionCount = occurrence.completionCount,
                    date = date,
                    time = time,
                    result = occurrence.result,
                    unit = occurrence.unit,
                    note = notes,
                    task = occurrence.task,
                    reminderEnabled = occurrence.reminderEnabled,
                    reminderInterval = occurrence.reminderInterval,
                ).save()
                occurrence.status = "Rescheduled"
            } else {
                occurrence.note = notes
                occurrence.time = time
            }
            // The old occurrence is saved in both branches.
            occurrence.save()

        } else {
            // Only a non-recurring task takes the edited note, date and time; for an occurrence
            // the task keeps its own.
            task.notes = notes
            task.date = date
            task.safeTime = time?.toTimeString()
        }
        // Saved last so the name change is stored on both paths.
        task.save()
    }

}
