/*
 * Holds the editable fields of a reschedule screen as LiveData and writes them back to a Task or a
 * TaskOccurrence. A caller first loads one item through setTask or setTaskOccurrence, which fills
 * the name, note, date and time fields. The date setters then change only the date, and save reads
 * every field back. Whether an occurrence is loaded decides the save path: a plain task is edited
 * in place, while an occurrence moved to another day is copied to a new occurrence and the old one
 * is marked.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import java.util.Date

class RescheduleViewModel(app: Application) : AndroidViewModel(app) {
    val taskLiveData = MutableLiveData<Task?>()
    val occurrenceLiveData = MutableLiveData<TaskOccurrence?>()
    val nameLiveData = MutableLiveData<String?>()
    val noteLiveData = MutableLiveData<String?>()
    val dateLiveData = MutableLiveData<Date?>()
    val timeLiveData = MutableLiveData<Date?>()
    /**
     * Follows timeLiveData and turns each time into a display string, or into null when the time
     * is cleared.
     */
    val timeLabelLiveData = MediatorLiveData<CharSequence?>()
    /**
     * Shared by init and setDate; setDate sets only year, month and day on it, so its other fields
     * keep whatever earlier calls left.
     */
    private val calendar = Calendar.getInstance()

    val nameHint = app.getString(R.string.enter_activity)

    /**
     * Computed once in init, so a view model kept alive past midnight still treats the earlier day
     * as today.
     */
    private val todayDate: Date?
    private val tomorrowDate: Date?

    init {
        calendar.timeInMillis = System.currentTimeMillis()
        todayDate = calendar.time.removeTime()

        calendar.timeInMillis = System.currentTimeMillis()
        // Calendar.add rolls over month and year, so on 31 December this gives 1 January.
        calendar.add(Calendar.DATE, 1)
        tomorrowDate = calendar.time.removeTime()

        timeLabelLiveData.addSource(timeLiveData) {
            timeLabelLiveData.value = it?.toDisplayTimeString(app.applicationContext)
        }
    }

    /**
     * An item counts as recurring only when it was loaded through setTaskOccurrence, because
     * setTask clears the occurrence.
     */
    fun isRecurring() = occurrenceLiveData.value != null

    fun isToday(): Boolean {
        // Compares epoch millis, so it matches only when the chosen date was stored through
        // todayDate or the same removeTime path; a null (someday) date does not match while
        // todayDate is set.
        return dateLiveData.value?.time == todayDate?.time
    }

    fun isTomorrow(): Boolean {
        return dateLiveData.value?.time == tomorrowDate?.time
    }

    fun setTask(task: Task) {
        taskLiveData.value = task
        occurrenceLiveData.value = null
        nameLiveData.value = task.name
        noteLiveData.value = task.notes
        dateLiveData.value = task.date
        // Task keeps its time as a string, which is parsed into a Date here; the occurrence loader
        // below takes its Date as is.
        timeLiveData.value = task.time?.toTime()
    }

    fun setTaskOccurrence(taskOccurrence: TaskOccurrence) {
        val task = taskOccurrence.task
        // An occurrence without a task is ignored and leaves the current fields unchanged.
        if (task != null) {
            taskLiveData.value = task
            occurrenceLiveData.value = taskOccurrence
            nameLiveData.value = task.name
            noteLiveData.value = taskOccurrence.note
            dateLiveData.value = taskOccurrence.date
            timeLiveData.value = taskOccurrence.time
        }
    }

    fun setToday() {
        dateLiveData.value = todayDate
    }

    fun setTomorrow() {
        dateLiveData.value = tomorrowDate
    }

    fun setSomeday() {
        dateLiveData.value = null
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        // Month is zero-based as in Calendar, so 0 means January.
        calendar.set(year, month, dayOfMonth)
        dateLiveData.value = calendar.time.removeTime()
    }

    fun save() {
        val taskOccurrence = occurrenceLiveData.value
        // For an occurrence, the task being edited is the occurrence's own task object.
        val task = taskOccurrence?.task ?: taskLiveData.value
        if (task != null) {
            val name = nameLiveData.value
            val note = noteLiveData.value
            val date = dateLiveData.value
            val time = timeLiveData.value
            // Round-trips the chosen time through an h:mm a string, so only hour, minute and AM/PM
            // carry into the saved time.
            val timeString = time?.toStringFormat("h:mm a")
            val timeDate = if (timeString != null && time != null) timeString.toTime() else null

            task.name = name
            if (taskOccurrence != null) {
                // Dates are compared as MM/dd/yyyy strings, so only a change of calendar day
                // counts as a reschedule; a null date on just one side also counts.
                if (taskOccurrence.date?.toStringFormat("MM/dd/yyyy") != date?.toStringFormat(
                        "MM/dd/yyyy")) {
                    // Copies the occurrence onto the new date with the edited note and time and an
                    // empty status, keeping its counters, reminder and result fields.
                    TaskOccurrence(
                        taskId = taskOccurrence.taskId,
                        date = date,
                        time = timeDate,
                        note = note,
                        task = taskOccurrence.task,
                        completionCount = taskOccurrence.completionCount,
                        reminderEnabled = taskOccurrence.reminderEnabled,
                        reminderInterval = taskOccurrence.reminderInterval,
                        result = taskOccurrence.result,
                        unit = taskOccurrence.unit,
                        status = ""
                    ).save()
                    // The old occurrence keeps its note and time and is only marked, so it stays
                    // on its original date.
                    taskOccurrence.status = "Rescheduled"
                } else {
                    taskOccurrence.note = note
                    taskOccurrence.time = timeDate
                }
                taskOccurrence.save()
            } else {
                task.notes = note
                task.date = date
                task.time = timeDate?.toTimeString()
            }
            // The task is saved on every path so that the edited name persists, including for
            // recurring items.
            task.save()
        }
    }
}
