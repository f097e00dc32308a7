/*
 * Holds the reminder state for one task or task occurrence as LiveData for a screen to bind.
 * Settings load once, blocking, in init. setTask or setTaskOccurrence then picks the target, and
 * initialize derives whether the alarm is on and its hours and minutes, falling back from
 * occurrence to task to settings. Hours and minutes feed a mediator that builds a styled label,
 * and getReminderInterval folds them back into minutes.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.toTime
import kotlinx.coroutines.runBlocking
import java.util.Date

class ReminderViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Read once in init; while it is null, initialize returns early and no alarm values are
     * posted.
     */
    private var settings: Settings? = null
    private var task: Task? = null
    private var taskOccurrence: TaskOccurrence? = null

    // fonts used for the alarm label
    private val fontSFProTextSemibold: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    // source
    val timeLiveData = MutableLiveData<Date>()
    val isAlarmEnabledLiveData = MutableLiveData<Boolean>()
    val alarmHoursLiveData = MutableLiveData<Int>()
    val alarmHoursLabelLiveData: LiveData<String> = Transformations.map(alarmHoursLiveData) {
        if (it == 1) "hour" else "hours"
    }
    val alarmMinutesLiveData = MutableLiveData<Int>()
    val alarmLabelLiveData = MediatorLiveData<CharSequence>()

    init {
        getSettings()

        alarmLabelLiveData.addSource(alarmHoursLiveData) { setAlarmLabel() }
        alarmLabelLiveData.addSource(alarmMinutesLiveData) { setAlarmLabel() }

        // Each new time value re-derives the alarm fields.
        timeLiveData.observeForever {
            initialize()
        }
    }

    private fun getSettings() {
        runBlocking {
            val settingsList = Settings.get().await()
            settings = settingsList.firstOrNull()
        }
    }

    fun setTask(task: Task) {
        this.task = task
        // Clears any earlier occurrence so initialize falls back to the task's own reminder
        // fields.
        this.taskOccurrence = null
        initialize()
    }

    fun setTaskOccurrence(taskOccurrence: TaskOccurrence) {
        this.task = taskOccurrence.task
        this.taskOccurrence = taskOccurrence
        initialize()
    }

    /**
     * Changes the task in place without re-running initialize or posting any LiveData.
     */
    fun setTaskDate(date: Date?) {
        task?.date = date
    }

    fun initialize() {
        val settings = settings ?: return
        val task = task ?: return
        val occurrence = taskOccurrence

        // Time priority is the value the screen set, then the occurrence's time, then the task's
        // stored time parsed by toTime.
        val time: Date? = timeLiveData.value
            ?: occurrence?.time
            ?: task.time?.toTime()

        val isAlarmEnabled: Boolean
        val alarmHours: Int
        val alarmMinutes: Int

        // With no time the alarm is off with a zero interval; otherwise the first non-null
        // reminderEnabled of occurrence and task wins, with settings as the default. Example:
        // task.reminderEnabled = false and no occurrence flag give false and the task's interval,
        // even if settings enable reminders.
        when {
            time != null && occurrence?.reminderEnabled != null -> {
                isAlarmEnabled = occurrence.reminderEnabled!!
                alarmHours = occurrence.reminderInterval.getHours()
                alarmMinutes = occurrence.reminderInterval.getMinutes()
            }
            time != null && task.reminderEnabled != null -> {
                isAlarmEnabled = task.reminderEnabled!!
                alarmHours = task.reminderInterval.getHours()
                alarmMinutes = task.reminderInterval.getMinutes()
            }
            time != null -> {
                isAlarmEnabled = settings.reminderEnabled
                alarmHours = settings.reminderInterval.getHours()
                alarmMinutes = settings.reminderInterval.getMinutes()
            }
            else -> {
                isAlarmEnabled = false
                alarmHours = 0
                alarmMinutes = 0
            }
        }

        // postValue dispatches to the main thread, so .value may still hold old values right after
        // this returns.
        isAlarmEnabledLiveData.postValue(isAlarmEnabled)
        alarmHoursLiveData.postValue(alarmHours)
        alarmMinutesLiveData.postValue(alarmMinutes)
    }

    private fun setAlarmLabel() {
        // The mediator fires on either source, so a label is built only once both parts have a
        // value.
        val alarmHours = alarmHoursLiveData.value ?: return
        val alarmMinutes = alarmMinutesLiveData.value ?: return

        // Example: 1 hour and 30 minutes give "1 h 30 min", while 0 and 0 give "0 min".
        val alarmLabel = when {
            alarmHours > 0 && alarmMinutes > 0 -> "$alarmHours h $alarmMinutes min"
            alarmHours > 0 -> "$alarmHours h"
            else -> "$alarmMinutes min"
        }
        .setTextAppearance(fontSFProTextRegular, digit = false)
        .setTextAppearance(fontSFProTextSemibold, digit = true)

        alarmLabelLiveData.postValue(alarmLabel)
    }

    fun setAlarmEnabled(isEnabled: Boolean) {
        // If validation throws, the enabled state is not posted, so callers must catch
        // WizardException.
        if (isEnabled) {
            validateReminder()
        }

        isAlarmEnabledLiveData.postValue(isEnabled)
    }

    private fun validateReminder() {
        val task = task ?: return
        val taskOccurrence = this.taskOccurrence
        val time = timeLiveData.value

        // An occurrence needs only a time; a plain task needs a date unless recurring, plus a time
        // from the task or the screen.
        when {
            taskOccurrence != null -> {
                if (taskOccurrence.time == null && time == null) {
                    throw WizardException(0, "Please set the 'Time' in order to Add a Reminder")
                }
            }
            else -> {
                // Checked first so a task missing both gets the combined message.
                if (task.date == null && task.time.isNullOrEmpty() && time == null) {
                    throw WizardException(0, "Please set the 'Date' and 'Time' in order to Add a Reminder")
                } else if (!task.isRecurring && task.date == null) {
                    throw WizardException(0, "Please set the 'Date' in order to Add a Reminder")
                } else if (task.time.isNullOrEmpty() && time == null) {
                    throw WizardException(0, "Please set the 'Time' in order to Add a Reminder")
                }
            }
        }
    }

    fun isReminderEnabled() = isAlarmEnabledLiveData.value ?: false

    fun getReminderInterval(): Int {
        val hours = alarmHoursLiveData.value ?: 0
        val minutes = alarmMinutesLiveData.value ?: 0

        // Example: 2 hours and 15 minutes return 135; missing values count as 0.
        return (hours * 60) + minutes
    }
}
