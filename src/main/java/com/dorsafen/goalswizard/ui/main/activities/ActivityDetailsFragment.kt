/*
 * Binds the add/edit activity form to two view models. The activity-scoped
 * ActivityDetailsViewModel holds the task and most form values as LiveData. The fragment-scoped
 * RecurringSelectorViewModel is seeded in onCreate from the task's repeat fields. onViewCreated
 * wires each section through its init method, which observes LiveData and writes user edits back.
 * The done menu item runs save, which gathers repetition, priority, reminder and calendar values
 * and hands them to the view model, popping the screen on success. onActivityResult brings back
 * the picked image and the Google account steps.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.accounts.AccountManager
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.UnitsFragment
import com.dorsafen.goalswizard.monthName
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.LinkedGoalViewModel
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Adds or edits an activity (to-do) or a recurring activity: name, note, date, time or times,
 * duration, repetition, reminder, priority, tags, picture and the Google Calendar flag. The task
 * comes from the activity-scoped ActivityDetailsViewModel that the calling screen filled.
 */
class ActivityDetailsFragment : BaseFragment(false) {

    /**
     * Taken from the activity scope, so this is the same instance the calling screen filled, and
     * the form survives trips to the goal, sub-task and units screens.
     */
    lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    /**
     * Fragment scope, so each visit starts from the task's stored repetition through initialize in
     * onCreate.
     */
    private lateinit var recurringSelectorViewModel: RecurringSelectorViewModel

    /**
     * Index in timesLiveData of the occurrence time being edited; equal to the list size when no
     * existing time is open.
     */
    var activeOccurrenceTimeIndex = 0

    override fun getScreenEventName(): String? = "Activity Details"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for the done and cancel items from menuResourceId to appear.
        setHasOptionsMenu(true)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        recurringSelectorViewModel = ViewModelProvider(this).get(RecurringSelectorViewModel::class.java)

