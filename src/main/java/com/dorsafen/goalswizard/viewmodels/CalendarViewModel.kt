/*
 * Reads the device's calendars and events through the Android calendar content provider, turns
 * events into Task objects, and publishes both lists through LiveData. The same mutable lists,
 * calendarsResult and eventsResult, are refilled or filtered in place and then posted, so
 * observers hold references that later calls keep changing. eventInit replaces only the entries of
 * the calendar it is given and leaves other calendars' events in place. The Google Calendar toggle
 * lives in a Settings row that initialize must load before setGoogleCalendar can save anything.
 * Other methods delete imported tasks and start the Google account and authorization flows.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import android.content.Context
import android.provider.CalendarContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.wizard.GoogleCalendarManager
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInstance
import com.dorsafen.goalswizard.wizard.database.models.RecurringRule
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CalendarViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Each post hands over the view model's own list object, not a copy, so anything an observer
     * keeps is changed by later calls.
     */
    val calendarsViewModel = MediatorLiveData<List<CalendarsInstance>>()
    val eventsViewModel = MediatorLiveData<List<Task>>()

    private val calendarsResult = mutableListOf<CalendarsInstance>()
    /**
     * A var because eventInit swaps in a filtered copy, while calendarsResult is only cleared and
     * refilled.
     */
    private var eventsResult = mutableListOf<Task>()

    private val calendarsUri = CalendarContract.Calendars.CONTENT_URI
    private val eventUri = CalendarContract.Events.CONTENT_URI
    /**
     * Both stay null in this class, so the calendars query is unfiltered and the events query
     * filters only by its inline CALENDAR_ID clause.
     */
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null


    val googleCalendar = MutableLiveData<Boolean>()
    internal val googleCalendarManager = GoogleCalendarManager(app)

    /**
     * Only resetState writes this in this class, always back to ImportExport.
     */
    var state: CalendarsSyncState = CalendarsSyncState.ImportExport

    lateinit var settings: Settings

    /**
     * Runs on GlobalScope, so the work is not cancelled when the view model is cleared.
     */
    fun initialize() = GlobalScope.launch {
        // settings is assigned only when a Settings row exists; setGoogleCalendar before that
        // does nothing.
        val settings = Settings.get().await().firstOrNull()

        // The local val shadows the field, which is why the assignment needs the
        // this@CalendarViewModel qualifier.
        settings?.let {
            this@CalendarViewModel.settings = settings
            googleCalendar.postValue(settings.googleCalendar)
        }
    }

    /**
     * Only tasks flagged importedEvent are touched; if there are none, both calls get empty lists.
     */
    fun removeGoogleCalendarEvents() = GlobalScope.launch {
        val tasks = Task.get().await()
        val deleteTasks = tasks.filter {
            it.importedEvent
        }

        // Reminders for the imported tasks are removed before the tasks are deleted in one batch
        // of Delete operations.
        Reminder.removeReminders(deleteTasks)

        val operations = deleteTasks.map {
            ObjectController.OperationType.Delete to it
        }

        Task.manyOperations(operations)
    }

    fun resetState() {
        state = CalendarsSyncState.ImportExport
    }

    fun setGoogleCalendar(isChecked: Boolean) {
        if (!::settings.isInitialized) {
            return
        }
        settings.googleCalendar = isChecked
        settings.save()

        googleCalendar.postValue(isChecked)
    }

    /**
     * Runs the query on the caller's thread, and the provider needs calendar read permission.
     */
    fun calendarInit(context: Context) {
        // Clearing first keeps repeated calls from adding duplicate calendars.
        if (calendarsResult.size > 0) {
            calendarsResult.clear()
        }
        val contentResolver = context.contentResolver
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_SYNC1,
            CalendarContract.Calendars.ACCOUNT_TYPE)
        val calCursor = contentResolver.query(calendarsUri, projection, selection, selectionArgs, null)
        // A null cursor leaves the list empty, and that empty list is still posted.
        if (calCursor != null) {
            while (calCursor.moveToNext()) {
               val id = calCursor.getLong(calCursor.getColumnIndex(CalendarContract.Calendars._ID))
               val calendarName = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
               val accountName = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
               // Color and the later optional columns are read as strings, with null replaced by
               // an empty string.
               val color = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR)) ?: ""
               val accessLevel = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL)) ?: ""
               val calSyncOne = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.CAL_SYNC1)) ?: ""
               val accountType = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE)) ?: ""

                calendarsResult.add(
                    CalendarsInstance(
                        id,
                        calendarName,
                        accountName,
                        color,
                        accessLevel,
                        calSyncOne,
                        accountType
                    )
                )
            }
        }
        calCursor?.close()

        calendarsViewModel.postValue(calendarsResult)
    }

    /**
     * Refreshes one calendar's events: it drops that calendar's old tasks, queries its events and
     * adds recurring and near-term one-off events as imported tasks.
     */
    fun eventInit(context: Context, calendarInfo: CalendarsInfo) {
        // Keeps tasks from other calendars and drops any task whose googleCalendarId is null or
        // empty. For example, with tasks from calendars A and B, a call for A keeps B's tasks and
        // rebuilds A's.
        eventsResult = eventsResult.filter {
            it.googleCalendarId != calendarInfo.calendarId && !it.googleCalendarId.isNullOrEmpty()
        }.toMutableList()

        val contentResolver = context.contentResolver
        // The filter uses calendarInfo.id, but tasks are tagged with calendarInfo.calendarId, and
        // that tag is what the filter above matches on.
        val eventCursor = contentResolver.query(eventUri, null, "${CalendarContract.Events.CALENDAR_ID} = " + calendarInfo.id, selectionArgs, null)
            ?.apply {
                while (this.moveToNext()) {
                    val syncId = this.getString(this.getColumnIndex(CalendarContract.Events._SYNC_ID))
                    val originalSyncId = this.getString(this.getColumnIndex(CalendarContract.Events.ORIGINAL_SYNC_ID))
                    val title = this.getString(this.getColumnIndex(CalendarContract.Events.TITLE))
                    val description = this.getString(this.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                    val dtstart = this.getString(this.getColumnIndex(CalendarContract.Events.DTSTART))
                    val dtend = this.getString(this.getColumnIndex(CalendarContract.Events.DTEND))
                    val rRule = this.getString(this.getColumnIndex(CalendarContract.Events.RRULE))
                    val duration = this.getString(this.getColumnIndex(CalendarContract.Events.DURATION))
                    val allDay = this.getInt(this.getColumnIndex(CalendarContract.Events.ALL_DAY))
                    // DTSTART holds epoch milliseconds, so it converts straight to a Date.
                    val startDate = Date(dtstart.toLong())

                    // Events with no title are skipped entirely.
                    title?.let {
                        if (rRule != null) {
                            val recurringRule = RecurringRule.newRule(rRule, startDate)

                            // A recurring rule whose end date is not after now has ended and is
                            // skipped, while a rule with no end date is kept.
                            if (recurringRule.endDate != null && recurringRule.endDate?.after(Date()) == false) {
                                return@let
                            }

                            var durationMinutes = 0

                            // All-day events count as 1440 minutes. Otherwise the RFC 2445
                            // duration is converted, so "PT1H30M" gives 5,400,000 ms, which is 90
                            // minutes. A malformed value gives 0.
                            if (duration != null) {
                                if (allDay == 1) {
                                    durationMinutes = 1440
                                } else {
                                    durationMinutes = try {
                                        (rfc2445ToMilliseconds(duration) / 1000 / 60).toInt()
                                    } catch (err: IllegalArgumentException) {
                                        0
                                    }
                                }
                            }

                            // All-day events format the value from removeTime instead of the raw
                            // start instant.
                            val startTime = if (allDay == 1) {
                                SimpleDateFormat("hh:mm aa", Locale.US)
                                    .format(startDate.removeTime()!!)
                            } else {
                                SimpleDateFormat("hh:mm aa", Locale.US)
                                    .format(startDate)
                            }

                            val task = Task(
                                name = title,
                                time = startTime,
                                scheduleDate = recurringRule.scheduleDate,
                                duration = durationMinutes,
                                repeatDays = recurringRule.days,
                                months = recurringRule.months,
                                endDate = recurringRule.endDate,
                                repeatCount = recurringRule.interval,
                                isRecurring = true,
                                repeatType = recurringRule.frequency,
                                repetitionInterval = recurringRule.repetitionInterval,
                                googleCalendarEventId = syncId,
                                importedEvent = true,
                                googleCalendarId = calendarInfo.calendarId,
                                notes = description
                            )

                            eventsResult.add(task)
                        } else if (originalSyncId !== null) {
                            return@let
                        } else {
                            // One-off events are kept only if they start strictly after the
                            // two-days-back bound and strictly before the one-month-ahead bound.
                            val now = Date()
                            val ago = now.addDays(-2)
                            val month = now.addMonths(1)
                            if (startDate.after(ago) && startDate.before(month)) {
                                val startTime = if (allDay == 1) {
                                    SimpleDateFormat("hh:mm aa", Locale.US)
                                        .format(startDate.removeTime()!!)
                                } else {
                                    SimpleDateFormat("hh:mm aa", Locale.US)
                                        .format(startDate)
                                }

                                // The duration is in minutes from DTEND minus DTSTART, so 10:00 to
                                // 11:30 gives 90. With no DTEND it is 0.
                                val duration = if (dtend != null) {
                                    calculateDatesDuration(startDate, Date(dtend.toLong()))
                                } else {
                                    0L
                                }

                                // The first two positional arguments are the name and the start
                                // day from removeTime.
                                val task = Task(title, startDate.removeTime()!!, startTime, googleCalendarId = calendarInfo.calendarId, duration = duration.toInt(), googleCalendarEventId = syncId, importedEvent = true, notes = description)

                                eventsResult.add(task)
                            }
                        }
                    }
                }
            }
        eventCursor?.let {
            it.close()
        }

        // Posted on every call, even when nothing was added.
        eventsViewModel.postValue(eventsResult)
    }

    /**
     * Integer division truncates, so a gap of 89 seconds gives 1 minute.
     */
    private fun calculateDatesDuration(firstDate: Date, secondDate: Date) =
        (secondDate.time - firstDate.time) / 1000 / 60

    fun deleteById(id: String) {

        // Iterating a copy lets matching events be removed from eventsResult without a
        // ConcurrentModificationException.
        for (event in ArrayList(eventsResult)) {
            if (event.googleCalendarId == id) {
                // With fewer than two entries, the matching event is the only one, so clearing has
                // the same effect as removing it.
                if (eventsResult.size < 2) {
                    eventsResult.clear()
                } else {
                    eventsResult.remove(event)
                }
                // Posts once for each removed event, not once at the end.
                eventsViewModel.postValue(eventsResult)
            }
        }
    }

    /**
     * Empties both lists in place and posts them, so observers get empty lists.
     */
    fun clearAllData() {
        eventsResult.clear()
        eventsViewModel.postValue(eventsResult)

        calendarsResult.clear()
        calendarsViewModel.postValue(calendarsResult)
    }

    /**
     * Parses an RFC 2445 duration such as "-P1D" or "PT15M" into signed milliseconds. A leading
     * '+' or '-' sets the sign, and 'P' is required after it.
     */
    @Throws(IllegalArgumentException::class)
    private fun rfc2445ToMilliseconds(duration: String): Long {
        if (duration.isEmpty()) {
            throw IllegalArgumentException("Null or empty RFC string")
        }

        val len = duration.length
        var index = 0
        val sign: Int
        val c = duration[index]
        when (c) {
            '-' -> { sign = -1; index++ }
            '+' -> { sign = 1; index++ }
            else -> { sign = 1 }
        }

        if (len < index) {
            return 0
        }

        // Any other text, for example "1H", throws, and eventInit turns that into a duration of 0.
        if (duration[index] != 'P') {
            throw IllegalArgumentException("Duration.parse(str='$duration') expected 'P' at index=$index")
        }
        index++

        // An optional 'T' may follow the 'P'
        if (duration[index] == 'T') {
            index++
        }

        var weeks = 0
        var days = 0
        var hours = 0
        var minutes = 0
        var seconds = 0
        var n = 0
        // Digits accumulate into n until a unit letter assigns it. A repeated unit overwrites its
        // earlier value instead of adding to it.
        while (index < len) {
            val c = duration[index]
            if ('0' <= c && c <= '9') {
                n = (n * 10) + (c - '0')
                index++
                continue
            }

            // 'M' is always read as minutes, even before any 'T'.
            when (c) {
                'W' -> weeks = n
                'D' -> days = n
                'H' -> hours = n
                'M' -> minutes = n
                'S' -> seconds = n
                // A 'T' inside the value is skipped and keeps the pending number
                'T' -> {
                    index++
                    continue
                }
                else -> throw IllegalArgumentException(
                    "Duration.parse(str='$duration') unexpected char '$c' at index=$index"
                )
            }

            // Resetting n keeps the digits of one unit from carrying into the next.
            n = 0
            index++
        }

        // For example, "-P1D" gives 1000 × -1 × 86400 = -86,400,000.
        return 1000L * sign * (weeks * 604800 + days * 86400 + hours * 3600 + minutes * 60 + seconds)
    }

    // Request code 3 resolves the auth error, request code 2 picks an account
    fun initGoogleCalendar(fragment: Fragment) {
        // A UserRecoverableAuthIOException must be caught before the general Exception, or its
        // branch could never run. UI launches switch to the main dispatcher and are skipped when
        // the fragment has no activity.
        GlobalScope.launch {
            try {
                googleCalendarManager.initialize()
            } catch (e: UserRecoverableAuthIOException) {

                fragment.activity?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Request code 3 launches the authorization intent carried by the
                        // exception.
                        fragment.startActivityForResult(e.intent, 3)
                    }
                }
            } catch (e: Exception) {

                fragment.activity?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Any other failure opens the account chooser with request code 2.
                        fragment.startActivityForResult(googleCalendarManager.getChooseAccountIntent(), 2)
                    }
                }
            }
        }
    }

    /**
     * Same flow as initGoogleCalendar with the same request codes, but initializes the manager
     * with the given account name.
     */
    fun setGoogleAccountName(fragment: Fragment, accountName: String) {
        GlobalScope.launch {
            try {
                googleCalendarManager.initialize(accountName)
            } catch (e: UserRecoverableAuthIOException) {

                fragment.activity?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        fragment.startActivityForResult(e.intent, 3)
                    }
                }
            } catch (e: Exception) {

                fragment.activity?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        fragment.startActivityForResult(googleCalendarManager.getChooseAccountIntent(), 2)
                    }
                }
            }
        }
    }
}
