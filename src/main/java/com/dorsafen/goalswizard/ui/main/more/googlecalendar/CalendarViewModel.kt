/*
 * Exposes the device's calendars and their events to the UI as LiveData, and keeps the Google
 * Calendar setting and the Google Calendar connection in step. calendarInit and eventInit read the
 * CalendarContract content provider through a ContentResolver and collect rows into two mutable
 * lists held by the view model. eventInit turns events into Task objects: one-off events inside a
 * short window and recurring events whose series has not ended. Events from several calendars
 * gather across calls and reach eventsViewModel only when a call comes from the UI. Settings work
 * (initialize, setGoogleCalendar) and GoogleCalendarManager setup run on GlobalScope coroutines,
 * and auth failures are handed to handlers on the main thread.
 */
package com.dorsafen.goalswizard.ui.main.more.googlecalendar

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.wizard.GoogleCalendarManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInstance
import com.dorsafen.goalswizard.wizard.database.models.RecurringRule
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CalendarViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Stays null until initialize finds at least one Settings row; while it is null,
     * setGoogleCalendar still updates googleCalendar but stores and saves nothing.
     */
    private var settings: Settings? = null

    /**
     * Receives the calendarsResult list object itself rather than a copy, so later clears and
     * refills change the list an observer already holds.
     */
    val calendarsViewModel: MediatorLiveData<List<CalendarsInstance>> = MediatorLiveData()
    /**
     * Posted only by eventInit when isFromUI is true, with the accumulated eventsResult list.
     */
    val eventsViewModel: MediatorLiveData<List<Task>> = MediatorLiveData()
    val googleCalendar: MutableLiveData<Boolean> = MutableLiveData()

    var selectCalendarForTask: Task? = null

    /**
     * Both are passed to the content queries and are never assigned in this class, so the calendar
     * query has no filter.
     */
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val calendarsResult = mutableListOf<CalendarsInstance>()
    /**
     * A var because eventInit replaces it with a filtered copy before adding new rows.
     */
    private var eventsResult = mutableListOf<Task>()
    private val calendarsUri: Uri = CalendarContract.Calendars.CONTENT_URI
    private val eventUri: Uri = CalendarContract.Events.CONTENT_URI
    internal val googleCalendarManager: GoogleCalendarManager = GoogleCalendarManager(app)

    var state: CalendarsSyncState = CalendarsSyncState.ImportExport

    /**
     * Loads the settings off the main thread and keeps only the first row; an empty result leaves
     * settings null and posts nothing.
     */
    fun initialize() = GlobalScope.launch {
        val settingsList = Settings.get().await()
        val settings = settingsList.firstOrNull() ?: return@launch
        this@CalendarViewModel.settings = settings
        // postValue is used because this runs on a background coroutine, not the main thread.
        googleCalendar.postValue(this@CalendarViewModel.settings?.googleCalendar)
    }

    fun removeGoogleCalendarEvents() = GlobalScope.launch {
        removeGoogleCalendarEventsInternal()
    }

    fun resetState() {
        state = CalendarsSyncState.ImportExport
    }

    /**
     * Should be called after initialize has loaded settings, or the choice is shown but not
     * persisted.
     */
    fun setGoogleCalendar(isChecked: Boolean) {
        settings?.googleCalendar = isChecked
        saveSettings()
        googleCalendar.postValue(isChecked)
    }

    @SuppressLint("MissingPermission")
    fun calendarInit(context: Context) {
        // Clears the list first so that repeated calls replace the calendar list instead of
        // appending duplicates.
        if (calendarsResult.size > 0) calendarsResult.clear()
        val cr = context.contentResolver

        val cur = cr.query(
            calendarsUri, arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_SYNC1,
                CalendarContract.Calendars.ACCOUNT_TYPE
            ), selection, selectionArgs, null
        )
        if (cur != null) {
            while (cur.moveToNext()) {
                // Each column read here is in the projection, so getColumnIndex finds it.
                val calendarID = cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID))
                val calendarDisplayName =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                val calendarName =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                // Nullable text columns default to an empty string; the display name and account
                // name are passed on as read.
                val calendarColor =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
                        ?: ""
                val calendarLevel =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL))
                        ?: ""
                val cal_sync1 =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CAL_SYNC1)) ?: ""
                val accountType =
                    cur.getString(cur.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE)) ?: ""
                // The account name goes into the third constructor argument, the one filled from
                // calendarName.
                calendarsResult.add(
                    CalendarsInstance(
                        calendarID,
                        calendarDisplayName,
                        calendarName,
                        calendarColor,
                        calendarLevel,
                        cal_sync1,
                        accountType
                    )
                )
            }
        }
        cur?.close()
        // Posted even when the cursor was null, so observers then get an empty list.
        calendarsViewModel.postValue(calendarsResult)
    }

    /**
     * UI entry point that always posts the event list when reading finishes.
     */
    fun eventInitFromFragment(context: Context, calendarInfo: CalendarsInfo) {
        eventInit(context, calendarInfo, true)
    }

    @SuppressLint("MissingPermission")
    fun eventInit(context: Context, calendarInfo: CalendarsInfo, isFromUI: Boolean = false) {
        // Drops this calendar's earlier tasks, and any task without a googleCalendarId, so a
        // re-read replaces them instead of duplicating them. Tasks are tagged by
        // calendarInfo.calendarId, but the query below filters on calendarInfo.id.
        eventsResult = eventsResult.filter { it.calendarId != calendarInfo.calendarId && !it.googleCalendarId.isNullOrEmpty()}.toMutableList()

        val cr = context.contentResolver
        // A null projection returns every event column; the selection is built by string
        // concatenation rather than bound arguments.
        val cur = cr.query(eventUri,
            null,
            CalendarContract.Events.CALENDAR_ID + " = " + calendarInfo.id, selectionArgs, null)

        if (cur != null) {
            while (cur.moveToNext()) {
                // The sync id becomes the task's googleCalendarId, which deleteById matches on.
                val id = cur.getString(cur.getColumnIndex(CalendarContract.Events._SYNC_ID))
                // A non-null original sync id marks a changed instance of a recurring series; such
                // rows are skipped below when they carry no rule of their own.
                val originalId = cur.getString(cur.getColumnIndex(CalendarContract.Events.ORIGINAL_SYNC_ID))
                val title = cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE))
                val description = cur.getString(cur.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                val dtStart = cur.getString(cur.getColumnIndex(CalendarContract.Events.DTSTART))
                val dtEnd = cur.getString(cur.getColumnIndex(CalendarContract.Events.DTEND))
                val rRule = cur.getString(cur.getColumnIndex(CalendarContract.Events.RRULE))
                val duration = cur.getString(cur.getColumnIndex(CalendarContract.Events.DURATION))
                val allDay = cur.getInt(cur.getColumnIndex(CalendarContract.Events.ALL_DAY))
                // In CalendarContract a status of 1 means the user accepted; it sets
                // task.appointment below.
                val participationStatus = cur.getInt(cur.getColumnIndex(CalendarContract.Events.SELF_ATTENDEE_STATUS))
                // Case-sensitive check: any event whose description contains "Goals" is not
                // imported.
                val goals = description?.contains("Goals") ?: false
                // DTSTART holds epoch milliseconds.
                val startDate = Date(dtStart.toLong())
                if (title != null && !goals) {
                    if (rRule == null) {
                        if (originalId != null) continue
                        // Keeps one-off events that start strictly after two days ago and strictly
                        // before one month from now; an event three days old or forty days ahead
                        // is dropped.
                        if (startDate.after(Date().addDays(-2)) && startDate.before(
                                Date().addMonths(
                                    1
                                )
                            )
                        ) {
                            // Whole minutes between start and end, for example 09:00 to 10:30
                            // gives 90; an event with no end gets 0.
                            var dur: Long = if(dtEnd != null) calculateDatesDuration(startDate, Date(dtEnd.toLong()))  else 0L
                            // The 12-hour US pattern gives text like "09:30 PM"; for all-day
                            // events the removeTime result is formatted, or the current time when
                            // it returns null.
                            val startTime = if (allDay == 1) {
                                SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.US
                                ).format(startDate.removeTime() ?: Date())
                            } else {
                                SimpleDateFormat(
                                    "hh:mm aa",
                                    Locale.US
                                ).format(startDate)
                            }
                            // startDate keeps only the result of removeTime, and the time of day
                            // travels separately as startTime text.
                            val task = Task(
                                title = title,
                                startDate = startDate.removeTime() ?: Date(),
                                startTime = startTime,
                                duration = dur.toInt(),
                                note = description,
                                googleCalendarId = id,
                                calendarId = calendarInfo.calendarId,
                                isThisTaskIsAppointment = true,
                                isFromGoogleCalendar = true
                            )
                            task.appointment = participationStatus == 1
                            eventsResult.add(task)
                        }
                    } else {
                        // The RRULE text and the first start date are turned into the schedule
                        // fields used below.
                        val rule = RecurringRule.newRule(rRule, startDate)
                        // Skips series whose end date is set and not later than now; series with
                        // no end date are always kept.
                        if (rule.endDate != null && (rule.endDate == null || !(rule.endDate
                                ?: Date()).after(Date()))
                        ) continue

                        // Recurring rows take their length from DURATION: all-day events are fixed
                        // at 1440 minutes, "PT1H30M" gives 90, and text the parser rejects gives
                        // 0.
                        val dur: Int = if (duration != null) {
                            if (allDay == 1) 1440 else try {
                                rfc2445ToMilliseconds(duration)
                                    .div(1000)
                                    .div(60)
                                    .toInt()
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                                0
                            }
                        } else 0

                        val startTime = if (allDay == 1) {
                            SimpleDateFormat(
                                "hh:mm aa",
                                Locale.US
                            ).format(startDate.removeTime() ?: Date())
                        } else {
                            SimpleDateFormat(
                                "hh:mm aa",
                                Locale.US
                            ).format(startDate)
                        }

                        // Recurring tasks use scheduleDate and the rule's fields instead of a
                        // single startDate.
                        val task = Task(
                            title = title,
                            scheduleDate = rule.scheduleDate,
                            startTime = startTime,
                            duration = dur,
                            note = description,
                            days = rule.days,
                            month = rule.months,
                            googleCalendarId = id,
                            calendarId = calendarInfo.calendarId,
                            isThisTaskIsAppointment = true,
                            isFromGoogleCalendar = true,
                            daysInMonth = rule.repetitionInterval,
                            repeatEveryDays = rule.interval,
                            repeatEveryWeeks = rule.frequency,
                            repeatEvery = true,
                            endDate = rule.endDate
                        )
                        task.appointment = participationStatus == 1
                        eventsResult.add(task)
                    }
                }

            }
        }
        cur?.close()
        // Calls with isFromUI false only gather rows, so several calendars can be loaded before
        // one post.
        if (isFromUI) eventsViewModel.postValue(eventsResult)
    }

    /**
     * Truncates to whole minutes, so 89,999 ms gives 1; an end before the start gives a negative
     * value.
     */
    private fun calculateDatesDuration(start: Date, end: Date): Long {
        val diffInMs = end.time - start.time
        return diffInMs/1000/60
    }

    /**
     * Loops over a copy so that removing from eventsResult inside the loop does not break the
     * iteration; every entry with the id is visited.
     */
    fun deleteById(id: String) {
        for (task in eventsResult.toMutableList()) {
            if (task.googleCalendarId == id) {
                if (eventsResult.size < 2) eventsResult.clear() else eventsResult.remove(task)
            }
        }
    }

    /**
     * Posts the emptied calendar list but does not post to eventsViewModel, so its observers keep
     * their last value.
     */
    fun clearAllData() {
        eventsResult.clear()
        calendarsResult.clear()
        calendarsViewModel.postValue(calendarsResult)
    }

    /**
     * Setup runs off the main thread; each error handler runs on Main, and only if the fragment
     * still has an activity when the error is caught.
     */
    fun initGoogleCalendar(fragment: Fragment) {
        GlobalScope.launch {
            try {
                googleCalendarManager.initialize()
            } catch (e: UserRecoverableAuthIOException) {
                if (fragment.activity != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        handleRecoverableAuthError(fragment, e)
                    }
                }
            } catch (e: Exception) {
                if (fragment.activity != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        handleInitializeError(fragment, this@CalendarViewModel)
                    }
                }
            }
        }
    }

    /**
     * Same flow as initGoogleCalendar, but for a chosen account name, with its own
     * recoverable-error handler.
     */
    fun setGoogleAccountName(fragment: Fragment, accountName: String) {
        GlobalScope.launch {
            try {
                googleCalendarManager.initialize(accountName)
            } catch (e: UserRecoverableAuthIOException) {
                if (fragment.activity != null) {
                    if (fragment.activity != null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            handleAccountRecoverableError(fragment, e)
                        }
                    }
                }
            } catch (e: Exception) {
                // Logs other failures to Firebase Analytics with the exception text and the
                // current account's email, or "no email".
                Firebase.analytics.logEvent("cal_acc_select_error") {
                    param("description", "$e, User: ${Account.currentAccount()?.email ?: "no email"}")
                }
                if (fragment.activity != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Uses the application context, so the toast does not depend on the
                        // fragment's context.
                        Toast.makeText(
                            app.applicationContext,
                            e.localizedMessage,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    // Parses an RFC 2445 duration such as "P1DT2H30M" into milliseconds.
    @Throws(IllegalArgumentException::class)
    private fun rfc2445ToMilliseconds(str: String?): Long {
        // Throws on null or empty input; eventInit catches this and uses 0 minutes.
        if (str == null || str.isEmpty()) throw IllegalArgumentException("Null or empty RFC string")

        val len = str.length
        var value: Int
        var index = 0

        // An optional leading sign; a '-' makes the whole result negative, so "-PT15M" gives
        // -900000.
        val sign: Int = when (str[index]) {
            '-' -> {
                ++index
                -1
            }
            '+' -> {
                ++index
                1
            }
            else -> 1
        }

        if (len < index) return 0

        // After the sign the text must start with 'P', or it is rejected.
        if (str[index] != 'P') throw IllegalArgumentException("Duration.parse(str='$str') expected 'P' at index=$index")
        ++index

        // A 'T' directly after 'P' is skipped here; a later 'T' is skipped inside the loop.
        if (str[index] == 'T') ++index

        var weeks = 0
        var days = 0
        var hours = 0
        var mins = 0
        var secs = 0

        value = 0
        // Digits build up a number until a unit letter stores it, so "PT2H30M" stores hours 2 and
        // then minutes 30. A repeated unit overwrites the earlier value.
        loop@ for (i in index until len) {
            val ch = str[i].code
            // ASCII '0' through '9'.
            if (0x30 <= ch && ch < 0x3A) {
                value = 10 * value + (ch - 0x30)
                continue
            }
            when (ch) {
                'W'.code -> weeks = value
                'D'.code -> days = value
                'H'.code -> hours = value
                'M'.code -> mins = value
                'S'.code -> secs = value
                'T'.code -> continue@loop
                else -> throw IllegalArgumentException("Duration.parse(str='$str') unexpected char '${ch.toChar()}' at index=${i}")
            }

            // Resets after each stored unit so the next number starts from zero.
            value = 0
        }

        // For "P1DT2H30M": 60 * (30 + 60 * (2 + 24 * 1)) = 95,400 seconds, so 95,400,000 ms.
        return sign * (1000L * (secs + 60 * (mins + 60 * (hours + 24 * (days + 7 * weeks)))))
    }

    /**
     * Runs on Main and waits for the save to finish; a null settings saves nothing.
     */
    private fun saveSettings() = GlobalScope.launch(Dispatchers.Main) {
        settings?.save()?.await()
    }
}