        // Routine states open the screen on a recurring activity.
        if (activityDetailsViewModel.state == ActivityDetailState.ADD_ROUTINE ||
            activityDetailsViewModel.state == ActivityDetailState.FIRST_MORNING_ROUTINE
        ) {
            // Both are set. The plain flag drives the logic, such as save and the date labels. The
            // LiveData drives the switch and the repetition section.
            activityDetailsViewModel.isRecurring = true
            activityDetailsViewModel.setRecurring.value = true
        }
        // With no task yet, initialize is not called and the selector keeps whatever state it
        // starts with.
        activityDetailsViewModel.taskLiveData.value?.let { task ->
            recurringSelectorViewModel.initialize(
                task.repeatType, task.repeatCount, task.repeatDays, task.months, task.repetitionInterval
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(activityDetailsViewModel.title)
        return inflater.inflate(R.layout.fragment_activity_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once for the checks below; the sections themselves observe taskLiveData for later
        // changes.
        val task = activityDetailsViewModel.taskLiveData.value

        view.findViewById<EditText>(R.id.et_name).apply {
            hint = activityDetailsViewModel.nameHint
            setText(activityDetailsViewModel.name)
            // Each edit goes straight to the view model, so the text is kept while other screens
            // are open and after a rotation.
            doAfterTextChanged { activityDetailsViewModel.name = it?.toString() }
        }
        view.findViewById<EditText>(R.id.et_note).apply {
            setText(activityDetailsViewModel.note)
            doAfterTextChanged { activityDetailsViewModel.note = it?.toString() }
        }

        initLinkedGoal(view)
        initSubTasks(view)
        initTarget(view)
        initDate(view)
        initTimes(view)
        initDuration(view)
        initRepetition(view)
        initReminder(view)
        initPriority(view)
        initTags(view)

        // Picture: the observer keeps exactly one of the image and the add-image placeholder.
        activityDetailsViewModel.taskLiveData.observe(viewLifecycleOwner, AddImageSectionObserver(this))
        // Both the placeholder and the picture open the system content picker for any image type.
        // The result comes back in onActivityResult under IMAGE_REQUEST.
        val pickImage = View.OnClickListener {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                IMAGE_REQUEST
            )
        }
        view.findViewById<ImageView>(R.id.iv_add_image_plus).setOnClickListener(pickImage)
        view.findViewById<ImageView>(R.id.iv_task).setOnClickListener(pickImage)

        // Google Calendar: turning it on validates date and time, then asks for an account when
        // none is stored yet.
        val googleSwitch = view.findViewById<SwitchCompat>(R.id.sw_google_calendar)
        // Only this observer sets the switch from data; a click runs the checks first.
        activityDetailsViewModel.isAddedToGoogleCalendar.observe(viewLifecycleOwner, Observer {
            googleSwitch.isChecked = it == true
        })
        googleSwitch.setOnClickListener {
            try {
                // A WizardException from enabling or from addToGoogleCalendar turns the switch
                // back off and shows its message, so a failed enable doesn't leave the switch on.
                activityDetailsViewModel.setCalendarEnabled(googleSwitch.isChecked)
                if (googleSwitch.isChecked) activityDetailsViewModel.addToGoogleCalendar(this)
            } catch (e: WizardException) {
                googleSwitch.isChecked = false
                showMessage(e.message)
            }
        }
        // The form still opens without a task, but the user is told to enter an activity.
        if (task == null) showMessage(getString(R.string.enter_activity))
    }

    private fun initDate(view: View) {
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        val tvEndDate = view.findViewById<TextView>(R.id.tv_end_date)
        // A to-do shows its own date; a recurring activity shows its start and end dates.
        activityDetailsViewModel.taskLiveData.observe(viewLifecycleOwner, Observer { task ->
            if (!activityDetailsViewModel.isRecurring) {
                // The pattern gives the full weekday, a bar, then the short month, day and year;
                // no date shows the set-date prompt.
                tvDate.text = task?.date?.toStringFormat("EEEE | MMM d, yyyy") ?: getString(R.string.activity_details_set_date)
            }
        })
        activityDetailsViewModel.startDateLabelLiveData.observe(viewLifecycleOwner, Observer {
            // A recurring activity takes the text from the start-date label instead, so for a
            // given mode only one of the two observers writes tvDate.
            if (activityDetailsViewModel.isRecurring) tvDate.text = it ?: getString(R.string.activity_details_set_date)
        })
        activityDetailsViewModel.endDateLabelLiveData.observe(viewLifecycleOwner, Observer {
            tvEndDate.text = it ?: getString(R.string.activity_details_set_date)
        })
        tvDate.setOnClickListener {
            // The dialog opens on the start date for a recurring activity or on the task date for
            // a to-do; when that is null, pickDate falls back to today.
            val current = if (activityDetailsViewModel.isRecurring) activityDetailsViewModel.startDateLiveData.value
            else activityDetailsViewModel.taskLiveData.value?.date
            pickDate(current) { year, month, day ->
                if (activityDetailsViewModel.isRecurring) {
                    activityDetailsViewModel.setStartDate(year, month, day)
                } else {
                    val calendar = Calendar.getInstance()
                    // set(year, month, day) keeps the current time of day, which removeTime then
                    // strips.
                    calendar.set(year, month, day)
                    activityDetailsViewModel.setTaskDate(calendar.time.removeTime())
                    // Re-setting the same task makes LiveData notify its observers, so the date
                    // label and the picture section redraw.
                    activityDetailsViewModel.taskLiveData.value = activityDetailsViewModel.taskLiveData.value
                }
            }
        }
        tvEndDate.setOnClickListener {
            pickDate(activityDetailsViewModel.endDateLiveData.value) { year, month, day ->
                activityDetailsViewModel.setEndDate(year, month, day)
            }
        }
    }

    /**
     * Opens a DatePickerDialog on current, or on today when current is null, and hands the chosen
     * year, 0-based month and day to onPicked.
     */
    private fun pickDate(current: Date?, onPicked: (Int, Int, Int) -> Unit) {
        val calendar = Calendar.getInstance()
        calendar.time = current ?: Date()
        DatePickerDialog(
            requireContext(),
            { _, year, month, day -> onPicked(year, month, day) },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * The single time has its own picker; further times of the day are occurrence rows, each
     * tagged with its index in timesLiveData.
     */
    private fun initTimes(view: View) {
        val tvTime = view.findViewById<TextView>(R.id.tv_time_label)
        val timePicker = view.findViewById<SingleDateAndTimePicker>(R.id.time_picker)
        activityDetailsViewModel.timeLabelLiveData.observe(viewLifecycleOwner, Observer {
            // A null or empty label shows the set-time prompt.
            tvTime.text = if (it.isNullOrEmpty()) getString(R.string.set_time) else it
        })
        // The picker is given its start only once here, so later changes to timeLiveData made
        // elsewhere don't move it.
        timePicker.setDefaultDate(activityDetailsViewModel.timeLiveData.value ?: Date())
        timePicker.addOnDateChangedListener { _, date ->
            activityDetailsViewModel.timeLiveData.value = date
        }
        tvTime.setOnClickListener {
            timePicker.visibility = if (timePicker.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Unset clears the single time, then lets the view model reset its times through
        // resetTimes.
        view.findViewById<TextView>(R.id.tv_unset_time).setOnClickListener {
            activityDetailsViewModel.timeLiveData.value = null
            activityDetailsViewModel.resetTimes()
        }

        // The interval between the repeats of the day, from the time on.
        initHoursAndMinutes(view, R.id.np_repeat_interval_hours, R.id.np_repeat_interval_minutes, 23,
            activityDetailsViewModel.repeatIntervalLiveData.value ?: 0, activityDetailsViewModel::setRepeatInterval)
        val intervalLabel = view.findViewById<TextView>(R.id.tv_repeat_interval)
        activityDetailsViewModel.repeatIntervalLabelLiveData.observe(viewLifecycleOwner, Observer {
            intervalLabel.text = it ?: getString(R.string.activity_details_repeat_interval)
        })
        val intervalHoursLabel = view.findViewById<TextView>(R.id.tv_repeat_interval_hours)
        activityDetailsViewModel.repeatIntervalHoursLabelLiveData.observe(viewLifecycleOwner, Observer {
            intervalHoursLabel.text = it
        })

        val timesContainer = view.findViewById<LinearLayout>(R.id.times_container)
        // Rows are rebuilt from scratch on every change, so each row's tag matches its index in
        // the list.
        activityDetailsViewModel.timesLiveData.observe(viewLifecycleOwner, Observer { times ->
            timesContainer.removeAllViews()
            times.orEmpty().forEachIndexed { index, date -> addOccurrenceRow(timesContainer, index, date) }
        })
        view.findViewById<TextView>(R.id.tv_add_time).setOnClickListener {
            val times = activityDetailsViewModel.timesLiveData.value
            // A missing list is first replaced with an empty one so the new index can be taken
            // from its size. That assignment also fires the observer above, which clears the
            // container before the new row is added.
            if (times == null) activityDetailsViewModel.timesLiveData.value = mutableListOf()
            // The new row's index equals the list size, e.g. 2 when two times exist; by the rule
            // on activeOccurrenceTimeIndex, that marks a time not yet in the list.
            activeOccurrenceTimeIndex = activityDetailsViewModel.timesLiveData.value!!.size
            // The new row opens its picker and every other row's picker closes.
            openOccurrenceSection(addOccurrenceRow(timesContainer, activeOccurrenceTimeIndex, null))
        }
    }

    /**
     * Builds one time row tagged with index. A null date shows the set-time prompt and starts the
     * picker at now. The three listeners are handed the row, whose tag carries the index, and this
     * fragment.
     */
    private fun addOccurrenceRow(container: LinearLayout, index: Int, date: Date?): View {
        val row = layoutInflater.inflate(R.layout.item_activity_occurrence_time, container, false)
        row.tag = index
        row.findViewById<TextView>(R.id.stp_tv_time_label).text =
            date?.toDisplayTimeString(requireContext()) ?: getString(R.string.set_time)
        val picker = row.findViewById<SingleDateAndTimePicker>(R.id.stp_time_picker)
        picker.setDefaultDate(date ?: Date())
        picker.addOnDateChangedListener(OccurrenceTimeChangedListener(row, this))
        row.findViewById<TextView>(R.id.stp_tv_time_label).setOnClickListener(OccurrenceOpenClickListener(row, this))
        row.findViewById<ImageView>(R.id.iv_remove_time).setOnClickListener(OccurrenceRemoveClickListener(row, this))
        // Appended at the end, so the child order follows the indices when rows are added in list
        // order.
        container.addView(row)
        return row
    }

    /**
     * Shows the picker of the given occurrence row and hides every other row's picker.
     */
    fun openOccurrenceSection(view: View) {
        // Looks the container up again, so a row's listener can call this with only its own view.
        val container = requireView().findViewById<LinearLayout>(R.id.times_container)
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i)
            row.findViewById<View>(R.id.stp_time_picker).visibility =
                if (row == view) View.VISIBLE else View.GONE
        }
        // The tag must be the Int set in addOccurrenceRow; a view tagged otherwise throws here.
        activeOccurrenceTimeIndex = view.tag as Int
    }

    /** An hours and a minutes picker showing [total] minutes, handing each change to [set] as hours and minutes. */
    private fun initHoursAndMinutes(view: View, hoursId: Int, minutesId: Int, maxHours: Int, total: Int, set: (Int, Int) -> Unit) {
        val hours = view.findViewById<NumberPicker>(hoursId)
        val minutes = view.findViewById<NumberPicker>(minutesId)
        // Hours run from 0 to maxHours and minutes from 0 to 59.
        hours.minValue = 0
        hours.maxValue = maxHours
        minutes.minValue = 0
        minutes.maxValue = 59
        // e.g. a total of 135 minutes shows 2 hours and 15 minutes.
        hours.value = total / 60
        minutes.value = total % 60
        // One listener serves both pickers and reads both current values, so a change to either
        // passes the full hours-and-minutes pair.
        val listener = NumberPicker.OnValueChangeListener { _, _, _ -> set(hours.value, minutes.value) }
        hours.setOnValueChangedListener(listener)
        minutes.setOnValueChangedListener(listener)
    }

    private fun initDuration(view: View) {
        // Duration allows up to 24 hours, while the repeat interval between times allows up to 23.
        initHoursAndMinutes(view, R.id.np_duration_hours, R.id.np_duration_minutes, 24,
            activityDetailsViewModel.durationLiveData.value ?: 0, activityDetailsViewModel::setDuration)
        val label = view.findViewById<TextView>(R.id.tv_duration)
        activityDetailsViewModel.durationLiveData.observe(viewLifecycleOwner, Observer {
            // A null from DurationLabel falls back to the duration prompt; a missing duration is
            // passed in as 0.
            label.text = DurationLabel.apply(it ?: 0) ?: getString(R.string.activity_details_duration)
        })
    }

    private fun initRepetition(view: View) {
        val recurringSwitch = view.findViewById<SwitchCompat>(R.id.sw_recurring)
        val repetitionSection = view.findViewById<View>(R.id.repetition_container)
        val endDate = view.findViewById<View>(R.id.tv_end_date)
        // The end-date row shares the repetition section's visibility, so it shows only for a
        // recurring activity.
        activityDetailsViewModel.setRecurring.observe(viewLifecycleOwner, Observer { isRecurring ->
            recurringSwitch.isChecked = isRecurring == true
            repetitionSection.visibility = if (isRecurring == true) View.VISIBLE else View.GONE
            endDate.visibility = repetitionSection.visibility
        })
        // The guard keeps the observer's own isChecked update from setting setRecurring again.
        recurringSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (activityDetailsViewModel.isRecurring != isChecked) {
                activityDetailsViewModel.isRecurring = isChecked
                activityDetailsViewModel.setRecurring.value = isChecked
            }
        }

        // Seven boxes; list position 0 is day 1.
        val dayBoxes = listOf(
            R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4,
            R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7
        ).map { view.findViewById<CheckBox>(it) }
        val repeatGroup = view.findViewById<RadioGroup>(R.id.rg_repeat)
        // Checked before the listener below is attached, so restoring the stored type doesn't call
        // a setter or clear the days. An unknown type passes NO_ID, which leaves no button
        // checked.
        repeatGroup.check(
            when (recurringSelectorViewModel.getRepeatType()) {
                "PerDay" -> R.id.rb_repeat_daily
                "Weekly" -> R.id.rb_repeat_specific_days
                "PerWeek" -> R.id.rb_repeat_weekly
                "Monthly" -> R.id.rb_repeat_monthly
                "Weekly_Specific" -> R.id.rb_repeat_specific_week
                "Yearly" -> R.id.rb_repeat_yearly
                "PeriodDays" -> R.id.rb_repeat_periodic
                else -> View.NO_ID
            }
        )
        // Week days are numbered 1 (Monday) to 7 (Sunday), as the repetition rules store them;
        // daily, yearly and the other repetitions each keep their own days.
        val weekDays = {
            when (recurringSelectorViewModel.getRepeatType()) {
                "PerDay" -> recurringSelectorViewModel.dailyRepetitionWeekDays
                "Yearly" -> recurringSelectorViewModel.yearlyRepetitionWeekDays
                else -> recurringSelectorViewModel.specificDaysRepetitionWeekDays
            }
        }
        // e.g. stored days [1, 3] tick the first and third boxes; getOrNull skips days outside
        // 1–7.
        weekDays().value?.forEach { day ->
            dayBoxes.getOrNull(day - 1)?.isChecked = true
        }
        // Picking a rule calls its setter, unticks every day box and redraws the pickers. Each box
        // that was ticked fires its listener, so the new rule's day list ends up empty.
        repeatGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_repeat_daily -> recurringSelectorViewModel.setDaily()
                R.id.rb_repeat_specific_days -> recurringSelectorViewModel.setSpecificDays()
                R.id.rb_repeat_weekly -> recurringSelectorViewModel.setWeekly()
                R.id.rb_repeat_monthly -> recurringSelectorViewModel.setMonthly()
                R.id.rb_repeat_specific_week -> recurringSelectorViewModel.setSpecificWeek()
                R.id.rb_repeat_yearly -> recurringSelectorViewModel.setYearly()
                R.id.rb_repeat_periodic -> recurringSelectorViewModel.setPeriodic()
            }
            dayBoxes.forEach { it.isChecked = false }
            showRulePickers(view)
        }
        // weekDays is evaluated on every tick, so the list goes to whichever rule is current; e.g.
        // ticking boxes 2 and 5 writes [2, 5].
        dayBoxes.forEachIndexed { index, box ->
            box.setOnCheckedChangeListener { _, _ ->
                weekDays().value =
                    dayBoxes.indices.filter { dayBoxes[it].isChecked }.map { it + 1 }
            }
        }
        initRulePickers(view)
        val label = view.findViewById<TextView>(R.id.tv_repetition_label)
        val countUnit = view.findViewById<TextView>(R.id.tv_repeat_count_unit)
        recurringSelectorViewModel.repetitionLabelLiveData.observe(viewLifecycleOwner, Observer {
            label.text = it
            // The unit follows the label, since both depend on the current rule.
            countUnit.text = countUnitLabel()?.value
        })
    }

