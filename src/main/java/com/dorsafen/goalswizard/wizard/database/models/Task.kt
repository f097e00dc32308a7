/*
 * Holds one planned activity, routine or habit, and turns its stored repeat and status fields into
 * flags, labels and calendar times. Constructor parameters are the persisted fields; JsonIgnore
 * fields are filled after loading by the setTask* helpers and setSubTasks from lists loaded
 * elsewhere. save() starts the Google Calendar sync without waiting, then awaits the base save and
 * updates reminders; delete() clears the calendar event and reminders before the base delete. The
 * sharing checks use the task's own shareObjects and fall back to the linked goal when that list
 * is empty, so setTaskLinkedGoal should run before setTaskShareObjects and the sharing checks.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Bitmap
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.dorsafen.goalswizard.numberName
import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.extensions.isAfternoon
import com.dorsafen.goalswizard.extensions.isEvening
import com.dorsafen.goalswizard.extensions.isMorning
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.MissedVSCompletedObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.YearlyStatsObject
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime
import org.joda.time.Minutes
import java.util.Date

/**
 * Because this is a data class, equals, hashCode, copy and toString use only the constructor
 * parameters; the body properties below (goal, occurrences, shareObjects, images, UI flags) are
 * ignored by them, and copy() does not carry them over.
 */
