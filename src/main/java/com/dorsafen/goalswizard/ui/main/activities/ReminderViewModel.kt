/*
 * Holds the reminder settings for one task or one task occurrence and exposes them as LiveData for
 * a reminder screen. The settings row is loaded once, blocking, at construction. setTask or
 * setTaskOccurrence picks the target and calls initialize, which takes the enabled flag and
 * interval from the occurrence, then the task, then the settings, and posts them. Changes to the
 * hours or minutes feed setAlarmLabel through the mediator, which formats the label and writes the
 * interval back into the target. Changes to the time values rerun initialize, and
 * setAlarmEnabled(true) first checks that a date and time exist, throwing WizardException if not.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.app.Application
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes
import com.dorsafen.goalswizard.ui.safeTime
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.toTime
import kotlinx.coroutines.runBlocking
import java.util.Date

class ReminderViewModel(private val app: Application) : AndroidViewModel(app) {
    private var settings: Settings? = null
    private var task: Task? = null
    private var taskOccurrence: TaskOccurrence? = null

    /**
     * The `!!` makes construction throw if either font resource cannot be loaded.
     */
    private val fontSFProTextSemiBold = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    val timeLiveData = MutableLiveData<Date?>()
    val timesLiveData = MutableLiveData<List<Date>?>()

    val isAlarmEnabledLiveData = MutableLiveData<Boolean>()
    val alarmHoursLiveData = MutableLiveData<Int>()
    /**
     * The singular string is used only for exactly 1 hour, so 0 and 2 both get the plural.
     */
    val alarmHoursLabelLiveData: LiveData<String> = Transformations
        .map(alarmHoursLiveData) {
            app.getString(
                if (it == 1)
                    R.string.hour
                else
                    R.string.hours
            )
        }
    val alarmMinutesLiveData = MutableLiveData<Int>()
    val alarmLabelLiveData = MediatorLiveData<CharSequence>()

    init {
        getSettings()

        // Mediator sources only fire while alarmLabelLiveData has an active observer, so the label
        // and the interval write-back happen only while something observes it.
        alarmLabelLiveData.addSource(alarmHoursLiveData) {
            setAlarmLabel()
        }

        alarmLabelLiveData.addSource(alarmMinutesLiveData) {
            setAlarmLabel()
        }

        // Posting any time value, even a null one, reruns initialize so the reminder state follows
        // the chosen time.
        timeLiveData.observeForever {
            initialize()
        }

        timesLiveData.observeForever {
            initialize()
        }
    }

    // Loads the settings synchronously, blocking the calling thread
    private fun getSettings() {
        runBlocking {
            settings = Settings.get().await().firstOrNull()
        }
    }

    fun setTask(task: Task) {
        this.task = task
        // The previous occurrence is cleared so that initialize and the write-back in
        // setAlarmLabel target the task itself.
        this.taskOccurrence = null
        initialize()
    }

    fun setTaskOccurrence(taskOccurrence: TaskOccurrence) {
        this.task = taskOccurrence.task
        this.taskOccurrence = taskOccurrence
        initialize()
    }

    /**
     * The date is not re-initialized here. It only affects the checks in validateReminder.
     */
    fun setTaskDate(date: Date?) {
        task?.date = date
    }

    fun initialize() {
        // Nothing is posted until both the settings and a task are present.
        val settings = settings ?: return
        val task = task ?: return
        val reminder = taskOccurrence
        // The time comes first from the screen's LiveData, then from the occurrence, then from the
        // task's stored time.
        val time = timeLiveData.value ?: reminder?.time ?: task.safeTime?.toTime()

        // With no time at all and no task times, the reminder is shown as off with a zero
        // interval.
        if (time == null && task.times.isNullOrEmpty()) {
            isAlarmEnabledLiveData.postValue(false)
            alarmHoursLiveData.postValue(0)
            alarmMinutesLiveData.postValue(0)
            return
        }

        val reminderEnabled: Boolean
        val reminderHours: Int
        val reminderMinutes: Int

        // The occurrence's flag wins over the task's flag, and the settings are used only when
        // both are null.
        if (reminder?.reminderEnabled != null) {
            reminderEnabled = reminder.reminderEnabled ?: return
            reminderHours = reminder.reminderInterval.getHours()
            reminderMinutes = reminder.reminderInterval.getMinutes()
        } else if (task.reminderEnabled != null) {
            reminderEnabled = task.reminderEnabled ?: return
            reminderHours = task.reminderInterval.getHours()
            reminderMinutes = task.reminderInterval.getMinutes()
        } else {
            val account = Account.currentAccount()
            val plan = account?.plan ?: DAL.getInstance().accountManager.getAuthorizedPlan()
            // On the Free plan, the default from the settings is always off, but the interval from
            // the settings is still shown.
            reminderEnabled = if (plan == Account.Plan.Free) false else settings.reminderEnabled
            reminderHours = settings.reminderInterval.getHours()
            reminderMinutes = settings.reminderInterval.getMinutes()
        }

        isAlarmEnabledLiveData.postValue(reminderEnabled)
        alarmHoursLiveData.postValue(reminderHours)
        alarmMinutesLiveData.postValue(reminderMinutes)
    }

    private fun setAlarmLabel() {
        val hours = alarmHoursLiveData.value ?: return
        val minutes = alarmMinutesLiveData.value ?: return
        val label = when {
            // For example, 2 and 15 give "2 h 15 min", 2 and 0 give "2 h", and 0 and 0 give "0
            // min".
            hours > 0 && minutes > 0 -> "$hours h $minutes min"
            hours > 0                -> "$hours h"
            else                     -> "$minutes min"
        }.setTextAppearance(fontSFProTextRegular, digit = false)
            .setTextAppearance(fontSFProTextSemiBold, digit = true)
        val occurrence = taskOccurrence

        // The interval is stored as total minutes, so 1 h 30 min becomes 90. It is stored only
        // when the target's flag is exactly true.
        if (occurrence != null) {
            if (occurrence.reminderEnabled == true) {
                occurrence.reminderInterval = hours * 60 + minutes
            }
        } else {
            val task = task

            if (task != null && task.reminderEnabled == true) {
                task.reminderInterval = hours * 60 + minutes
            }
        }

        alarmLabelLiveData.postValue(label)
    }

    fun setAlarmEnabled(isEnabled: Boolean) {
        // validateReminder throws before the flag is posted, so a failed check leaves the enabled
        // state unchanged.
        if (isEnabled) {
            validateReminder()
        }

        isAlarmEnabledLiveData.postValue(isEnabled)
    }

    private fun validateReminder() {
        val task = task ?: return
        val taskOccurrence = taskOccurrence
        val time = timeLiveData.value
        val times = timesLiveData.value

        // An occurrence only needs a time. A task also needs a date unless it is recurring.
        if (taskOccurrence != null) {
            if (taskOccurrence.time == null && time == null && times.isNullOrEmpty()) {
                throw WizardException(0, app.getString(R.string.please_set_the_time_in_order_to_add_a_reminder))
            }
        } else {
            // When both date and time are missing, the combined message is reported before the
            // separate date and time checks.
            if (task.date == null && task.safeTime.isNullOrEmpty() && time == null && times.isNullOrEmpty()) {
                throw WizardException(0, app.getString(R.string.please_set_the_date_and_time_in_order_to_add_a_reminder))
            }

            if (!task.isRecurring && task.date == null) {
                throw WizardException(0, app.getString(R.string.please_set_the_date_in_order_to_add_a_reminder))
            }

            if (task.safeTime.isNullOrEmpty() && time == null && times.isNullOrEmpty()) {
                throw WizardException(0, app.getString(R.string.please_set_the_time_in_order_to_add_a_reminder))
            }
        }
    }

    /**
     * Because values are set with postValue, this and getReminderInterval may not yet show values
     * that initialize has just posted.
     */
    fun isReminderEnabled() = isAlarmEnabledLiveData.value ?: false

    /**
     * Missing values count as zero, so 1 hour and 30 minutes give 90.
     */
    fun getReminderInterval(): Int {
        return (alarmHoursLiveData.value ?: 0) * 60 + (alarmMinutesLiveData.value ?: 0)
    }
}
