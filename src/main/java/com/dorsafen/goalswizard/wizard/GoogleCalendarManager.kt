/*
 * Keeps tasks in step with a Google Calendar through the Calendar API client. initialize builds
 * the client for a chosen Google account, stores that account name in the current account's
 * settings and proves access with a list call. save and remove use that client, so they need an
 * initialize call first on the same instance. save turns a task into an event, building its
 * recurrence rule from the task's repeat fields, and writes the calendar and event ids back so a
 * later save updates the same event. The target calendar comes from a private preferences file and
 * falls back to the primary calendar.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.DateTime
import com.google.api.services.calendar.Calendar
import com.google.api.services.calendar.CalendarScopes
import com.google.api.services.calendar.model.Event
import com.google.api.services.calendar.model.EventDateTime
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Collections
import java.util.Date

class GoogleCalendarManager(private val context: Context) {

    /**
     * Set only by initialize(accountName); save throws if this is read before then, while remove's
     * catch swallows that failure.
     */
    private lateinit var calendarClient: Calendar
    /**
     * Private preferences file whose calendar id entry decides which calendar new events are
     * inserted into.
     */
    val sharedPref: SharedPreferences = context.getSharedPreferences("google_calendar", Context.MODE_PRIVATE)

    /**
     * Returns the stored calendar id, or "primary" when none is stored. Only inserts and the check
     * in initialize use this; updates and deletes use the id saved on the task.
     */
    private fun getCalendarId() : String {
        val googleCalendarID =  sharedPref.getString("google_calendar_by_calendar_id", "")

        return if (googleCalendarID.isNullOrEmpty()) "primary" else googleCalendarID
    }

    /**
     * Builds a fresh settings manager for the current account on each call, or returns null when
     * there is no current account.
     */
    private fun getAccountSettingsManager(): AccountSettingsManager? {
        val currentAccount = Account.currentAccount()

        return if (currentAccount != null) AccountSettingsManager(
            context,
            currentAccount
        ) else null
    }

    private val transport: HttpTransport = AndroidHttp.newCompatibleTransport()
    private val jsonFactory: JacksonFactory = JacksonFactory.getDefaultInstance()
    /**
     * OAuth2 credential limited to the calendar scope; its selected account is set in
     * initialize(accountName), and the client built there sends every request with it.
     */
    private val googleAccountCredential = GoogleAccountCredential.usingOAuth2(
        context,
        Collections.singleton(CalendarScopes.CALENDAR)
    )

    /**
     * With no current account this returns without building the client. With a current account but
     * no stored Google account name it throws, so callers pick an account first (see hasAccount
     * and getChooseAccountIntent).
     */
    @WorkerThread
    fun initialize() {
        val accountSettingsManager = getAccountSettingsManager()
        if (accountSettingsManager != null) {
            when(val accountName = accountSettingsManager.googleAccountName) {
                null -> throw WizardException(0, "")
                else -> initialize( accountName)
            }
        }
    }

    /**
     * Also records the name for the current account, if there is one, so the no-argument
     * initialize can rebuild the client later without asking again.
     */
    @WorkerThread
    fun initialize(accountName: String) {
        val accountSettingsManager = getAccountSettingsManager()
        if (accountSettingsManager != null) accountSettingsManager.googleAccountName = accountName
        // The account takes accountName as its name and the app's package name as its type.
        googleAccountCredential.selectedAccount = android.accounts.Account(
            accountName,
            context.packageName
        )
        calendarClient = Calendar.Builder(transport, jsonFactory, googleAccountCredential)
            // The same setting that points the app at the stand-in server points the calendar
            // client at it (stubs/server answers the calendar events calls).
            .apply { System.getProperty("wizard.serverURL")?.let { setRootUrl(it) } }
            .build()

        // Runs one list request on the configured calendar and discards the result, so a
        // permission or network failure is thrown from initialize itself instead of from a later
        // save.
        calendarClient.events().list(getCalendarId()).execute()
    }

    /**
     * True only when there is a current account and its settings hold a Google account name, the
     * one case in which initialize() builds the client instead of throwing.
     */
    fun hasAccount(): Boolean {
        val accountSettingsManager = getAccountSettingsManager()
        return (accountSettingsManager != null && accountSettingsManager.googleAccountName != null)
    }

    /**
     * Account picker intent from the same credential; starting it and handling its result are left
     * to the caller.
     */
    fun getChooseAccountIntent(): Intent {
        return googleAccountCredential.newChooseAccountIntent();
    }

    /**
     * Maps the task's repeat fields to one RRULE line, or returns null for an unknown repeat type
     * or missing days. repeatCount is the interval for Weekly, Monthly and PeriodDays, but the
     * position within the period for Weekly_Specific and Yearly, where repetitionInterval is the
     * interval; both are raised to at least 1. Example: Weekly, repeatCount 2, repeatDays "1,3"
     * gives RRULE:FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE.
     */
    private fun recurrenceRule(task: Task): String? {

        // End date in the basic date-time form that UNTIL takes; with no end date no UNTIL is
        // added and the rule never ends.
        val decodedRepeatUntil =
            if (task.endDate != null) task.endDate?.toStringFormat("yyyyMMdd'T'HHmmss'Z'") else null

        var repeatType = task.repeatType
        var repeatCount = maxOf(1, task.repeatCount)
        val repetitionInterval = maxOf(1, task.repetitionInterval)

        // check if 'exact Day' has been used combined with repetition interval
        if (repeatType == "PerDay") {
            // PerDay with chosen days becomes Weekly with interval 1, so repeatDays "1,5" yields
            // FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,FR instead of a plain daily rule.
            if (!task.repeatDays.isNullOrEmpty()) {
                repeatType = "Weekly"
                repeatCount = 1
            }
        }

        var decodedRecurrence: String? = null
        when (repeatType) {
            "PerDay" -> {
                // Plain PerDay repeats every day; repeatCount is not used here.
                decodedRecurrence = "RRULE:FREQ=DAILY;INTERVAL=1"
            }

            "Weekly" -> {
                if (!task.repeatDays.isNullOrEmpty()) {
                    decodedRecurrence =
                        "RRULE:FREQ=WEEKLY;INTERVAL=$repeatCount;BYDAY=${getDaysString(task.repeatDays!!)}"
                }
            }

            "Monthly" -> {
                if (!task.repeatDays.isNullOrEmpty()) {
                    // repeatDays is copied in as given, so it must already be a comma list of
                    // month days such as "1,15".
                    decodedRecurrence =
                        "RRULE:FREQ=MONTHLY;INTERVAL=${repeatCount};BYMONTHDAY=${task.repeatDays}"
                }
            }

            "Weekly_Specific",
            "Yearly" -> {
                val frequency = if (repeatType == "Yearly") "YEARLY" else "MONTHLY"

                var valuePart: String? = null
                var daysOfWeek: String? = null
                if (!task.repeatDays.isNullOrEmpty()) {
                    // 6 stands for the last occurrence in the period
                    if (repeatCount == 6) {
                        repeatCount = -1
                    }

                    // A numeric first entry means weekday numbers that each get the position as a
                    // prefix: Weekly_Specific with repeatDays "2", repeatCount 3 and interval 1
                    // gives RRULE:FREQ=MONTHLY;INTERVAL=1;BYDAY=3TU. Any other value is read as a
                    // named day group.
                    when (task.repeatDays?.split(",")?.first()?.toIntOrNull()) {
                        null -> {
                            // A named group lists all its weekdays and picks one with BYSETPOS:
                            // "weekday" with repeatCount 6 gives BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1.
                            // An unknown name gives an empty BYDAY.
                            daysOfWeek = when (task.repeatDays) {
                                "day" -> recurrenceDaysOfWeekWithDays(listOf("7", "1", "2", "3", "4", "5", "6"))
                                "weekday" -> recurrenceDaysOfWeekWithDays(listOf("1", "2", "3", "4", "5"))
                                "weekend_day" -> recurrenceDaysOfWeekWithDays(listOf("7", "6"))
                                else -> ""
                            }
                            valuePart = ";BYSETPOS=$repeatCount"
                        }

                        else -> daysOfWeek =
                            recurrenceDaysOfWeekWithDays(task.repeatDays?.split(",")!!, repeatCount)
                    }
                }

                val monthPart = if (repeatType == "Yearly") ";BYMONTH=${task.months}" else null

                // When no days are given, Yearly falls back to the month alone and Weekly_Specific
                // gets no rule.
                if (daysOfWeek != null) {
                    decodedRecurrence =
                        "RRULE:FREQ=$frequency;INTERVAL=${repetitionInterval};BYDAY=${daysOfWeek}${valuePart ?: ""}${monthPart ?: ""}"
                } else if (repeatType == "Yearly") {
                    decodedRecurrence =
                        "RRULE:FREQ=YEARLY;INTERVAL=$repetitionInterval;BYMONTH=${task.months}"
                }
            }

            "PeriodDays" -> {
                // Repeats every repeatCount days, so 3 gives FREQ=DAILY;INTERVAL=3.
                decodedRecurrence = "RRULE:FREQ=DAILY;INTERVAL=${repeatCount}"
            }
        }

        // UNTIL is appended only to a rule that exists, so an end date alone never creates one.
        if (!decodedRecurrence.isNullOrEmpty() && decodedRepeatUntil != null) {
            decodedRecurrence += ";UNTIL=${decodedRepeatUntil}"
        }

        return decodedRecurrence
    }

    /**
     * Turns weekday numbers 1 (Monday) to 7 (Sunday) into RRULE day codes, prefixed with
     * weekNumber unless it is 0: ["1","5"] with 2 gives "2MO,2FR", and with -1 gives "-1MO,-1FR".
     * Numbers outside 1–7 are dropped; a non-numeric entry throws NumberFormatException.
     */
    private fun recurrenceDaysOfWeekWithDays(
        daysOfWeek: List<String>,
        weekNumber: Int = 0
    ): String {
        val days = mutableListOf<String>()

        val numberString = when (weekNumber) {
            0 -> ""
            else -> weekNumber.toString()
        }
        daysOfWeek.forEach { day ->
            when (day.toInt()) {
                1 -> days.add("${numberString}MO")
                2 -> days.add("${numberString}TU")
                3 -> days.add("${numberString}WE")
                4 -> days.add("${numberString}TH")
                5 -> days.add("${numberString}FR")
                6 -> days.add("${numberString}SA")
                7 -> days.add("${numberString}SU")
            }
        }

        return days.joinToString(",")
    }


    /**
     * Get a String with days which are separated
     * by "," (e.g "MO,TU")
     */
    // Date "4,5,7" (Thursday, Friday & Sunday)
    // Google "TH,FR,SU"
    private fun getDaysString(daysString: String): String {
        // A number outside 1–7 maps to an empty entry, so "1,9" gives "MO,"; a non-numeric entry
        // throws NumberFormatException.
        val daysArray = daysString.split(",")
        val daysList = mutableListOf<String>()

        daysList += daysArray.map { day ->
            when (day.toInt()) {
                1 -> "MO" // Monday
                2 -> "TU" // Tuesday
                3 -> "WE" // Wednesday
                4 -> "TH" // Thursday
                5 -> "FR" // Friday
                6 -> "SA" // Saturday
                7 -> "SU" // Sunday
                else -> {
                    ""
                }
            }
        }

        return daysList.joinToString(",")
    }

    // 1 - Monday
    // 2 - Tuesday
    // 3 - Wednesday
    // 4 - Thursday
    // 5 - Friday
    // 6 - Saturday
    // 7 - Sunday
    private fun getDayOfWeek(date: Date): Int {
        val cal = java.util.Calendar.getInstance()
        cal.time = date
        // Shifts java.util.Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) onto the
        // Monday-first scale listed above.
        return when (cal.get(java.util.Calendar.DAY_OF_WEEK)) {
            java.util.Calendar.SUNDAY -> 7
            java.util.Calendar.MONDAY -> 1
            java.util.Calendar.TUESDAY -> 2
            java.util.Calendar.WEDNESDAY -> 3
            java.util.Calendar.THURSDAY -> 4
            java.util.Calendar.FRIDAY -> 5
            java.util.Calendar.SATURDAY -> 6
            else -> 0
        }
    }

    /**
     * Creates or updates the event for a task and records its calendar and event ids on the task
     * object without persisting the task. It needs a prior initialize, a non-null time in "h:mm a"
     * form, and a scheduleDate for recurring tasks or a date otherwise; if any is missing it
     * throws.
     */
    @WorkerThread
    fun save(task: Task) {

        val event = when {
            // A stored event id means the event is fetched from the calendar saved on the task, so
            // fields this method does not set are kept.
            task.googleCalendarEventId.isNullOrEmpty().not() -> {
                calendarClient.events().get(task.googleCalendarId, task.googleCalendarEventId)
                    .execute()
            }
            else -> Event()
        }

        // A cancelled event is made live again so the update shows it.
        if (event.status == "cancelled") event.status = "confirmed"
        event.summary = task.name
        event.description = task.notes
        event.recurrence = recurrenceRule(task)?.let { listOf(it) }

        // Recurring tasks start on their schedule date and one-off tasks on their date; the day
        // and the time are joined into one string and parsed back into a Date.
        val date =
            if (task.isRecurring) task.scheduleDate!!.toStringFormat("MM/dd/yyyy") else task.date!!.toStringFormat(
                "MM/dd/yyyy"
            )
        val time = task.time
        val fullTaskDateTime = "$date ${time!!}".toDate("MM/dd/yyyy h:mm a")
        val calendar = java.util.Calendar.getInstance()
        // RFC 3339 text as DateTime parses it (a "ZZZZZ" offset is "+0000" on a plain JVM, which it rejects).
        var dateTime =
            DateTime(fullTaskDateTime).toStringRfc3339()
        // 1440 minutes marks all-day; the event spans the task's day, ending (exclusively) the next day.
        if (task.duration == 24 * 60) { //For allDay events
            val dayFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            event.start = EventDateTime().setDate(DateTime(dayFormat.format(fullTaskDateTime)))
            calendar.time = fullTaskDateTime
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1)
            event.end = EventDateTime().setDate(DateTime(dayFormat.format(calendar.time)))
        } else {
            dateTime =
                DateTime(Date(fullTaskDateTime.time)).toStringRfc3339()
            // Timed events carry the device's default time zone id alongside the instant.
            event.start = EventDateTime().setDateTime(DateTime(dateTime)).setTimeZone(calendar.timeZone.id)

            calendar.time = fullTaskDateTime
            // Duration is in minutes, and 0 or less falls back to 30, so a 9:00 AM start with
            // duration 0 ends at 9:30 AM.
            calendar.add(java.util.Calendar.MINUTE, if (task.duration > 0) task.duration else 30)

            event.end = EventDateTime().setDateTime(DateTime(calendar.time.time))
                .setTimeZone(calendar.timeZone.id)
        }

        // An event fetched by id already has one, so only a fresh Event() is inserted.
        val isNew = event.id == null
        val newEvent = if (isNew) {
            calendarClient.events().insert(getCalendarId(), event).execute()
        } else {
            calendarClient.events().update(task.googleCalendarId, event.id, event).execute()
        }
        // New events go to the calendar configured now, and that id is stored. Updated events stay
        // in the calendar saved on the task even if the setting has changed since.
        task.googleCalendarId = if (isNew) getCalendarId() else task.googleCalendarId
        task.googleCalendarEventId = newEvent.id
    }

    /**
     * Unlinks the task first, so its event id and calendar flag are cleared even when the delete
     * fails. Any exception, including one from a client that was never built, is printed and
     * swallowed; the task is not saved here.
     */
    @WorkerThread
    fun remove(task: Task) {
        try {
            val eventId = task.googleCalendarEventId
            task.googleCalendarEventId = null
            task.isAddedToGoogleCalendar = false
            calendarClient.events().delete(task.googleCalendarId, eventId).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