    /** The count of the current rule: times per day, every N weeks, times per week, every N months, days or years. */
    private fun countLiveData(): MutableLiveData<Int>? = with(recurringSelectorViewModel) {
        // Weekly_Specific and Yearly share one interval LiveData. Any other type returns null,
        // which hides the count row in showRulePickers.
        when (getRepeatType()) {
            "PerDay" -> dailyRepetitionCount
            "Weekly" -> specificDaysRepetitionWeekPerWeeks
            "PerWeek" -> weeklyRepetitionCount
            "Monthly" -> monthlyRepetitionMonth
            "PeriodDays" -> periodicRepetitionCount
            "Weekly_Specific", "Yearly" -> repetitionIntervalLiveData
            else -> null
        }
    }

    private fun countUnitLabel(): MutableLiveData<CharSequence>? = with(recurringSelectorViewModel) {
        // Weekly has no unit label here; its count is shown through
        // RecurringSpecificDaysEveryFormatter instead.
        when (getRepeatType()) {
            "PerDay" -> dailyRepetitionLabel
            "PerWeek" -> weeklyRepetitionLabel
            "Monthly" -> monthlyRepetitionLabel
            "PeriodDays" -> periodicRepetitionLabel
            "Weekly_Specific", "Yearly" -> repetitionIntervalUnitLabel
            else -> null
        }
    }

