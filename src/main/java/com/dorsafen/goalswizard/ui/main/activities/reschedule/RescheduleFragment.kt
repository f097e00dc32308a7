package com.dorsafen.goalswizard.ui.main.activities.reschedule

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.collapse
import com.dorsafen.goalswizard.extensions.getH
import com.dorsafen.goalswizard.extensions.getM
import com.dorsafen.goalswizard.extensions.toTime
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.set
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.ui.main.activities.ReminderViewModel
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo.ToDoSelectorViewModel
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.removeTime

import kotlinx.android.synthetic.main.fragment_reschedule.*

import java.util.Date

class RescheduleFragment : BaseFragment(false) {

    /**
     * Scoped to the activity, so this instance is the same one other code in the activity gets
     * from activityViewModels and it outlives this fragment's view.
     */
    private val rescheduleViewModel: RescheduleViewModel by activityViewModels()
    /**
     * Scoped to this fragment rather than the activity, so its state is not shared with the host
     * activity.
     */
    private val toDoSelectorViewModel: ToDoSelectorViewModel by viewModels()
    private val reminderViewModel: ReminderViewModel by viewModels()

    override fun getScreenEventName() = "Reschedule_Activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Observed with the fragment as lifecycle owner because these callbacks only move values
        // between view models and touch no views; null emissions are skipped, so the reminder
        // model keeps the last task it was given.
        rescheduleViewModel.taskLiveData.observe(this) { task ->
            task?.let {
                reminderViewModel.setTask(it)
            }
        }
        rescheduleViewModel.occurrenceLiveData.observe(this) { occurrence ->
            occurrence?.let {
                reminderViewModel.setTaskOccurrence(it)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.reschedule_activity)
        return inflater.inflate(R.layout.fragment_reschedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init TODO-item name
        initName()

        // Init TODO-item description
        initNote()

        // INIT REPETITION
        initToDoSection()

        // INIT TIME
        initTimeSection()

        // INIT ALARM
        initReminderSection()

        // postValue defers the write to a later main-thread pass, so the selector's observers run
        // after this callback returns rather than inside it.
        rescheduleViewModel.dateLiveData.observe(viewLifecycleOwner) {
            toDoSelectorViewModel.dateLiveData.postValue(it)
        }
    }

    private fun initName() {
        et_name.hint = rescheduleViewModel.nameHint
        // Without the equality check setText would fire afterTextChanged, which writes the same
        // value back and triggers this observer again.
        rescheduleViewModel.nameLiveData.observe(viewLifecycleOwner) { name ->
            if (et_name.text.toString() != name) {
                et_name.setText(name)
            }
        }
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                rescheduleViewModel.nameLiveData.value = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initNote() {
        // Visibility is decided once when the view is built; isRecurring is not observed, so a
        // later change does not show or hide the note field.
        et_note.visibility = if (rescheduleViewModel.isRecurring()) View.VISIBLE else View.GONE

        rescheduleViewModel.noteLiveData.observe(viewLifecycleOwner) { note ->
            if (et_note.text.toString() != note) {
                et_note.setText(note)
            }
        }

        et_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                rescheduleViewModel.noteLiveData.value = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initToDoSection() {
        container_repetition.apply {
            setRoot(this@RescheduleFragment.root)
            setOnHeaderClickListener {
                container_repetition.collapseWithTransition(animate = true)
            }
        }

        calendar_view.setFirstDayOfWeek(PrefManager.firstDayOfTheWeek)

        toDoSelectorViewModel.dateLabelLiveData.observe(viewLifecycleOwner) { label ->
            container_repetition.setHeaderLabel2Text(label)
        }

        toDoSelectorViewModel.dateLiveData.observe(viewLifecycleOwner) { date ->
            date?.let {
                // The calendar value carries a time of day, so it is stripped before comparing;
                // this keeps a same-day value from being reset.
                if (removeTime(Date(calendar_view.date))?.time != date.time) {
                    calendar_view.date = date.time
                }

                // Today wins over tomorrow, and any other date, past or future, falls through to
                // the someday button.
                val radioButtonId = when {
                    toDoSelectorViewModel.isToday() -> R.id.rb_today
                    toDoSelectorViewModel.isTomorrow() -> R.id.rb_tomorrow
                    else -> R.id.rb_someday
                }

                if (rg_days.checkedRadioButtonId != radioButtonId) {
                    rg_days.check(radioButtonId)
                }
            }
        }

        // Each choice updates both models: the selector model for what the widgets show, the
        // reschedule model for what gets saved.
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.rb_today -> {
                    toDoSelectorViewModel.setToday()
                    rescheduleViewModel.setToday()
                }
                R.id.rb_tomorrow -> {
                    toDoSelectorViewModel.setTomorrow()
                    rescheduleViewModel.setTomorrow()
                }
                R.id.rb_someday -> {
                    toDoSelectorViewModel.setSomeday()
                    rescheduleViewModel.setSomeday()
                }
            }
        }

        rb_today.setOnClickListener(onClickListener)
        rb_tomorrow.setOnClickListener(onClickListener)
        rb_someday.setOnClickListener(onClickListener)

        // The month reported by CalendarView is zero-based, as in java.util.Calendar, and is
        // passed unchanged to both models.
        calendar_view.setOnDateChangeListener { _, year, month, dayOfMonth ->
            toDoSelectorViewModel.setDate(year, month, dayOfMonth)
            rescheduleViewModel.setDate(year, month, dayOfMonth)
        }
    }

    private fun initTimeSection() {
        container_time.apply {
            setRoot(this@RescheduleFragment.root)
            setOnHeaderClickListener {
                // The toggle runs first, so isExpanded below already reflects the new state;
                // opening the section with no time set seeds the current time, giving the picker
                // and label a value.
                container_time.collapseWithTransition(animate = true)

                if (container_time.isExpanded && rescheduleViewModel.timeLiveData.value == null) {
                    rescheduleViewModel.timeLiveData.value = Date()
                }
            }
        }

        // On older API levels the picker keeps its default 12/24-hour display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tp_time.setIs24HourView(requireContext().is24HourFormat())
        }

        tp_time.setOnTimeChangedListener { _, h24, m24 ->
            rescheduleViewModel.timeLiveData.value = toTime(h24, m24)
        }
        // Clearing sets null; the observer below skips null, so the picker keeps its last position
        // while the header label updates.
        btn_unset_time.setOnClickListener { rescheduleViewModel.timeLiveData.value = null }

        // An all-day task hides the whole time section, not just the picker.
        rescheduleViewModel.allDayLiveData.observe(viewLifecycleOwner) { allDay ->
            container_time.visibility = if (allDay) View.GONE else View.VISIBLE
        }
        rescheduleViewModel.timeLiveData.observe(viewLifecycleOwner) { time ->
            time?.let {
                tp_time.set(h = it.getH(), m = it.getM())
            }
        }
        rescheduleViewModel.timeLabelLiveData.observe(viewLifecycleOwner) { label ->
            container_time.setHeaderLabel2Text(label)
        }
    }

