/*
 * Connects the app settings screen to the stored Settings record. initialize loads the first
 * Settings row on a background coroutine and posts its fields, plus a few PrefManager flags, into
 * LiveData that the screen observes. It must finish with a row before any setter that touches
 * settings runs, because that lateinit property is unassigned until then and reading it throws.
 * Each setter writes one field and saves the record. Tooltip, today-tips and first-day choices go
 * to PrefManager instead.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.wizard.getHourAndMinuteFromMinutes
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMark
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AppSettingsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Assigned only inside initialize, and it stays unassigned when no Settings row exists.
     */
    lateinit var settings: Settings

    val notificationsAndReminders = MutableLiveData<Boolean>()
    val dailyEmailReminder = MutableLiveData<Boolean>()
    val morningRoutineReminderTime = MutableLiveData<String>()
    val eveningRoutineReminderTime = MutableLiveData<String>()
    val emailReminderTimer = MutableLiveData<String>()
    val weeklySummaryReport = MutableLiveData<Boolean>()
    val dailyTips = MutableLiveData<Boolean>()
    val motivationBanners = MutableLiveData<Boolean>()
    val reminder = MutableLiveData<Boolean>()
    val completionSound = MutableLiveData<Boolean>()
    val tooltips = MutableLiveData<Boolean>()
    val todayTips = MutableLiveData<Boolean>()
    val defaultAlarmTime = MutableLiveData<String>()

    /**
     * Runs on GlobalScope, so it outlives this ViewModel, and it uses postValue because it is off
     * the main thread. An empty query result ends the coroutine before anything is posted.
     */
    fun initialize() = GlobalScope.launch {
        settings = Settings.get().await().firstOrNull() ?: return@launch
        notificationsAndReminders.postValue(settings.notifications)
        dailyEmailReminder.postValue(settings.dailyEmailRemainder)
        morningRoutineReminderTime.postValue(settings.morningRoutineReminderTime)
        eveningRoutineReminderTime.postValue(settings.eveningRoutineReminderTime)
        emailReminderTimer.postValue(settings.morningReminderTimeX)
        weeklySummaryReport.postValue(settings.weeklySummaryReport)

        // dailyTips is posted only when a current account exists; with no account it keeps
        // whatever value it already had.
        val account = Account.currentAccount()
        if (account != null) {
            // if the use is free version we donot show the daily tips
            if(account.plan === Account.Plan.Free){
                dailyTips.postValue(false)
            }else{
                dailyTips.postValue(settings.dailyTips)
            }
        }
        motivationBanners.postValue(settings.motivationBanners)
        reminder.postValue(settings.reminderEnabled)
        completionSound.postValue(settings.completionSound)
        // These two flags come from PrefManager, not from the Settings record.
        tooltips.postValue(PrefManager.toolTip)
        todayTips.postValue(PrefManager.todayTipsEnable)
        //shown as "hour h min m", or "min min" when under an hour
        val timeString = getFormattedInterval(settings.reminderInterval)
        defaultAlarmTime.postValue("$timeString before")
    }

    fun setNotificationsAndReminders(isChecked: Boolean){
        settings.notifications = isChecked
        settings.save()
    }

    fun setDailyEmailReminder(isChecked: Boolean){
        settings.dailyEmailRemainder = isChecked
        settings.save()
    }

    fun setMorningRoutineReminderTime(time: Date){
        // Setting value directly must happen on the main thread. The same formatted text is stored
        // in the record, so the screen and the record agree.
        morningRoutineReminderTime.value = time.toStringFormat("h:mm a")
        settings.morningRoutineReminderTime = time.toStringFormat("h:mm a")
        settings.save()
    }

    fun setEveningRoutineReminderTime(time: Date){
        eveningRoutineReminderTime.value = time.toStringFormat("h:mm a")
        settings.eveningRoutineReminderTime = time.toStringFormat("h:mm a")
        settings.save()
    }

    fun setDailyEmilReminderTime(time: Date){
        emailReminderTimer.value = time.toStringFormat("h:mm a")
        // The email reminder time is stored in the morningReminderTimeX field.
        settings.morningReminderTimeX = time.toStringFormat("h:mm a")
        settings.save()
    }

    fun setWeeklySummaryReport(isChecked: Boolean){
        settings.weeklySummaryReport = isChecked
        settings.save()
    }

    /**
     * Returns false without saving for a Free plan, so the caller can undo the switch. A missing
     * account counts as allowed.
     */
    fun setDailyTips(isChecked: Boolean): Boolean {
        val account = Account.currentAccount()
        // if the use is free version we donot show the daily tips
        if (account != null && account.plan === Account.Plan.Free) {
            return false
        }
        saveDailyTipsChange(isChecked)

        return true
    }

    fun saveDailyTipsChange(isChecked: Boolean){
        settings.dailyTips = isChecked
        settings.save()
    }

    fun setMotivationBanners(isChecked: Boolean){
        settings.motivationBanners = isChecked
        settings.save()
    }

    fun setReminder(isChecked: Boolean){
        settings.reminderEnabled = isChecked
        settings.save()
    }

    fun setAlarmInterval(intervalInMinutes: Int){
        val timeStr = getFormattedInterval(intervalInMinutes)
        // For example, 90 minutes split into hour 1 and minute 30 shows "1 h 30 m before", and 45
        // minutes split into 0 and 45 shows "45 min before".
        defaultAlarmTime.postValue("$timeStr before")
        settings.reminderInterval = intervalInMinutes
        settings.save()
    }

    private fun getFormattedInterval(minute: Int): String {
        // From here on, the destructured minute hides the parameter of the same name.
        val (hour, minute) = getHourAndMinuteFromMinutes(minute)
        val timeString = if (hour > 0) "$hour h $minute m" else "$minute min"
        return timeString
    }

    // A java.util.Calendar day (7 Saturday, 1 Sunday, 2 Monday), kept where the calendars read it.
    fun setFirstDayOfTheWeek(day: Int) {
        PrefManager.firstDayOfTheWeek = day
    }

    fun setCompletionSound(isChecked: Boolean){
        settings.completionSound = isChecked
        settings.save()
    }

    fun setTooltips(isChecked: Boolean){
        // The clear is started with async and never awaited, so the controller may be notified
        // before the stored coach marks are gone.
        PrefManager.toolTip = isChecked

        //deleteAll CoachMark View
        cleanToolTipListAsync()

        //notify coach marks about the visibility change
        CoachMarkController.toolTipVisibilityChanged()
    }

    fun setTodayTips(isChecked: Boolean){
        PrefManager.todayTipsEnable = isChecked
        // Changing the option either way also resets the stored disable day to 0L.
        PrefManager.todayTipsDisableDay = 0L
    }

    /**
     * Returns a Deferred that no caller awaits.
     */
    private fun cleanToolTipListAsync() = GlobalScope.async {
        CoachMark.clearAsync()
    }
}