    /** The N-th week (or day) of the month and its kind, for the week-of-month and yearly rules. */
    private fun weekNumberLiveData() = with(recurringSelectorViewModel) {
        // Yearly keeps its own week number and kind; every other type uses the specific-days pair.
        if (getRepeatType() == "Yearly") yearlyRepetitionWeekSpecificWeek else specificDaysRepetitionWeekSpecificWeek
    }

    private fun weekTypeLiveData() = with(recurringSelectorViewModel) {
        if (getRepeatType() == "Yearly") yearlyRepetitionWeekSpecificWeekType else specificDaysRepetitionWeekSpecificWeekType
    }

    private fun initRulePickers(view: View) {
        val count = view.findViewById<NumberPicker>(R.id.np_repeat_count)
        val weekNumber = view.findViewById<NumberPicker>(R.id.np_week_number)
        val weekType = view.findViewById<NumberPicker>(R.id.np_week_type)
        // Count runs 1–30, week number 1–6 and kind 1–4; these ranges bound what the pickers can
        // write to the selector.
        count.minValue = 1
        count.maxValue = 30
        weekNumber.minValue = 1
        weekNumber.maxValue = 6
        weekType.minValue = 1
        weekType.maxValue = 4
        // The target LiveData is chosen when the value changes, so one picker serves every rule.
        count.setOnValueChangedListener { _, _, value -> countLiveData()?.value = value }
        weekNumber.setOnValueChangedListener { _, _, value -> weekNumberLiveData().value = value }
        weekType.setOnValueChangedListener { _, _, value ->
            weekTypeLiveData().value = value
            // The kind decides whether the week days show, so the pickers are redrawn.
            showRulePickers(view)
        }
        // Month days 1–31 are labelled by number; months 1–12 are labelled by monthName.
        fillChips(view.findViewById(R.id.chip_group_month_days), (1..31).map { it to it.toString() },
            recurringSelectorViewModel.monthlyRepetitionDay)
        fillChips(view.findViewById(R.id.chip_group_months), (1..12).map { it to monthName(it) },
            recurringSelectorViewModel.yearlyRepetitionMonths)

        val timesPerDay = view.findViewById<NumberPicker>(R.id.np_times_per_day)
        timesPerDay.minValue = 1
        timesPerDay.maxValue = 24
        // Times per day runs 1–24 and starts at the stored frequency, or 1 when there is none.
        timesPerDay.value = activityDetailsViewModel.frequencyRepetitionCount.value ?: 1
        timesPerDay.setOnValueChangedListener { _, _, value ->
            activityDetailsViewModel.frequencyRepetitionCount.value = value
        }
        val timesPerDayLabel = view.findViewById<TextView>(R.id.tv_times_per_day)
        activityDetailsViewModel.frequencyLabelLiveData.observe(viewLifecycleOwner, Observer {
            timesPerDayLabel.text = it
        })
        // Draws the pickers once for the rule restored above.
        showRulePickers(view)
    }

