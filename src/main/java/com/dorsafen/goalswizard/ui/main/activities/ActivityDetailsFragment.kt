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
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.WizardException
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

    lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var recurringSelectorViewModel: RecurringSelectorViewModel

    /**
     * Index in timesLiveData of the occurrence time being edited; equal to the list size when no
     * existing time is open.
     */
    var activeOccurrenceTimeIndex = 0

    override fun getScreenEventName(): String? = "Activity Details"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        recurringSelectorViewModel = ViewModelProvider(this).get(RecurringSelectorViewModel::class.java)

        // Routine states open the screen on a recurring activity.
        if (activityDetailsViewModel.state == ActivityDetailState.ADD_ROUTINE ||
            activityDetailsViewModel.state == ActivityDetailState.FIRST_MORNING_ROUTINE
        ) {
            activityDetailsViewModel.isRecurring = true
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
        val task = activityDetailsViewModel.taskLiveData.value

        view.findViewById<EditText>(R.id.et_name).apply {
            hint = activityDetailsViewModel.nameHint
            setText(activityDetailsViewModel.name)
            doAfterTextChanged { activityDetailsViewModel.name = it?.toString() }
        }
        view.findViewById<EditText>(R.id.et_note).apply {
            setText(activityDetailsViewModel.note)
            doAfterTextChanged { activityDetailsViewModel.note = it?.toString() }
        }

        initDate(view)
        initTimes(view)
        initDuration(view)
        initRepetition(view)
        initReminder(view)
        initPriority(view)
        initTags(view)

        // Picture: the observer keeps exactly one of the image and the add-image placeholder.
        activityDetailsViewModel.taskLiveData.observe(viewLifecycleOwner, AddImageSectionObserver(this))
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
        activityDetailsViewModel.isAddedToGoogleCalendar.observe(viewLifecycleOwner, Observer {
            googleSwitch.isChecked = it == true
        })
        googleSwitch.setOnClickListener {
            try {
                activityDetailsViewModel.setCalendarEnabled(googleSwitch.isChecked)
                if (googleSwitch.isChecked) activityDetailsViewModel.addToGoogleCalendar(this)
            } catch (e: WizardException) {
                googleSwitch.isChecked = false
                showMessage(e.message)
            }
        }
        if (task == null) showMessage(getString(R.string.enter_activity))
    }

    private fun initDate(view: View) {
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        val tvEndDate = view.findViewById<TextView>(R.id.tv_end_date)
        // A to-do shows its own date; a recurring activity shows its start and end dates.
        activityDetailsViewModel.taskLiveData.observe(viewLifecycleOwner, Observer { task ->
            if (!activityDetailsViewModel.isRecurring) {
                tvDate.text = task?.date?.toStringFormat("EEEE | MMM d, yyyy") ?: getString(R.string.activity_details_set_date)
            }
        })
        activityDetailsViewModel.startDateLabelLiveData.observe(viewLifecycleOwner, Observer {
            if (activityDetailsViewModel.isRecurring) tvDate.text = it ?: getString(R.string.activity_details_set_date)
        })
        activityDetailsViewModel.endDateLabelLiveData.observe(viewLifecycleOwner, Observer {
            tvEndDate.text = it ?: getString(R.string.activity_details_set_date)
        })
        tvDate.setOnClickListener {
            val current = if (activityDetailsViewModel.isRecurring) activityDetailsViewModel.startDateLiveData.value
            else activityDetailsViewModel.taskLiveData.value?.date
            pickDate(current) { year, month, day ->
                if (activityDetailsViewModel.isRecurring) {
                    activityDetailsViewModel.setStartDate(year, month, day)
                } else {
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, day)
                    activityDetailsViewModel.setTaskDate(calendar.time.removeTime())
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
            tvTime.text = if (it.isNullOrEmpty()) getString(R.string.set_time) else it
        })
        timePicker.setDefaultDate(activityDetailsViewModel.timeLiveData.value ?: Date())
        timePicker.addOnDateChangedListener { _, date ->
            activityDetailsViewModel.timeLiveData.value = date
        }
        tvTime.setOnClickListener {
            timePicker.visibility = if (timePicker.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tv_unset_time).setOnClickListener {
            activityDetailsViewModel.timeLiveData.value = null
            activityDetailsViewModel.resetTimes()
        }

        val timesContainer = view.findViewById<LinearLayout>(R.id.times_container)
        activityDetailsViewModel.timesLiveData.observe(viewLifecycleOwner, Observer { times ->
            timesContainer.removeAllViews()
            times.orEmpty().forEachIndexed { index, date -> addOccurrenceRow(timesContainer, index, date) }
        })
        view.findViewById<TextView>(R.id.tv_add_time).setOnClickListener {
            val times = activityDetailsViewModel.timesLiveData.value
            if (times == null) activityDetailsViewModel.timesLiveData.value = mutableListOf()
            activeOccurrenceTimeIndex = activityDetailsViewModel.timesLiveData.value!!.size
            openOccurrenceSection(addOccurrenceRow(timesContainer, activeOccurrenceTimeIndex, null))
        }
    }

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
        container.addView(row)
        return row
    }

    /**
     * Shows the picker of the given occurrence row and hides every other row's picker.
     */
    fun openOccurrenceSection(view: View) {
        val container = requireView().findViewById<LinearLayout>(R.id.times_container)
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i)
            row.findViewById<View>(R.id.stp_time_picker).visibility =
                if (row == view) View.VISIBLE else View.GONE
        }
        activeOccurrenceTimeIndex = view.tag as Int
    }

    private fun initDuration(view: View) {
        val hours = view.findViewById<NumberPicker>(R.id.np_duration_hours)
        val minutes = view.findViewById<NumberPicker>(R.id.np_duration_minutes)
        hours.minValue = 0
        hours.maxValue = 24
        minutes.minValue = 0
        minutes.maxValue = 59
        val duration = activityDetailsViewModel.durationLiveData.value ?: 0
        hours.value = duration / 60
        minutes.value = duration % 60
        val listener = NumberPicker.OnValueChangeListener { _, _, _ ->
            activityDetailsViewModel.setDuration(hours.value, minutes.value)
        }
        hours.setOnValueChangedListener(listener)
        minutes.setOnValueChangedListener(listener)
        val label = view.findViewById<TextView>(R.id.tv_duration)
        activityDetailsViewModel.durationLiveData.observe(viewLifecycleOwner, Observer {
            label.text = DurationLabel.apply(it ?: 0) ?: getString(R.string.activity_details_duration)
        })
    }

    private fun initRepetition(view: View) {
        val recurringSwitch = view.findViewById<SwitchCompat>(R.id.sw_recurring)
        val repetitionSection = view.findViewById<View>(R.id.repetition_container)
        val endDate = view.findViewById<View>(R.id.tv_end_date)
        activityDetailsViewModel.setRecurring.observe(viewLifecycleOwner, Observer { isRecurring ->
            recurringSwitch.isChecked = isRecurring == true
            repetitionSection.visibility = if (isRecurring == true) View.VISIBLE else View.GONE
            endDate.visibility = repetitionSection.visibility
        })
        recurringSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (activityDetailsViewModel.isRecurring != isChecked) {
                activityDetailsViewModel.isRecurring = isChecked
                activityDetailsViewModel.setRecurring.value = isChecked
            }
        }

        activityDetailsViewModel.taskLiveData.value?.let { task ->
            recurringSelectorViewModel.initialize(
                task.repeatType, task.repeatCount, task.repeatDays, task.months, task.repetitionInterval
            )
        }
        val dayBoxes = listOf(
            R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4,
            R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7
        ).map { view.findViewById<CheckBox>(it) }
        val daysContainer = view.findViewById<View>(R.id.days_container)
        val repeatGroup = view.findViewById<RadioGroup>(R.id.rg_repeat)
        repeatGroup.check(
            when (recurringSelectorViewModel.getRepeatType()) {
                "PerDay" -> R.id.rb_repeat_daily
                "Weekly" -> R.id.rb_repeat_specific_days
                "PerWeek" -> R.id.rb_repeat_weekly
                "Monthly" -> R.id.rb_repeat_monthly
                "Yearly" -> R.id.rb_repeat_yearly
                "PeriodDays" -> R.id.rb_repeat_periodic
                else -> View.NO_ID
            }
        )
        // Week days are numbered 1 (Monday) to 7 (Sunday), as the repetition rules store them;
        // daily and specific-days repetitions each keep their own days.
        val weekDays = {
            if (recurringSelectorViewModel.getRepeatType() == "PerDay") recurringSelectorViewModel.dailyRepetitionWeekDays
            else recurringSelectorViewModel.specificDaysRepetitionWeekDays
        }
        val hasDays = { id: Int -> id == R.id.rb_repeat_specific_days || id == R.id.rb_repeat_daily }
        weekDays().value?.forEach { day ->
            dayBoxes.getOrNull(day - 1)?.isChecked = true
        }
        daysContainer.visibility = if (hasDays(repeatGroup.checkedRadioButtonId)) View.VISIBLE else View.GONE
        repeatGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_repeat_daily -> recurringSelectorViewModel.setDaily()
                R.id.rb_repeat_specific_days -> recurringSelectorViewModel.setSpecificDays()
                R.id.rb_repeat_weekly -> recurringSelectorViewModel.setWeekly()
                R.id.rb_repeat_monthly -> recurringSelectorViewModel.setMonthly()
                R.id.rb_repeat_yearly -> recurringSelectorViewModel.setYearly()
                R.id.rb_repeat_periodic -> recurringSelectorViewModel.setPeriodic()
            }
            dayBoxes.forEach { it.isChecked = false }
            daysContainer.visibility = if (hasDays(checkedId)) View.VISIBLE else View.GONE
        }
        dayBoxes.forEachIndexed { index, box ->
            box.setOnCheckedChangeListener { _, _ ->
                weekDays().value =
                    dayBoxes.indices.filter { dayBoxes[it].isChecked }.map { it + 1 }
            }
        }
        val label = view.findViewById<TextView>(R.id.tv_repetition_label)
        recurringSelectorViewModel.repetitionLabelLiveData.observe(viewLifecycleOwner, Observer {
            label.text = it
        })
    }

    private fun initReminder(view: View) {
        val task = activityDetailsViewModel.taskLiveData.value
        val reminderSwitch = view.findViewById<SwitchCompat>(R.id.sw_reminder)
        val minutes = view.findViewById<NumberPicker>(R.id.np_reminder_minutes)
        minutes.minValue = 0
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
        GlobalScope.launch(Dispatchers.Main) {
            val tags = Tag.get().await()
            if (!isAdded) return@launch
            val task = activityDetailsViewModel.taskLiveData.value ?: return@launch
            chipGroup.removeAllViews()
            tags.forEach { tag ->
                val chip = Chip(requireContext())
                chip.text = tag.name
                chip.isCheckable = true
                chip.isChecked = task.tagIds.contains(tag.objectId)
                chip.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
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
        val task = activityDetailsViewModel.taskLiveData.value ?: return
        val isRecurring = activityDetailsViewModel.isRecurring
        val priority = when (view.findViewById<RadioGroup>(R.id.rg_priority).checkedRadioButtonId) {
            R.id.rb_priority_high -> PriorityType.High
            R.id.rb_priority_highest -> PriorityType.Highest
            else -> PriorityType.Normal
        }
        try {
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
                    navController?.popBackStack()
                }
            )
        } catch (e: WizardException) {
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
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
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
        private const val IMAGE_REQUEST = 1
    }
}