    private fun initReminderSection() {
        sw_reminder?.setOnClickListener {
            try {
                // setAlarmEnabled can refuse with a WizardException; the switch is then turned
                // back off and the exception's message, if any, is shown in a dialog.
                reminderViewModel.setAlarmEnabled(sw_reminder?.isChecked == true)
            } catch (e: WizardException) {
                sw_reminder?.isChecked = false
                e.message?.let { message ->
                    requireContext().showDialog(message)
                }
            }
        }

        reminderViewModel.isAlarmEnabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            val enabled = isEnabled ?: false
            if (sw_reminder?.isChecked != enabled) {
                sw_reminder?.isChecked = enabled
            }

            root.collapse(R.id.container_reminder)
        }

        header_container_alarm.setOnClickListener {
            container_reminder.collapse(R.id.content_container_reminder)
        }

        reminderViewModel.alarmLabelLiveData.observe(viewLifecycleOwner) { label ->
            tv_alarm.text = label
        }
        // The hour picker covers 0 to 23 with wrapping off, so scrolling stops at the ends instead
        // of jumping from 23 to 0.
        np_alarm_hours.apply {
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 23
        }
        // The posted value comes back through the observer below, whose equality check stops it
        // from setting the picker again.
        np_alarm_hours.setOnValueChangedListener { _, _, newVal ->
            reminderViewModel.alarmHoursLiveData.postValue(newVal)
        }
        reminderViewModel.alarmHoursLiveData.observe(viewLifecycleOwner) { hours ->
            if (hours != null && np_alarm_hours.value != hours) {
                np_alarm_hours.value = hours
            }
        }
        reminderViewModel.alarmHoursLabelLiveData.observe(viewLifecycleOwner) { label ->
            tv_label_alarm_hours.text = label
        }

        // Same setup as the hour picker but for minutes 0 to 59.
        np_alarm_minutes.apply {
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 59
        }
        np_alarm_minutes.setOnValueChangedListener { _, _, newVal ->
            reminderViewModel.alarmMinutesLiveData.postValue(newVal)
        }
        reminderViewModel.alarmMinutesLiveData.observe(viewLifecycleOwner) { minutes ->
            if (minutes != null && np_alarm_minutes.value != minutes) {
                np_alarm_minutes.value = minutes
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cancel_done, menu)
    }

    /**
     * Every menu item, cancel included, ends with navigateUp; only done saves first, and true
     * marks the item handled. If navController is null nothing navigates.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            rescheduleViewModel.save()
        }
        navController?.navigateUp()
        return true
    }
}