    /** One checkable chip per value; the checked chips, in order, are the rule's list. */
    private fun fillChips(group: ChipGroup, values: List<Pair<Int, String>>, data: MutableLiveData<List<Int>>) {
        // Each chip's tag holds its value, and each chip is added to the group as it is made.
        val chips = values.map { (value, text) ->
            Chip(requireContext()).apply {
                this.text = text
                tag = value
                isCheckable = true
                group.addView(this)
            }
        }
        // Any chip change rewrites the whole list in chip order, so e.g. checking 15 and then 1
        // stores [1, 15].
        chips.forEach { chip ->
            chip.setOnCheckedChangeListener { _, _ ->
                data.value = chips.filter { it.isChecked }.map { it.tag as Int }
            }
        }
    }

    /** Shows the pickers of the current rule, set to its values. */
    private fun showRulePickers(view: View) {
        val type = recurringSelectorViewModel.getRepeatType()
        val yearly = type == "Yearly"
        val byWeek = type == "Weekly_Specific" || yearly
        val visible = { shown: Boolean -> if (shown) View.VISIBLE else View.GONE }

        val count = view.findViewById<NumberPicker>(R.id.np_repeat_count)
        // The count row shows only when the current rule has a count LiveData.
        view.findViewById<View>(R.id.count_container).visibility = visible(countLiveData() != null)
        count.setFormatter(if (type == "Weekly") RecurringSpecificDaysEveryFormatter else null)
        // The formatter is set before the value. A missing count shows 1, and setting value
        // doesn't fire the change listener, so redrawing writes nothing back.
        count.value = countLiveData()?.value ?: 1
        view.findViewById<TextView>(R.id.tv_repeat_count_unit).text = countUnitLabel()?.value

        view.findViewById<View>(R.id.week_container).visibility = visible(byWeek)
        val weekNumber = view.findViewById<NumberPicker>(R.id.np_week_number)
        weekNumber.setFormatter(if (yearly) RecurringYearlyNumberFormatter else RecurringSpecificDaysNumberFormatter)
        weekNumber.value = weekNumberLiveData().value ?: 1
        val weekType = view.findViewById<NumberPicker>(R.id.np_week_type)
        weekType.setFormatter(if (yearly) RecurringYearlyTypeFormatter else RecurringSpecificDaysTypeFormatter)
        weekType.value = weekTypeLiveData().value ?: 1

        // Week days are picked for the daily and specific-days rules, and for the week-of-month
        // kind (1) of the other two.
        view.findViewById<View>(R.id.days_container).visibility =
            visible(type == "PerDay" || type == "Weekly" || (byWeek && weekType.value == 1))
        // Month days show only for Monthly and months only for Yearly, each checked from its
        // stored values.
        showChips(view.findViewById(R.id.chip_group_month_days), type == "Monthly", recurringSelectorViewModel.monthlyRepetitionDay.value)
        showChips(view.findViewById(R.id.chip_group_months), yearly, recurringSelectorViewModel.yearlyRepetitionMonths.value)
        // A daily rule's own count is its times per day.
        view.findViewById<View>(R.id.times_per_day_container).visibility = visible(type != "PerDay")
    }

