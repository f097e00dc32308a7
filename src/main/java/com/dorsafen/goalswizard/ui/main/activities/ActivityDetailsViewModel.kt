/*
 * Holds the editing state of one activity (task) screen: plain fields for name, note and numeric
 * target, and LiveData for time, times, day parts, duration, repeat interval, dates, goal,
 * subtasks and priority. setTask copies a Task into this state and ends with initialize, which
 * decides whether the Google Calendar toggle starts on. Mapped and mediator LiveData turn the raw
 * values into display labels, some styled with the bundled fonts. save validates the input, writes
 * every value back into the same Task object, runs goal auto-tracking, saves the task, and stores
 * new subtasks and the picked image once that save has completed. save, initialize and the
 * reminder check do nothing until a task has been set.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes
import com.dorsafen.goalswizard.extensions.isAfternoon
import com.dorsafen.goalswizard.extensions.isMorning
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.wizard.GoogleCalendarManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * An AndroidViewModel, so the Application is available for strings, fonts and the calendar manager
 * for the whole life of the view model.
 */
class ActivityDetailsViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * The setter copies the flag onto the current task, because validateReminder reads
     * task.isRecurring rather than this field.
     */
    var isRecurring = false
        set(value) {
            field = value
            taskLiveData.value?.isRecurring = value
        }
    /**
     * name, note and numericalTarget are filled by setTask and reach the task only when save runs.
     */
    var name: String? = null
    var note: String? = null
    var numericalTarget: Double? = null
    var duplicateTaskSubTaskList: List<SubTasks>? = null

    /**
     * Both fonts load once, at construction; the !! makes construction throw if a font cannot be
     * loaded.
     */
    private val fontSFProTextRegular =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!
    private val fontSFProTextSemibold =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!

    /**
     * Computed by initialize and published through isAddedToGoogleCalendar.
     */
    private var googleCalendarEnabled = false
    internal val googleCalendarManager = GoogleCalendarManager(app)

    var state = ActivityDetailState.ADD_ACTIVITY

    /**
     * The var state already produces a JVM setter called setState, so this function needs a
     * different JVM name to avoid a signature clash.
     */
    @JvmName("changeState")
    fun setState(state: ActivityDetailState) {
        this.state = state
    }

    val nameHint = app.getString(R.string.enter_activity)
    /**
     * Updated by setTask and setTargetUnit; save keeps it only for recurring tasks.
     */
    var numericalTargetUnit: String = ""

    val menuResourceId = R.menu.cancel_done

    val taskLiveData = MutableLiveData<Task>()
    val timeLiveData = MutableLiveData<Date>()
    val dayPartsLiveData = MutableLiveData<List<String>>()
    val timeLabelLiveData = MediatorLiveData<CharSequence>()
    val firstOccurrenceLabelLiveData = MediatorLiveData<CharSequence>()
    val durationLiveData = MutableLiveData<Int>()
    val repeatIntervalLiveData = MutableLiveData<Int>()
    /**
     * Starts as false and is set from the task's flag in setTask.
     */
    val setRecurring by lazy {
        MutableLiveData<Boolean>()
            .apply {
                value = false
            }
    }

    /**
     * Because postValue is used, the empty name is delivered later on the main thread, not at
     * creation.
     */
    val setUnit by lazy {
        MutableLiveData<String>()
            .apply {
                postValue("")
            }
    }

    /**
     * Durations are whole minutes, so setDuration(2, 15) stores 135. The label is the zero-padded
     * hours part when there is one, otherwise the zero-padded minutes part; a null or zero
     * duration gives null.
     */
    val durationLabelLiveData = Transformations.map(durationLiveData) { duration ->
        if (duration != null && duration > 0) {
            val hours = duration.getHours()
            val minutes = duration.getMinutes()

            if (hours > 0)
                String.format("%02d", hours)
            else if (minutes > 0)
                String.format("%02d", minutes)
            else
                null
        } else {
            null
        }
    }

    /**
     * Delegates to getDurationString, so an interval of zero gives a null label.
     */
    val repeatIntervalLabelLiveData = Transformations.map(repeatIntervalLiveData) { duration ->
        getDurationString(duration)
    }

    val startDateLiveData = MutableLiveData<Date?>()
    /**
     * getDate returns null for a null date, so a cleared date shows no label.
     */
    val startDateLabelLiveData = Transformations.map(startDateLiveData) { startDate ->
        return@map getDate(startDate)
    }

    val endDateLiveData = MutableLiveData<Date?>()
    val endDateLabelLiveData = Transformations.map(endDateLiveData) { endDate ->
        return@map getDate(endDate)
    }
    /**
     * frequencyLabelLiveData is wired to the object created here, so change its value rather than
     * assigning a new MutableLiveData.
     */
    var frequencyRepetitionCount = MutableLiveData<Int>()
    val frequencyRepetitionLabel = MutableLiveData<CharSequence>()
    val frequencyLabelLiveData = MediatorLiveData<CharSequence>()
    /**
     * "hour" only when the hours part is exactly 1; zero, several, or a null duration all give
     * "hours".
     */
    val durationHoursLabelLiveData = Transformations.map(durationLiveData) { duration ->
        if (duration?.getHours() == 1) "hour" else "hours"
    }

    val repeatIntervalHoursLabelLiveData = Transformations.map(repeatIntervalLiveData) { duration ->
        if (duration?.getHours() == 1) "hour" else "hours"
    }

    val linkedGoalLiveData = MutableLiveData<Goal>()
    val isAddedToGoogleCalendar = MutableLiveData<Boolean>()
    /**
     * Subtasks are saved with the new parent id only when the task is being inserted.
     */
    val subTaskLiveData = MediatorLiveData<List<SubTasks>?>()
    val subRoutinesLiveData = MutableLiveData<List<Task>>()
    val taskPriorityLiveData = MediatorLiveData<PriorityType>()

    /**
     * Written as a File linked to the task after a successful save.
     */
    var imageBitmap: Bitmap? = null

    /**
     * Several times per day; when non-empty they replace the single time in the time label.
     */
    val timesLiveData = MutableLiveData<MutableList<Date>>()

    /**
     * A recurring task always gets the routine title, and so does every state other than add and
     * edit.
     */
    val title: String
        get() {
            return when (state) {
                ActivityDetailState.ADD_ACTIVITY -> if (isRecurring) app.getString(R.string.schedule_routine) else app.getString(
                        R.string.add_activity
                    )
                ActivityDetailState.EDIT_ACTIVITY -> if (isRecurring) app.getString(R.string.schedule_routine) else app.getString(
                        R.string.edit_activity
                    )
                else -> {
                    app.getString(R.string.schedule_routine)
                }
            }
        }

    /**
     * Any change to the four sources rebuilds the time label. The forever observer keeps the
     * mediator active, which it needs to receive source updates, and it calls initialize after
     * each label change, so the calendar toggle is recomputed whenever the time changes.
     */
    init {
        timeLabelLiveData.addSource(timeLiveData) { bindTimeLabels() }
        timeLabelLiveData.addSource(repeatIntervalLiveData) { bindTimeLabels() }
        timeLabelLiveData.addSource(timesLiveData) { bindTimeLabels() }
        timeLabelLiveData.addSource(dayPartsLiveData) { bindTimeLabels() }
        timeLabelLiveData.observeForever {
            initialize()
        }
        frequencyLabelLiveData.addSource(frequencyRepetitionCount) { bindFrequencyLabels() }
    }

    /**
     * Order of cases: a non-empty times list wins; otherwise day parts are used only when no time
     * is set; otherwise a zero interval or an empty time shows the plain time; otherwise the
     * repetition text combines the interval and the time. The first-occurrence label always gets
     * the single time, or "" when none is set.
     */
    private fun bindTimeLabels() {
        val time = timeLiveData.value
        val times = timesLiveData.value
        val timeLabel = time?.toDisplayTimeString(app.applicationContext) ?: ""
        val dayParts = dayPartsLiveData.value ?: emptyList<String>()
        val repeatInterval = repeatIntervalLiveData.value ?: 0
        if (times.isNullOrEmpty()) {
            if (timeLabel.isEmpty() && dayParts.isNotEmpty()) {
                timeLabelLiveData.value = dayParts.joinToString(separator = ", ")
            } else if (repeatInterval == 0 || timeLabel.isEmpty()) {
                timeLabelLiveData.value = timeLabel
            } else {
                timeLabelLiveData.value = app.applicationContext.getString(
                    R.string.repetition_time_label_text,
                    getDurationString(repeatInterval),
                    timeLabel
                )
            }
        } else {
            timeLabelLiveData.value =
                times.joinToString(", ") { it.toDisplayTimeString(app.applicationContext) }
        }
        firstOccurrenceLabelLiveData.value = timeLabel
    }

    /**
     * Collapses several times into the first one and clears the interval. The guards skip setting
     * unchanged values, since each assignment rebuilds the label and reruns initialize.
     */
    fun resetTimes() {
        if (timesLiveData.value?.isNotEmpty() == true) {
            timeLiveData.value = timesLiveData.value?.first()
            timesLiveData.value = mutableListOf()
        }
        if (repeatIntervalLiveData.value != 0) {
            repeatIntervalLiveData.value = 0
        }
    }

    /**
     * Returns with no change in the GoalsWizard flavor. Each date falls into one bucket, and
     * buckets keep their order of first appearance without duplicates: a morning date, then an
     * evening one, then another morning one give Morning, Evening.
     */
    fun setDayPartWithDates(dates: List<Date>) {
        if (ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name) {
            return
        }
        val dayParts = mutableListOf<String>()
        dates.forEach {
            when {
                it.isMorning() -> {
                    if (!dayParts.contains("Morning"))
                        dayParts.add("Morning")
                }
                it.isAfternoon() -> {
                    if (!dayParts.contains("Afternoon"))
                        dayParts.add("Afternoon")
                }
                else -> {
                    if (!dayParts.contains("Evening"))
                        dayParts.add("Evening")
                }
            }
        }
        dayPartsLiveData.value = dayParts
    }

    /**
     * runBlocking blocks the calling thread while the unit and goal lookups are awaited.
     */
    fun setTask(task: Task) = runBlocking {
        subTaskLiveData.postValue(null)
        // A picture picked for the previous task stays with it.
        imageBitmap = null

        // Resolves the unit by matching names only when none is attached yet; with no match it
        // stays null.
        if (task.unitObject == null)
            task.unitObject =
                Unit.get()
                    .await()
                    .find { unit ->
                        unit.name == task.numericalTargetUnit
                    }

        // Each assignment to the time sources below also reruns initialize through the time-label
        // observer. The final initialize call at the end recomputes once every field is in place.
        taskLiveData.value = task
        name = task.name
        note = task.notes
        numericalTarget = task.numericalTarget
        numericalTargetUnit = task.numericalTargetUnit
        isRecurring = task.isRecurring
        setRecurring.value = isRecurring
        timeLiveData.value = task.time?.toTime()

        durationLiveData.value = task.duration
        repeatIntervalLiveData.value = task.timeInterval

        // Each stored time string is parsed, and any that toTime turns into null are dropped.
        timesLiveData.value = task.times.map { time ->
            time.toTime()
        }.mapNotNull { it }.toMutableList()
        dayPartsLiveData.value = task.dayParts

        // A task without a schedule date starts from today, passed through removeTime.
        startDateLiveData.value = task.scheduleDate ?: Date().removeTime()
        endDateLiveData.value = task.endDate
        // The goal is loaded only for a positive goalId; otherwise the goal the task already holds
        // is shown.
        if (task.goalId > 0)
            task.goal = Goal.findById(task.goalId).await()
        linkedGoalLiveData.value = task.goal
        taskPriorityLiveData.postValue(task.priorityLevel)
        // A per-day count below 2, including 0, is shown as 1.
        frequencyRepetitionCount.value = if (task.repeatCountPerDay > 1) task.repeatCountPerDay else 1

        // An empty list leaves the null posted at the top of setTask. Both posts go through
        // postValue and arrive later, in order.
        if (task.subTasksList.isNotEmpty())
            subTaskLiveData.postValue(task.subTasksList)

        initialize()
    }

    /**
     * Only the first settings row is read. With no row, the toggle keeps its previous value.
     */
    fun initialize() = runBlocking {
        val task = taskLiveData.value ?: return@runBlocking
        val settings = Settings.get().await().firstOrNull {
            true
        }

        if (settings != null) {
            // New tasks follow the settings, existing ones follow their own calendar state
            googleCalendarEnabled = timeLiveData.value != null
                    && ((task.objectId == 0L && task.googleCalendarEventId.isNullOrEmpty()) && settings.googleCalendar
                    || (task.isAddedToGoogleCalendar && !task.googleCalendarEventId.isNullOrEmpty()))

            // Worked cases: a new task with a time and the calendar setting on is enabled; an
            // existing task flagged as added and holding an event id, with a time, is enabled;
            // with no time set the result is always false.
            isAddedToGoogleCalendar.postValue(googleCalendarEnabled)
        }
    }

    fun setTaskDate(date: Date?) {
        taskLiveData.value?.date = date
    }

    /**
     * Stored as total minutes, so 1 h 30 gives 90.
     */
    fun setDuration(hours: Int, minutes: Int) {
        durationLiveData.value = hours * 60 + minutes
    }

    fun setRepeatInterval(hours: Int, minutes: Int) {
        repeatIntervalLiveData.value = hours * 60 + minutes
    }

    /**
     * Calendar.set takes a zero-based month. The clock fields left from getInstance stay until
     * removeTime is applied.
     */
    fun setStartDate(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth)
        startDateLiveData.value = calendar.time.removeTime()
    }

    fun setEndDate(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth)
        endDateLiveData.value = calendar.time.removeTime()
    }

    /**
     * validate throws WizardException before any field is touched, so a failed save leaves the
     * task unchanged. The task held in taskLiveData is changed in place, and nothing happens when
     * no task is set.
     */
    fun save(
        context: Context,
        date: Date?,
        repeatCount: Int = 0,
        repeatDays: String = "",
        repeatType: String = "",
        repeatMonths: String = "",
        repetitionInterval: Int = 1,
        isReminderEnabled: Boolean,
        reminderInterval: Int,
        isAddedToGoogleCalendar: Boolean,
        repeatCountPerDay: Int = 0,
        taskPriority: PriorityType,
        callback: Runnable
    ) {
        taskLiveData.value?.let { task ->
            validate(isRecurring, this.name, repeatType, repeatDays)

            task.name = this.name
            task.notes = this.note
            task.isRecurring = this.isRecurring

            task.time = timeLiveData.value?.toTimeString() ?: ""
            task.duration = durationLiveData.value ?: 0
            task.timeInterval = repeatIntervalLiveData.value ?: 0
            task.date = date
            task.goalId = linkedGoalLiveData.value?.objectId ?: 0
            task.goal = linkedGoalLiveData.value
            task.priorityLevel = taskPriority
            task.repeatCount = repeatCount
            task.repeatDays = repeatDays
            task.repeatType = repeatType
            task.months = repeatMonths
            task.repetitionInterval = repetitionInterval
            task.reminderEnabled = isReminderEnabled
            task.reminderInterval = reminderInterval
            task.isAddedToGoogleCalendar = isAddedToGoogleCalendar
            task.repeatCountPerDay = repeatCountPerDay
            // One-off tasks lose their numeric target: 0.0 and an empty unit are saved.
            if (this.isRecurring) {
                task.numericalTarget = this.numericalTarget
                task.numericalTargetUnit = this.numericalTargetUnit
            } else {
                task.numericalTarget = 0.0
                task.numericalTargetUnit = ""
            }

            task.times = timesLiveData.value?.map { time ->
                time.toTimeString()
            }?.toMutableList() ?: mutableListOf<String>()
            task.dayParts = dayPartsLiveData.value?.toMutableList() ?: mutableListOf<String>()
            task.scheduleDate = startDateLiveData.value ?: Date().removeTime()
            task.endDate = endDateLiveData.value

            // A new recurring task is always dated today, whatever date was passed in.
            if (task.objectId <= 0 && isRecurring) task.date = Date().removeTime()

            // Runs and blocks before the save starts; the callback is handed on here and is not
            // run by save itself.
            initGoalAutoTrackingStats(context, task, callback)

            // Taken before task.save(), because the completion block reads task.objectId as the
            // parent id and must know whether the task was new.
            val isInsert = task.objectId == 0L

            // On failure the error is logged and neither the subtasks nor the image are saved.
            task.save().invokeOnCompletion { cause ->
                if (cause != null) {
                    Log.e("ActivityDetailsViewModel", "Saving the activity failed", cause)
                    return@invokeOnCompletion
                }

                if (isInsert && subTaskLiveData.value != null) {

                    subTaskLiveData.value!!
                        .forEach { subTask ->
                            subTask.parentId = task.objectId
                            subTask.save()
                        }
                }

                if (imageBitmap != null) {
                    val file = File(modelId = task.objectId, modelType = "activity")
                    file.setBitmap(imageBitmap!!)
                    file.save()
                }
            }

            // The rating request runs as soon as the save starts, without waiting for it to
            // finish.
            GooglePlay.requestRateApp()
        }
    }

    /**
     * Blocks the caller until the attempt returns.
     */
    private fun initGoalAutoTrackingStats(context: Context, task: Task, callback: Runnable) =
        runBlocking {
            initGoalAutoTrackingStatsAttempt(task, context, callback)
        }

    /**
     * Reads the last delivered value, so a value sent by postValue but not yet delivered is not
     * seen.
     */
    fun isGoogleCalendarEnabled(): Boolean {
        return isAddedToGoogleCalendar.value ?: false
    }

    /**
     * The checks run in order, and the name check comes last so recurring errors can name both
     * fields. Example: recurring, blank name, "Weekly" with empty days gives the
     * name-and-specific-days message. Non-recurring tasks are checked for the name only.
     */
    private fun validate(isRecurring: Boolean, name: String?, repeatType: String?, repeatDays: String?) {
        val isNameExist = !name.isNullOrEmpty() && !name.isBlank()

        if (isRecurring) {
            val isRepeatTypeExist = !repeatType.isNullOrEmpty() && !repeatType.isBlank()
            val isRepeatDaysExist =
                repeatType != "Weekly" || (!repeatDays.isNullOrEmpty() && !repeatDays.isBlank())
            val isRepeatDaysSpecificDaysExist =
                repeatType != "PerDay" || (!repeatDays.isNullOrEmpty() && !repeatDays.isBlank())

            if (!isNameExist && !isRepeatTypeExist) {
                throw WizardException(0, "Please set 'Activity Name' and 'Repetition' before continuing.")
            } else if (!isNameExist && !isRepeatDaysExist) {
                throw WizardException(0, "Please set 'Activity Name' and select days for 'Specific Days' before continuing.")
            } else if (!isRepeatTypeExist) {
                throw WizardException(0, "Please set 'Repetition' before continuing.")
            } else if (!isRepeatDaysExist) {
                throw WizardException(0, "Please select days for 'Specific Days' before continuing.")
            } else if (!isRepeatDaysSpecificDaysExist) {
                throw WizardException(0, "Please select the Repetition days for this routine")
            }
        }

        if (!isNameExist) {
            throw WizardException(0, "Please set 'Activity Name' before continuing.")
        }
    }

    /**
     * Turning the toggle on checks date and time first, and a thrown WizardException leaves the
     * toggle as it was; turning it off never throws.
     */
    fun setCalendarEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            validateReminder()
        }

        isAddedToGoogleCalendar.postValue(isEnabled)
    }

    /**
     * Recurring tasks need no date. A time counts if it is stored on the task or set in
     * timeLiveData.
     */
    private fun validateReminder() {
        taskLiveData.value?.let { task ->
            val time = timeLiveData.value

            if (!task.isRecurring && task.date == null && (task.time.isNullOrEmpty() && time == null))
                throw WizardException(0, "Please set the 'Date' and 'Time' in order to sync with the Google Calendar")
            else if (!task.isRecurring && task.date == null)
                throw WizardException(0, "Please set the 'Date' in order to sync with the Google Calendar")
            else if (task.time.isNullOrEmpty() && time == null)
                throw WizardException(0, "Please set the 'Time' in order to sync with the Google Calendar")
        }
    }

    /**
     * Whether a time is set for the activity
     */
    fun checkIfTimeSet(): Boolean {
        return timeLiveData.value != null
    }

    /**
     * Runs in GlobalScope, so it is not cancelled when the view model is cleared.
     */
    fun addToGoogleCalendar(fragment: Fragment) {
        GlobalScope.launch {
            addToGoogleCalendarAttempt(fragment)
        }
    }

    /**
     * The full package name calls the top-level function of the same name instead of this member.
     */
    fun setGoogleAccountName(fragment: Fragment, accountName: String) {
        GlobalScope.launch {
            com.dorsafen.goalswizard.ui.main.activities.setGoogleAccountName(this@ActivityDetailsViewModel, accountName, fragment)
        }
    }

    /**
     * A count above 1 takes the plural, so 3 gives "3 times per day". A null count leaves both
     * labels unchanged.
     */
    private fun bindFrequencyLabels() {
        frequencyRepetitionCount.value?.let { count ->
            val time = if (count > 1) "times" else "time"
            frequencyRepetitionLabel.value = "$time per day"

            frequencyLabelLiveData.value =
                (("$count $time per day").setTextAppearance(fontSFProTextSemibold, null, false)
                    .setTextAppearance(fontSFProTextSemibold, null, true))
        }
    }

    /**
     * Builds the weekday name, " | ", then the "MMM d, yyyy" date. The weekday gets the semibold
     * font. The regular font starts at lastIndex + 3, which is the weekday's length plus 2, so for
     * a six-letter weekday it covers the text from index 8, the space after the bar.
     */
    private fun getDate(selectedDate: Date?): CharSequence? {
        if (selectedDate != null) {
            val day = selectedDate.toStringFormat("MMM d, yyyy")
            val dayOfWeek = selectedDate.toStringFormat("EEEE")

            val spanDay = (dayOfWeek + " | " + day).setTextAppearance(
                fontSFProTextSemibold,
                end = (dayOfWeek).length
            )

            return spanDay.setTextAppearance(
                fontSFProTextRegular,
                start = dayOfWeek.lastIndex + 3,
                end = spanDay.length
            )
        }

        return null
    }

    /**
     * When both the hours and minutes parts are non-zero the result is plain text such as "1 h 30
     * min". When only one is non-zero it is coloured text. Zero or a negative duration gives null.
     */
    private fun getDurationString(duration: Int): CharSequence? {
        if (duration > 0) {
            val hours = duration.getHours()
            val minutes = duration.getMinutes()

            return if (hours > 0 && minutes > 0)
                "$hours h $minutes min"
            else {
                val time = if (hours > 0) "$hours h" else "$minutes min"
                time.setTextAppearance(color = Color.parseColor("#3A484F"))
            }
        }

        return null
    }

    /**
     * A null unit clears the name to "" in both the field and setUnit.
     */
    fun setTargetUnit(unit: Unit?) {
        taskLiveData.value?.unitObject = unit

        numericalTargetUnit = unit?.name.orEmpty()
        setUnit.value = unit?.name.orEmpty()
    }

    /**
     * Kept until save writes it or setTask clears it.
     */
    fun setBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
    }
}