data class Task(


    /// Properties

    var name: String? = null,
    var date: Date? = null,
    var time: String? = null,
    var goalId: Long = 0,
    var notes: String? = null,
    var repeatDays: String? = null,
    var tagIds: MutableList<Long> = mutableListOf(),
    var type: String? = null,
    var durationType: String? = null,
    var duration: Int = 0,
    var categoryName: String? = null,
    var habitTypeId: Long = 0,
    var scheduleDate: Date? = null,
    var endDate: Date? = null,
    var targetValue: Double = 0.0,
    var repeatCount: Int = 1,
    var repeatType: String? = null,
    var isRecurring: Boolean = false,
    var priority: String? = null,   // "" / "High" / "Highest" / "Normal" / "Must do"
    var userId: Long? = null,
    var completedDate: Date? = null,
    var unit: String? = null,
    var status: String? = null,
    var repeatCountPerDay: Int = 1,
    var repetitionInterval: Int = 0,
    var months: String? = null,
    var googleCalendarEventId: String? = null,
    var googleCalendarId: String? = null,
    var timeInterval: Int = 0,
    var times: MutableList<String> = mutableListOf(),
    var dayParts: MutableList<String> = mutableListOf(),
    var importedEvent: Boolean = false,
    var numericalTarget: Double? = null,
    var numericalTargetUnit: String = "",


    /// Transient Properties

    @JsonIgnore var isAddedToGoogleCalendar: Boolean = false,
    @JsonIgnore var reminderEnabled: Boolean? = null,
    @JsonIgnore var reminderInterval: Int = 0,
    @JsonIgnore var timeKeeperWorking: Boolean = false,
    @JsonIgnore var workingTimekeeperTime: Long = 0L,

    ) : DataModel(), IShareObject {

    /// Transient Properties

    @JsonIgnore var goal: Goal? = null
    @JsonIgnore var isImageLoaded: Boolean = false
    @JsonIgnore var image: Bitmap? = null
    @JsonIgnore var imageFile: File? = null
    @JsonIgnore var tagsDisplayValue: String? = null
    @JsonIgnore var unitObject: Unit? = null
    // Searched by occurrenceWithDate; it stays empty until something outside this class fills it.
    @JsonIgnore var occurrences: MutableList<TaskOccurrence> = mutableListOf()
    @JsonIgnore var taskType: TaskType? = null
    @JsonIgnore var subTasksList: MutableList<SubTasks> = mutableListOf()
    @JsonIgnore var monthlyStats: MutableList<Int>? = null
    @JsonIgnore var weeklyStats: MutableList<Int>? = null
    @JsonIgnore var yearlyStats: MutableList<YearlyStatsObject>? = null
    @JsonIgnore var missedVSCompleted: MissedVSCompletedObject? = null
    // An empty list means the task has no sharing of its own, and isCollaborator, isReadOnly and
    // isSharedWithMe then ask the linked goal instead.
    @JsonIgnore var shareObjects: MutableList<ShareObject> = mutableListOf()
    // A sub-routine's routine (SubRoutinesViewModel).
    @JsonIgnore var isActive: Boolean = false
    @JsonIgnore var parentRoutineId: Long = 0
    @JsonIgnore var parentRoutine: Task? = null

    /// region Activity base's properties

    /// Properties
    @JsonIgnore
    val repeatTypeWeekly = "Weekly"

    // These instance values hold the same strings as the companion's REPEAT_TYPE_* constants, so
    // comparing repeatType against either one gives the same result.
    @JsonIgnore
    val repeatTypeMonthly = "Monthly"

    @JsonIgnore
    val repeatTypePerDay = "PerDay"

    @JsonIgnore
    val repeatTypePerWeek = "PerWeek"

    @JsonIgnore
    val repeatTypePeriodic = "PeriodDays"

    // For a PerDay task, repeatCount already counts the times per day; every other repeat type
    // keeps that count in repeatCountPerDay. Both results are clamped to at least 1, so a stored 0
    // gives 1.
    fun getPerDayFrequency(): Int {
        return if (this.isDailyRecurringActivity()) {
            Math.max(this.repeatCount, 1)
        } else {
            Math.max(this.repeatCountPerDay, 1)
        }
    }

    // An explicit "Morning" entry in dayParts wins; otherwise the time string is parsed. A null or
    // empty time, or a time that toTime cannot parse, gives false.
    val isMorning: Boolean
        get() = when {
            this.dayParts.contains(ACTIVITY_OBJECT_DAY_PART_MORNING) -> true
            this.time.isNullOrEmpty().not() -> {
                val timeStamp = this.time?.toTime()
                timeStamp?.isMorning() == true
            }
            else -> false
        }

    // Same rule as isMorning with the "Afternoon" tag. A task can be in more than one day part
    // when dayParts holds several tags.
    val isAfternoon: Boolean
        get() = when {
            this.dayParts.contains(ACTIVITY_OBJECT_DAY_PART_AFTERNOON) -> true
            this.time.isNullOrEmpty().not() -> {
                val timeStamp = time?.toTime()
                timeStamp?.isAfternoon() == true
            }
            else -> false
        }

    // Same rule as isMorning with the "Evening" tag and the evening time check.
    val isEvening: Boolean
        get() = when {
            this.dayParts.contains(ACTIVITY_OBJECT_DAY_PART_EVENING) -> true
            !this.time.isNullOrEmpty() -> {
                val timeStamp = this.time?.toTime()
                timeStamp?.isEvening() == true
            }
            else -> false
        }

    val isOnTime: Boolean
        get() = !this.isRecurring

    // Reading maps "" or "Normal" to Normal, "High" to High, and both "Highest" and "Must do" to
    // Highest; null or any other text reads as Normal. Writing stores "Highest", "High" or "" for
    // every other value, so a "Must do" task that is read and written back is stored as "Highest".
    var priorityLevel: PriorityType
        get() = if (priority == "" || priority == TASK_NORMAL) PriorityType.Normal else
            if (priority == TASK_HIGH)
                PriorityType.High else if (priority == TASK_HIGHEST || priority == TASK_MUST_DO) PriorityType.Highest
            else PriorityType.Normal
        set(value) {
            priority = when (value) {
                PriorityType.Highest -> TASK_HIGHEST
                PriorityType.High -> TASK_HIGH
                else -> ""
            }
        }

    fun isDailyRecurringActivity(): Boolean =
        this.repeatType == repeatTypePerDay

    // Weekly and Weekly_Specific tasks count as scheduled only when repeatDays is non-empty.
    // Monthly, PerDay, PerWeek, PeriodDays and Yearly are scheduled whatever their other fields
    // hold; a null or unknown repeatType is not.
    val isScheduled: Boolean
        get() = when {

            this.repeatType == repeatTypeWeekly ||
                    this.repeatType == REPEAT_TYPE_WEEKLY_SPECIFIC -> {
                this.repeatDays.isNullOrEmpty().not()
            }
            else -> {
                val scheduledType =
                    listOf(
                        repeatTypeMonthly, repeatTypePerDay,
                        repeatTypePerWeek, repeatTypePeriodic, REPEAT_TYPE_YEARLY
                    )
                this.repeatType in scheduledType
            }
        }

    // A recurring task is on hold when it is scheduled but has no scheduleDate. A one-time task is
    // on hold only through its status.
    val isOnHold: Boolean
        get() = if (this.isRecurring) (this.isScheduled && this.scheduleDate == null) else this.status == STATUS_ON_HOLD

    // Counterpart of isOnHold. A recurring task is put on hold by clearing scheduleDate and
    // resumed by setting it to Date().removeTime(). For a recurring task that is not isScheduled,
    // clearing scheduleDate still leaves isOnHold false.
    fun setupIsOnHold(value: Boolean) {
        if (!this.isRecurring) {
            this.status = if (value) STATUS_ON_HOLD else STATUS_NOT_STARTED
        } else {
            this.scheduleDate = if (value) null else Date().removeTime()
        }
    }

    // For recurring tasks, "completed" means endDate is set and is not after now. The setter
    // writes status for every task, which the recurring branch of the getter never reads. Setting
    // false leaves completedDate unchanged.
    var isCompleted: Boolean
        get() = if (this.isRecurring) this.endDate.let { it != null && it.after(Date()).not() }
        else this.status == STATUS_COMPLETED
        set(newValue) {
            if (newValue)
            {
                this.status = STATUS_COMPLETED
                this.completedDate = Date().removeTime()
            }else {
                this.status = STATUS_NOT_STARTED
            }
        }

    // Recurring tasks are never missed here. A one-time task is missed when its date is before
    // Date().removeTime() and its status is not Completed; a null date is never missed.
    val isMissedToDo: Boolean
        get() = if (this.isRecurring) {
            false
        } else {
            this.date != null && this.date!!.before(Date().removeTime()) && this.status != STATUS_COMPLETED

        }

    // Among recurring tasks, only a positive habitTypeId makes a Habit; the rest are Routines.
    // Non-recurring tasks are plain Activities.
    val activityType: ActivityType
        get() = if (this.isRecurring) {
            if (this.habitTypeId > 0) ActivityType.Habit
            else ActivityType.Routine
        } else ActivityType.Activity

    val repetitionText: String
        get() = when (this.repeatType) {
            // repeatDays is a comma list of day keys "1"-"6" for Mon-Sat and "7" for Sun, which is
            // moved to the front. For "1,3,7": "Mon", then ", Wed" gives "Mon, Wed", then "7"
            // rewrites it to "Sun, Mon, Wed". Keys outside 1-7 add no day name.
            repeatTypeWeekly -> {
                var text = ""
                this.repeatDays?.let {
                    val daysKey = it.split(",").toTypedArray()
                    daysKey.forEach { key ->
                        if (text.isNotEmpty() && key != "7") {
                            text += ", "
                        }
                        when (key) {
                            "1" -> text += "Mon"
                            "2" -> text += "Tue"
                            "3" -> text += "Wed"
                            "4" -> text += "Thu"
                            "5" -> text += "Fri"
                            "6" -> text += "Sat"
                            // Sunday goes first
                            "7" -> text = "Sun${(if (text.isNotEmpty()) ", " else "")}$text"
                        }
                    }
                }
                text
            }
            // A repeatDays value that is not one of the specific-day strings counts as a day list
            // (WeekOfMonth), so a day label plus the ordinal of repeatCount is shown. Other kinds
            // pass their enum ordinal plus one to specificDaysTypeName, so the label depends on
            // SpecificType's declaration order.
            REPEAT_TYPE_WEEKLY_SPECIFIC -> {
                val specificType = getSpecificType(this.repeatDays)
                if (specificType == SpecificType.WeekOfMonth) {
                    "$repeatDaysString - ${numberName(this.repeatCount)} week"
                } else "On the ${numberName(this.repeatCount)} ${specificType.ordinal.plus(1).specificDaysTypeName()}"
            }
            // repeatDays is shown as stored: "15" with repeatCount 2 gives "On 15 every 2 months".
            // A null repeatDays gives "".
            this.repeatTypeMonthly -> {
                if (this.repeatDays != null) {
                    val text = if (this.repeatCount > 1) "months" else "month"
                    "On ${this.repeatDays} every ${this.repeatCount} $text"
                } else ""
            }
            this.repeatTypePerDay -> {
                val text = if (this.repeatCount > 1) "times" else "time"
                "${this.repeatCount} $text per day"
            }
            this.repeatTypePerWeek -> {
                val text = if (this.repeatCount > 1) "times" else "time"
                "${this.repeatCount} $text per week"
            }
            // repeatCount 3 gives "Every 3 days"; any count of 1 or less gives "Every day".
            this.repeatTypePeriodic -> {
                val text = if (this.repeatCount > 1) "${this.repeatCount} days" else "day"
                "Every $text"
            }
            // months is a comma list, and RepetitionTextMonthString maps each entry to a label.
            // The year interval comes from repetitionInterval, not repeatCount: with 2 it reads
            // "of every 2 years". A null months gives "".
            REPEAT_TYPE_YEARLY -> {
                if (this.months != null) {
                    val text = this.months!!.split(",").toTypedArray()
                    val monthString = text.joinToString(separator = ", ") {
                        RepetitionTextMonthString(it)
                    }
                    "In $monthString of every ${if (this.repetitionInterval > 1) "${this.repetitionInterval} years" else "year"}"
                } else ""

            }
            else -> ""
        }

    // Longer variant used by textOfTask. Weekly uses the space-separated repeatDaysString, which
    // reads "Every Day" for seven keys. Monthly, PerWeek and PeriodDays get the perDayString
    // prefix. PerDay adds a new line with the day list when repeatDays is set: repeatCount 2 with
    // "1,2" gives "2 times per day \nMon Tue".
    val repetitionText2: String
        get() = when (this.repeatType) {
            repeatTypeWeekly -> {
                this.repeatDaysString
            }
            REPEAT_TYPE_WEEKLY_SPECIFIC -> {
                val specificType = getSpecificType(this.repeatDays)
                if (specificType == SpecificType.WeekOfMonth) {
                    "${this.repeatDaysString} - ${numberName(this.repeatCount)} week"
                } else "On the ${numberName(this.repeatCount)} ${specificType.ordinal.plus(1).specificDaysTypeName()}"
            }
            this.repeatTypeMonthly -> {
                if (this.repeatDays != null) {
                    val text = if (this.repeatCount > 1) "months" else "month"
                    "$perDayString" + "On ${this.repeatDays} every ${this.repeatCount} $text"
                } else ""
            }
            this.repeatTypePerDay -> {
                val text = if (this.repeatCount > 1) "times" else "time"
                "${this.repeatCount} $text per day ${if (this.repeatDays.isNullOrEmpty().not()) "\n" else ""}" + "${this.repeatDaysString}"
            }
            this.repeatTypePerWeek -> {
                val text = if (this.repeatCount > 1) "times" else "time"
                "$perDayString" + "${this.repeatCount} $text per week"
            }
            this.repeatTypePeriodic -> {
                val text = if (this.repeatCount > 1) "${this.repeatCount} days" else "day"
                "$perDayString" + "Every $text"
            }
            REPEAT_TYPE_YEARLY -> {
                if (this.months != null) {
                    val text = this.months!!.split(",").toTypedArray()
                    val monthString = text.joinToString(separator = ", ") {
                        RepetitionText2MonthString(it)
                    }
                    "In $monthString of every ${if (this.repetitionInterval > 1) "${this.repetitionInterval} years" else "year"}"
                } else ""

            }
            else -> ""
        }

    // repeatCountPerDay 3 gives "3 times per day\n"; 1 or less gives "", so no prefix line is
    // added.
    private val perDayString: String
        get() = if (this.repeatCountPerDay > 1) {
            "${this.repeatCountPerDay} times per day\n"
        } else ""

    // Any seven comma-separated entries give "Every Day", whatever they contain. The return inside
    // let is allowed because let is inline, so it exits the whole getter. Otherwise days are
    // joined with spaces, and "7" is placed first: "1,7" gives "Mon", then "Sun Mon".
    private val repeatDaysString: String
        get() {
            var text = ""
            this.repeatDays?.let {
                val key = it.split(",").toTypedArray()

                if (key.size == 7) {
                    return "Every Day"
                }

                key.forEach { str ->

                    if (text.isNotEmpty() && str != "7") {
                        text += " "
                    }

                    when (str) {
                        "1" -> text += "Mon"
                        "2" -> text += "Tue"
                        "3" -> text += "Wed"
                        "4" -> text += "Thu"
                        "5" -> text += "Fri"
                        "6" -> text += "Sat"
                        // Sunday goes first
                        "7" -> text = "Sun $text"
                    }
                }
            }

            return text
        }

    companion object : DataModel.CompanionController<Task>(Task::class) {
        /**
         * Accepts a Task or a TaskOccurrence (its task is used); any other value gives "". When
         * isHTML is true nothing is appended, so the result is "". The text is built from the
         * name, the notes on a new line, one bullet per subtask, and then either the repetition
         * text with the time, or the date or time.
         */
        fun textOfTask(any: Any, withDate: Boolean, isHTML: Boolean): String {

            val task = any as? Task ?: (any as? TaskOccurrence)?.task
            var text = ""

            task?.let {

                if (isHTML) return@let

                text += "${it.name}"

                if (it.notes.isNullOrEmpty()
                        .not()
                ) text += "\n${it.notes}"

                // An occurrence lists its own subTasks, which may be null and are then skipped; a
                // task uses subTasksList. A subtask with an empty name shows its parentSubTask's
                // name.
                val subTasks = if (any is TaskOccurrence) any.subTasks else it.subTasksList

                subTasks?.forEach { subTaskItem ->
                    text += "\n\u2022 ${subTaskItem.name.ifEmpty { subTaskItem.parentSubTask?.name }}"
                }

                // Recurring tasks show repetitionText2 plus " - time" when a time is set. One-time
                // tasks show the date as "MMM d, yyyy" when withDate is true and a date exists.
                // They show only the time when withDate is false. When withDate is true but the
                // date is null, nothing is added.
                text += "${if (it.isRecurring) {
                    "\n" + it.repetitionText2 + (if (it.time.isNullOrEmpty()) "" else " - ${it.time}")
                } else {
                    if (withDate && it.date != null) {
                        "\n${it.date?.toStringFormat("MMM d, yyyy")}"
                    } else if (withDate.not() && !it.time.isNullOrEmpty()) {
                        "\n${it.time}"
                    } else {
                        ""
                    }
                }}"

            }

            return text
        }

        /**
         * Exact matches pick Day, Weekday or WeekendDay. Any other non-empty value, such as a day
         * list "1,3", counts as WeekOfMonth, and null or empty gives None.
         */
        fun getSpecificType(repeatDays: String?): SpecificType = when {

            repeatDays.isNullOrEmpty() -> SpecificType.None
            ACTIVITY_OBJECT_SPECIFIC_DAY == repeatDays -> SpecificType.Day
            ACTIVITY_OBJECT_SPECIFIC_WEEKDAY == repeatDays -> SpecificType.Weekday
            ACTIVITY_OBJECT_SPECIFIC_WEEKEND_DAY == repeatDays -> SpecificType.WeekendDay
            else -> SpecificType.WeekOfMonth

        }

        // Drops the habit templates: recurring tasks with no schedule, which only the examples
        // list (HabitExampleViewModel) shows.
        fun filterNotShowTemplate(tasks: List<Task>): List<Task> =
            tasks.filter { !it.isRecurring || it.isScheduled }

        /**
         * Maps a 1-4 choice back to the repeatDays string. Choice 1 and unknown values both give
         * "", which getSpecificType reads as None rather than WeekOfMonth.
         */
        fun Int.specificDaysTypeString(): String {
            return when (this) {
                1 -> "" // Week OF a Month
                2 -> ACTIVITY_OBJECT_SPECIFIC_DAY
                3 -> ACTIVITY_OBJECT_SPECIFIC_WEEKDAY
                4 -> ACTIVITY_OBJECT_SPECIFIC_WEEKEND_DAY
                else -> ""
            }
        }

        /**
         * Label used by repetitionText and repetitionText2 for ordinal + 1 of SpecificType; values
         * outside 1-4 give "".
         */
        fun Int.specificDaysTypeName(): String {
            return when (this) {
                1 -> "week of month"
                2 -> "day"
                3 -> "weekday"
                4 -> "weekend day"
                else -> ""
            }
        }

        const val REPEAT_TYPE_WEEKLY = "Weekly"
        const val REPEAT_TYPE_PER_DAY = "PerDay"
        const val REPEAT_TYPE_PERIODIC = "PeriodDays"
        const val REPEAT_TYPE_YEARLY = "Yearly"
        const val REPEAT_TYPE_PER_WEEK = "PerWeek"
        const val REPEAT_TYPE_MONTHLY = "Monthly"
        const val REPEAT_TYPE_WEEKLY_SPECIFIC = "Weekly_Specific"

        /**
         * Values stored in repeatDays for Weekly_Specific tasks that repeat on a kind of day
         * rather than on listed weekdays.
         */
        const val ACTIVITY_OBJECT_SPECIFIC_DAY = "day"
        const val ACTIVITY_OBJECT_SPECIFIC_WEEKDAY = "weekday"
        const val ACTIVITY_OBJECT_SPECIFIC_WEEKEND_DAY = "weekend_day"

        /**
         * Tags stored in dayParts; they take priority over the time string in isMorning,
         * isAfternoon and isEvening.
         */
        const val ACTIVITY_OBJECT_DAY_PART_MORNING = "Morning"
        const val ACTIVITY_OBJECT_DAY_PART_AFTERNOON = "Afternoon"
        const val ACTIVITY_OBJECT_DAY_PART_EVENING = "Evening"

        /**
         * Status strings stored in status and compared by text, so spelling and case must match
         * exactly.
         */
        const val STATUS_COMPLETED = "Completed"
        const val STATUS_IN_PROGRESS = "In Progress"
        const val STATUS_MISSED = "Missed"
        const val STATUS_NOT_STARTED = "Not Started"
        const val STATUS_ON_HOLD = "On Hold"
        const val STATUS_RESCHEDULED = "Rescheduled"
        const val STATUS_SKIPPED = "Skipped"

        /**
         * Priority strings read by priorityLevel; "Must do" is read as Highest.
         */
        const val TASK_NORMAL = "Normal"
        const val TASK_HIGHEST = "Highest"
        const val TASK_HIGH = "High"
        const val TASK_MUST_DO = "Must do"
    }
    /// end region


    /// region --------------- Customized Methods ---------------

    override fun save(): Deferred<kotlin.Unit> {
        // The calendar sync is started but not awaited, so it runs alongside the base save below
        // and may finish after it; it does its own base save when it changes anything.
        this.checkGoogleCalendarAsync()
        return GlobalScope.async {
            // Read before the base save so it reflects whether objectId was 0 going in.
            // checkReminder adds reminders for a new task, and for an existing one it looks at
            // which properties changed.
            val isNewObject = this@Task.objectId == 0L
            super.save().await()
            // Runs only after the base save has finished, so reminders are built from the stored
            // state.
            this@Task.checkReminder(isNewObject)
        }
    }

    // Google Calendar
    private fun checkGoogleCalendarAsync(): Deferred<kotlin.Unit> = GlobalScope.async {

        // The calendar manager is initialised before each use. A task flagged as added is saved to
        // the calendar; an unflagged task that still has an event id has its event removed. Either
        // way the task is saved again afterwards. With no flag and no event id, nothing happens.
        try {
            val googleCalendarManager = Wizard.getInstance().googleCalendarManager
            googleCalendarManager.initialize()

            if (this@Task.isAddedToGoogleCalendar) {
                googleCalendarManager.save(this@Task)
                super.save().await()
            } else if (this@Task.googleCalendarEventId.isNullOrEmpty().not()) {
                googleCalendarManager.remove(this@Task)
                super.save().await()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            if(e !is WizardException)
                Firebase.analytics.logEvent("calendar_export_error") {
                    param("description", "$e, User: ${Account.currentAccount()?.email ?: "no email"}")
                }
        }

    }

    // Recurring tasks always use the occurrence-based Reminder calls and one-time tasks the
    // on-time calls. A new task gets reminders only when reminderEnabled is exactly true.
    private fun checkReminder(isNewObject: Boolean) {
        try {
            if (isNewObject) {
                if (this.reminderEnabled == true) {
                    if (this.isRecurring) Reminder.addFromOccurrences(this) else Reminder.addReminderFromOnTimeTask(this)
                }
            } else {
                // For an existing task, reminders are rebuilt only when name, date, time,
                // reminderEnabled, reminderInterval or status changed. If reminders are enabled, a
                // status change to Skipped, On Hold or Completed removes them; any other relevant
                // change adds them again. A false or null reminderEnabled removes them.
                val modified = super.getModifiedProperties()
                if (modified.has("name") || modified.has("date") || modified.has("time")
                    || modified.has("reminderEnabled") || modified.has("reminderInterval") || modified.has("status")) {
                    if (this.reminderEnabled == true) {
                        if (modified.has("status")) {
                            if (status == STATUS_SKIPPED || status == STATUS_ON_HOLD || status == STATUS_COMPLETED) {
                                if (this.isRecurring) Reminder.removeTaskReminders(this) else Reminder.removeFrom(this)
                            } else {
                                if (this.isRecurring) Reminder.addFromOccurrences(this) else Reminder.addReminderFromOnTimeTask(this)
                            }
                        } else {
                            if (this.isRecurring) Reminder.addFromOccurrences(this) else Reminder.addReminderFromOnTimeTask(this)
                        }
                    } else {
                        if (this.isRecurring) Reminder.removeTaskReminders(this) else Reminder.removeFrom(this)
                    }
                }
                // Subtask reminders are updated on every save of an existing task, even when none
                // of the fields above changed.
                Reminder.updateReminderForSubTaskOfTask(this, modified)
            }
        } catch (e: Exception) {
            // Failures are only printed, so the Deferred returned by save() still completes
            // normally.
            e.printStackTrace()
        }
    }

    // Cleanup runs in three steps, each with its own error handling. The calendar event is removed
    // only when the task is flagged as added and has an event id. Then the task and subtask
    // reminders are removed. Errors in these two steps are printed and do not stop the base
    // delete.
    override fun delete(): Deferred<kotlin.Unit> = GlobalScope.async {
        try {
            val googleCalendarManager = Wizard.getInstance().googleCalendarManager
            googleCalendarManager.initialize()

            if (this@Task.isAddedToGoogleCalendar && this@Task.googleCalendarEventId.isNullOrEmpty().not()) {
                googleCalendarManager.remove(this@Task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (this@Task.isRecurring) Reminder.removeTaskReminders(this@Task) else Reminder.removeFrom(this@Task)
            Reminder.removeReminderForSubTasksOfTask(this@Task)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs last. An exception here is not caught, so it surfaces through the returned
        // Deferred.
        super.delete().await()
    }

    // Compares only the day part of each date after removeTime(). Rescheduled occurrences are
    // skipped, and the first match in list order is returned. The loop runs over a copy of
    // occurrences. Every occurrence that is not Rescheduled must have a date, because the !!
    // throws on null.
    fun occurrenceWithDate(date: Date): TaskOccurrence? {

        val occurrenceDate = date.removeTime()
        for (occurrence in this.occurrences.toMutableList()) {
            if (occurrence.status == STATUS_RESCHEDULED) continue
            val occurrenceOnDate = occurrence.date!!
            if (occurrenceOnDate.removeTime() == occurrenceDate) return occurrence

        }

        return null
    }

    /// endregion

    /// region -----------------------------------------------------------


    override fun modelID(): Long {
        return this.objectId
    }

    override fun sharedObjects(): List<ShareObject> =
        this.shareObjects


    override fun shareName(): String =
        this.name ?: ""

    // Matches the current account's email against the share entries. The !! requires a signed-in
    // account; when no entry matches, it returns null.
    override fun myRelation(): ShareObject? {
        val email = Account.currentAccount()!!.email
        return this.shareObjects.firstOrNull { it.email == email }
    }

    // Finds the first entry of any of the three assigner types, whoever it belongs to.
    override fun assignerRelation(): ShareObject? =
        this.shareObjects.firstOrNull { it.type == "Assigner" || it.type == "AssignerShare" || it.type == "AssignerCollaborate" }

    override fun sharePagerType() = SharePagerType.Activity

    // Requires at least one share entry, and the current user's entry type must be "Owner" or "".
    // With no matching entry, the result is false.
    override fun isOwner(): Boolean {
        val myRelationType = this.myRelation()?.type
        return this.shareObjects.isNotEmpty() && (myRelationType == "Owner" || myRelationType == "")
    }

    override fun isCollaborator(): Boolean {
        return if (this.shareObjects.isEmpty())
            this.goal?.isCollaborator() == true
        else {
            val myRelationType = this.myRelation()?.type
            myRelationType == "Collaborate" || myRelationType == "AssignerCollaborate"
        }
    }

    // An imported event that has not been saved yet (objectId 0) is read-only on the Free plan,
    // before any sharing check is made.
    override fun isReadOnly(): Boolean {

        if (this.importedEvent && this.objectId == 0L && Account.currentAccount()!!.plan == Account.Plan.Free) return true

        return if (this.shareObjects.isEmpty())
            this.goal?.isReadOnly() == true
        else {
            val myRelationType = this.myRelation()?.type
            myRelationType == "Share" || myRelationType == "AssignerShare"

        }
    }

    // Only the plain "Assigner" type counts here. Otherwise the linked goal decides, even when the
    // task has its own share entries.
    override fun isAssigner(): Boolean {
        val myRelationType = this.myRelation()?.type
        return if (this.shareObjects.isNotEmpty() && myRelationType == "Assigner") {
            true
        } else this.goal != null && this.goal!!.isAssigner()
    }

    override fun isSharedWithMe(): Boolean {
        return if (this.shareObjects.isEmpty())
            this.goal?.isSharedWithMe() == true
        else {
            this.isOwner().not() || (this.isOwner() && this.assignerRelation() != null)
        }
    }

    // Without share entries this is false, with no goal fallback. Otherwise it is true for an
    // owner with no assigner entry, or when my entry is one of the three assigner types.
    override fun isSharedByMe(): Boolean {
        return if (this.shareObjects.isEmpty())
            false
        else {
            val myRelationType = this.myRelation()?.type

            (this.isOwner() && this.assignerRelation() == null) ||

                    (myRelationType == "Assigner" || myRelationType == "AssignerShare"
                            || myRelationType == "AssignerCollaborate")

        }
    }

    // setTaskFiles matches files by the model type "activity", not by this value.
    override fun modelType() = "task"


    /// endregion


    /// region UI properties
    @JsonIgnore var showDetailedView: Boolean = false
    @JsonIgnore var showTimeSpentPicker = false
    @JsonIgnore var showPlannedDurationPicker = false
    @JsonIgnore var orderIndex: Long = 0
    // The alert sound picked on the sound screen: a raw resource id as a string (SetAlertSoundViewModel).
    @JsonIgnore var reminderSoundFileName: String? = null

    // Sets Task linked goal and its parent goal
    fun setTaskLinkedGoal(goals: List<Goal>) {
        // A goalId of 0 or less leaves goal as it is. For a top-level goal (parentObjectId 0),
        // parentGoal is not looked up. Otherwise the parent is taken from the same list, so both
        // must be passed in. If goalId is not in the list, goal becomes null.
        if (this.goalId > 0) {
            goal = goals.firstOrNull { it.objectId == this.goalId }
            if (goal != null && goal!!.parentObjectId == 0L) return
            goal?.parentGoal = goals.firstOrNull { it.objectId == goal?.parentObjectId }
        }
    }

    // Sets Task tags display value
    fun setTaskTags(tags: List<Tag>) {
        // The order follows the tags list, not tagIds. Tags named "work" and "gym" give "#work,
        // #gym" with the default ", " separator, and no matches give "".
        tagsDisplayValue = tags.filter {
            tagIds.contains(
                it.objectId
            )
        }.map { it.name }
            .joinToString { "#${it}" }
    }

    // Sets Task image file
    fun setTaskFiles(files: List<File>) {
        // An unsaved task (objectId 0) never matches. When no file matches, both image and
        // imageFile are set to null.
        val file = files.firstOrNull {
            it.modelType == "activity" && it.modelId == this.objectId &&
                    this.objectId != 0L
        }

        image = file?.toBitmap()
        imageFile = file
    }

    fun setTaskShareObjects(shareObjects: List<ShareObject>) {
        // Keeps only the entries for this task's objectId. The root goal is the goal itself when
        // it is top level, or else its parentGoal, which is set by setTaskLinkedGoal. The root
        // goal's shareObjects are replaced from the same list; with no goal, nothing else changes.
        this.shareObjects =
            shareObjects.filter { it.modelObjectId == this.objectId }.toMutableList()

        // Share objects go to the top-level goal
        val rootGoal = if (this.goal?.parentObjectId == 0L) {
            this.goal
        } else this.goal?.parentGoal

        rootGoal?.also { goal ->
            goal.shareObjects =
                shareObjects.filter { it.modelObjectId == goal.objectId }.toMutableList()
        }
    }

    //Sort SubTasks list
    fun setSubTasks(subTasks: List<SubTasks>) {
        // Keeps the subtasks whose parentId is this task and sets their parentTask back-reference.
        // mapNotNull never drops an item here, because the lambda always returns it.
        subTasksList = subTasks
            .filter { it.parentId == this.objectId }
            .mapNotNull {

                it.parentTask = this

                it

            }
            .toMutableList()

        //Sort list
        if (subTasksList.size > 1)
            subTasksList.sortWith(SubTasksOrderComparator())

        if (subTasksList.size > 1)
            // sortWith is stable, so this second sort sets the main order, and the order from the
            // first sort is kept among subtasks it treats as equal.
            subTasksList.sortWith(SubTasksStatusComparator())
    }

    // Adds the hours and minutes parsed from time (h and m of toTime, or 0 when time is missing)
    // to date as stored. A date at midnight with a time of 9 h 30 m gives 09:30 that day. The time
    // string is parsed twice.
    fun getBegin(): Long {

        val hours = this.time?.toTime()?.h ?: 0

        val minutes = this.time?.toTime()?.m ?: 0

        // a null date falls back to the current time
        val beginTime = DateTime(this.date?.time)
            .plusHours(hours)
            .plusMinutes(minutes)

        return beginTime.millis

    }

    fun getEnd(): Long {

        // Ends getDurationTime minutes after getBegin, so the end never passes the next midnight
        // when the planned duration would cross it.
        val time = DateTime(getBegin())
            // add Duration Time
            .plusMinutes(getDurationTime())

        return time.millis
    }

    fun getDurationTime(): Int {
        // Durations under 30 minutes are raised to 30.
        var durationTime = duration
        if (durationTime < 30) {
            durationTime = 30
        }

        // Checks whether the raw duration runs past 23:59:59.999 of the start day. If it does, the
        // result becomes the minutes until the next midnight: starting at 23:00 with 90 minutes
        // gives 60.
        val plusTime = DateTime(getBegin()).plusMinutes(duration)
            .millis

        val maxTimeAP = DateTime(getBegin()).withTimeAtStartOfDay().plusDays(1)
            .minusMillis(1).millis // cause it will return 11:59:59 PM

        if (plusTime > maxTimeAP) {
            val maxTimePM = DateTime(getBegin()).withTimeAtStartOfDay().plusDays(1)
            durationTime = Minutes.minutesBetween(DateTime(getBegin()), maxTimePM).minutes
        }

        return durationTime
    }
    /// endregion


}