    private fun showChips(group: ChipGroup, shown: Boolean, checked: List<Int>?) {
        group.visibility = if (shown) View.VISIBLE else View.GONE
        // A hidden group's chips are left as they are.
        if (!shown) return
        val values = checked.orEmpty()
        for (i in 0 until group.childCount) {
            val chip = group.getChildAt(i) as Chip
            // Each change fires the chip's listener, which rewrites the list from the chips. After
            // the loop, the list holds the stored values that have a chip, in chip order.
            chip.isChecked = values.contains(chip.tag as Int)
        }
    }

    /** The goal the activity is linked to, picked on the linked goal screen. */
    private fun initLinkedGoal(view: View) {
        val linkedGoal = view.findViewById<TextView>(R.id.tv_linked_goal)
        activityDetailsViewModel.linkedGoalLiveData.observe(viewLifecycleOwner, Observer {
            linkedGoal.text = it?.name ?: getString(R.string.select_linked_goal)
        })
        linkedGoal.setOnClickListener {
            // Activity scope lets the goal screen share this view model. The current goal id, or 0
            // when there is none, is preselected. The done listener writes the chosen goal back
            // into linkedGoalLiveData, whose observer relabels the row.
            val linkedGoalViewModel = ViewModelProvider(requireActivity()).get(LinkedGoalViewModel::class.java)
            val details = activityDetailsViewModel
            linkedGoalViewModel.setSelectedGoalId(details.linkedGoalLiveData.value?.objectId ?: 0L)
            linkedGoalViewModel.setOnDoneListener { goal -> details.linkedGoalLiveData.value = goal }
            navController?.navigate(R.id.activityDetailsFragment_to_linkedGoalFragment)
        }
    }

    /** The sub-tasks; those of a new activity come back here and are saved with it. */
    private fun initSubTasks(view: View) {
        val subTasks = view.findViewById<TextView>(R.id.tv_sub_tasks)
        // No sub-tasks shows the add prompt. Otherwise the row shows the sub_tasks text, a colon,
        // and the names joined by commas, with a null name shown as empty.
        activityDetailsViewModel.subTaskLiveData.observe(viewLifecycleOwner, Observer { list ->
            subTasks.text = if (list.isNullOrEmpty()) getString(R.string.add_sub_task)
            else getString(R.string.sub_tasks) + ": " + list.joinToString(", ") { it.name.orEmpty() }
        })
        subTasks.setOnClickListener {
            navController?.navigate(R.id.activityDetailsFragment_to_subTaskDetailFragment)
        }
    }

    /**
     * A habit's or a recurring activity's numerical target and its unit, picked on the units
     * screen; the row follows the Recurring switch. The habits' examples open this screen with
     * fromHabits "1".
     */
    private fun initTarget(view: View) {
        val task = activityDetailsViewModel.taskLiveData.value
        // The row counts as a habit when the fromHabits argument is "1" or the task's type is
        // Habit; a habit shows the target whatever the Recurring switch says.
        val isHabit = arguments?.getString("fromHabits") == "1" || task?.activityType == ActivityType.Habit
        val section = view.findViewById<View>(R.id.target_section)
        activityDetailsViewModel.setRecurring.observe(viewLifecycleOwner, Observer {
            section.visibility = if (isHabit || it == true) View.VISIBLE else View.GONE
        })
        view.findViewById<EditText>(R.id.et_target).apply {
            // A target of 0 or less, or none, leaves the field empty. Text that isn't a number
            // stores null.
            setText(activityDetailsViewModel.numericalTarget?.takeIf { it > 0 }?.toString())
            doAfterTextChanged { activityDetailsViewModel.numericalTarget = it?.toString()?.toDoubleOrNull() }
        }
        val unit = view.findViewById<TextView>(R.id.tv_target_unit)
        activityDetailsViewModel.setUnit.observe(viewLifecycleOwner, Observer {
            // setUnit only signals the change; the text is read from numericalTargetUnit, with the
            // unit prompt when that is empty.
            unit.text = activityDetailsViewModel.numericalTargetUnit.ifEmpty { getString(R.string.unit) }
        })
        // Set once now as well, so the row has text even before setUnit delivers anything.
        unit.text = activityDetailsViewModel.numericalTargetUnit.ifEmpty { getString(R.string.unit) }
        unit.setOnClickListener {
            navController?.navigate(
                R.id.activityDetailsFragment_to_unitsFragment,
                bundleOf(UnitsFragment.EXTRA_SELECTED_UNIT_NAME to "fromActivity")
            )
        }
    }

    private fun initReminder(view: View) {
        val task = activityDetailsViewModel.taskLiveData.value
        val reminderSwitch = view.findViewById<SwitchCompat>(R.id.sw_reminder)
        val minutes = view.findViewById<NumberPicker>(R.id.np_reminder_minutes)
        minutes.minValue = 0
        // Reminder offsets run 0–120. The switch and this picker are read directly by save and are
        // not stored in the view model.
        minutes.maxValue = 120
        reminderSwitch.isChecked = task?.reminderEnabled == true
        minutes.value = task?.reminderInterval ?: 0
        minutes.visibility = if (reminderSwitch.isChecked) View.VISIBLE else View.GONE
        reminderSwitch.setOnCheckedChangeListener { _, isChecked ->
            minutes.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    private fun initPriority(view: View) {
        val group = view.findViewById<RadioGroup>(R.id.rg_priority)
        activityDetailsViewModel.taskPriorityLiveData.observe(viewLifecycleOwner, Observer {
            // Any other priority, including null, checks Normal; save reads the checked button
            // back.
            group.check(
                when (it) {
                    PriorityType.High -> R.id.rb_priority_high
                    PriorityType.Highest -> R.id.rb_priority_highest
                    else -> R.id.rb_priority_normal
                }
            )
        })
    }

    /**
     * One checkable chip per tag; the checked chips are the task's tag ids.
     */
    private fun initTags(view: View) {
        val chipGroup = view.findViewById<ChipGroup>(R.id.chip_group_tags)
        // Tags load in a coroutine on the main thread. isAdded is checked after the await, so a
        // screen already left is not touched.
        GlobalScope.launch(Dispatchers.Main) {
            val tags = Tag.get().await()
            if (!isAdded) return@launch
            val task = activityDetailsViewModel.taskLiveData.value ?: return@launch
            chipGroup.removeAllViews()
            tags.forEach { tag ->
                val chip = Chip(requireContext())
                chip.text = tag.name
                chip.isCheckable = true
                // Chips edit task.tagIds in place, so the selection is saved with the task without
                // going through LiveData.
                chip.isChecked = task.tagIds.contains(tag.objectId)
                chip.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        // The check keeps an id from being added twice.
                        if (!task.tagIds.contains(tag.objectId)) task.tagIds.add(tag.objectId)
                    } else {
                        task.tagIds.remove(tag.objectId)
                    }
                }
                chipGroup.addView(chip)
            }
        }
    }

    private fun save() {
        val view = requireView()
        // With no task there is nothing to save.
        val task = activityDetailsViewModel.taskLiveData.value ?: return
        val isRecurring = activityDetailsViewModel.isRecurring
        val priority = when (view.findViewById<RadioGroup>(R.id.rg_priority).checkedRadioButtonId) {
            R.id.rb_priority_high -> PriorityType.High
            R.id.rb_priority_highest -> PriorityType.Highest
            else -> PriorityType.Normal
        }
        try {
            // A to-do sends empty repeat strings, count 0 and interval 1. A recurring activity
            // sends the selector's values with the interval raised to at least 1, so 0 becomes 1.
            activityDetailsViewModel.save(
                requireContext(),
                task.date,
                repeatCount = if (isRecurring) recurringSelectorViewModel.getRepeatCount() else 0,
                repeatDays = if (isRecurring) recurringSelectorViewModel.getRepeatDays() else "",
                repeatType = if (isRecurring) recurringSelectorViewModel.getRepeatType() else "",
                repeatMonths = if (isRecurring) recurringSelectorViewModel.getRepeatMonths() else "",
                repetitionInterval = if (isRecurring) maxOf(1, recurringSelectorViewModel.getRepetitionInterval()) else 1,
                isReminderEnabled = view.findViewById<SwitchCompat>(R.id.sw_reminder).isChecked,
                reminderInterval = view.findViewById<NumberPicker>(R.id.np_reminder_minutes).value,
                isAddedToGoogleCalendar = activityDetailsViewModel.isGoogleCalendarEnabled(),
                repeatCountPerDay = activityDetailsViewModel.frequencyRepetitionCount.value ?: 0,
                taskPriority = priority,
                callback = Runnable {
                    // The screen closes only when the view model runs this callback.
                    navController?.popBackStack()
                }
            )
        } catch (e: WizardException) {
            // Validation problems come back as WizardException and are shown without leaving the
            // screen.
            showMessage(e.message)
        }
    }

    private fun showMessage(message: String?) {
        AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(activityDetailsViewModel.menuResourceId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.done -> save()
            R.id.cancel -> navController?.popBackStack()
        }
        // Every item is reported as handled, including ones this screen doesn't act on.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for all three requests.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The picked image is decoded from its content stream, which use closes afterwards.
            // The task LiveData is then re-set so the picture section redraws.
            IMAGE_REQUEST -> data?.data?.let { uri ->
                requireContext().contentResolver.openInputStream(uri)?.use { stream ->
                    activityDetailsViewModel.setBitmap(BitmapFactory.decodeStream(stream))
                    activityDetailsViewModel.taskLiveData.value = activityDetailsViewModel.taskLiveData.value
                }
            }
            // Google account name request (see setGoogleAccountNameChooseAccount)
            2 -> data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let { accountName ->
                activityDetailsViewModel.setGoogleAccountName(this, accountName)
            }
            // Permission request (see setGoogleAccountNameRetry)
            3 -> activityDetailsViewModel.addToGoogleCalendar(this)
        }
    }

    companion object {
        /**
         * Request code of the image picker; the Google account and permission steps use 2 and 3.
         */
        private const val IMAGE_REQUEST = 1
    }
}
