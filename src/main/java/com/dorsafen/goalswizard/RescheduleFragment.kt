/*
 * A screen for editing the name, note, day, time and reminder of a task or task occurrence, where
 * every widget is bound both ways to LiveData. RescheduleViewModel comes from the activity and
 * holds the edited values; the day selector and the reminder each have a view model scoped to this
 * fragment. The task and occurrence are passed from the shared model to the reminder model in
 * onCreate. The sections are wired in onViewCreated, and the shared date is forwarded to the day
 * selector. Observers compare the widget with the new value before writing, so programmatic
 * updates do not loop back into the model. Choosing done saves the edits, and any menu item then
 * navigates up.
 */
package com.dorsafen.goalswizard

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
import android.widget.Button
import android.widget.CalendarView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.extensions.collapse
import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.extensions.toTime
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo.ToDoSelectorViewModel
import com.dorsafen.goalswizard.viewmodels.ReminderViewModel
import com.dorsafen.goalswizard.viewmodels.RescheduleViewModel
import com.dorsafen.goalswizard.widgets.LCollapsingLayout
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.util.Date

class RescheduleFragment : BaseFragment(false) {

    /**
     * Obtained from the activity's ViewModelProvider, so the same instance is shared with
     * everything else in the activity and outlives this fragment; save() in onOptionsItemSelected
     * acts on it.
     */
    private lateinit var rescheduleViewModel: RescheduleViewModel
    private lateinit var reminderViewModel: ReminderViewModel
    /**
     * Fragment-scoped, so a new selector model is created with each new fragment instance and
     * starts without a date until one is forwarded from rescheduleViewModel in onViewCreated.
     */
    private lateinit var toDoSelectorViewModel: ToDoSelectorViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)

        rescheduleViewModel = ViewModelProvider(requireActivity()).get(RescheduleViewModel::class.java)
        toDoSelectorViewModel = ViewModelProvider(this).get(ToDoSelectorViewModel::class.java)

        reminderViewModel = ViewModelProvider(this).get(ReminderViewModel::class.java)

        // Registered in onCreate with the fragment as owner because no view exists yet; a null
        // task is ignored, so the reminder model keeps whatever task it last received.
        rescheduleViewModel.taskLiveData.observe(this, object : Observer<Task?> {
            override fun onChanged(task: Task?) {
                if (task != null) {
                    reminderViewModel.setTask(task)
                }
            }
        })

        // Same pattern as the task observer: only non-null occurrences reach the reminder model.
        rescheduleViewModel.occurrenceLiveData.observe(this, object : Observer<TaskOccurrence?> {
            override fun onChanged(occurrence: TaskOccurrence?) {
                if (occurrence != null) {
                    reminderViewModel.setTaskOccurrence(occurrence)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.reschedule_activity)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reschedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each init method calls requireView(), which throws before the view exists, so they must
        // run here and not in onCreate.
        initName()
        initNote()
        initToDoSection()
        initTimeSection()
        initReminderSection()

        // postValue defers delivery to a later main-loop pass, so the selector's own date observer
        // in initToDoSection sees the value after this callback returns, not inside it.
        rescheduleViewModel.dateLiveData.observe(viewLifecycleOwner, object: Observer<Date?> {
            override fun onChanged(date: Date?) {
                toDoSelectorViewModel.dateLiveData.postValue(date)
            }
        })
    }

    override fun getScreenEventName() = "Reschedule_Activity"

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cancel_done, menu)
    }

    /**
     * Every item, done or otherwise, ends with navigateUp and is reported as handled; only done
     * calls save(), and it runs before leaving. If navController is null, nothing navigates.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            rescheduleViewModel.save()
        }

        navController?.navigateUp()

        return true
    }

    private fun initName() {
        val et = requireView().findViewById<EditText>(R.id.et_name)
        et.setHint(rescheduleViewModel.nameHint)

        rescheduleViewModel.nameLiveData.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(name: String?) {
                // The comparison breaks a round trip: setText fires afterTextChanged, which writes
                // the same text back to nameLiveData and would notify this observer again.
                if (requireView().findViewById<EditText>(R.id.et_name).text.toString() != name) {
                    requireView().findViewById<EditText>(R.id.et_name).setText(name)
                }
            }
        })

        requireView().findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {

                // A null Editable stores null as the name.
                rescheduleViewModel.nameLiveData.value = p0?.toString()
            }

        })
    }

    private fun initNote() {
        val et = requireView().findViewById<EditText>(R.id.et_note)
        // Visibility is decided once at setup from isRecurring(); later changes in the model do
        // not show or hide the note.
        et.setVisibility(if (rescheduleViewModel.isRecurring()) View.VISIBLE else View.GONE)

        rescheduleViewModel.noteLiveData.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(note: String?) {
                // Same guard as for the name: skipping identical text stops setText from
                // re-entering the TextWatcher below.
                if (requireView().findViewById<EditText>(R.id.et_note).text.toString() != note) {
                    requireView().findViewById<EditText>(R.id.et_note).setText(note)
                }
            }
        })

        requireView().findViewById<EditText>(R.id.et_note).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                rescheduleViewModel.noteLiveData.value = p0?.toString()
            }
        })
    }

    private fun initToDoSection() {
        requireView().findViewById<LCollapsingLayout>(R.id.container_repetition).root = requireView().findViewById<ConstraintLayout>(R.id.root)
        requireView().findViewById<LCollapsingLayout>(R.id.container_repetition).setOnHeaderClickListener {
            requireView().findViewById<LCollapsingLayout>(R.id.container_repetition).collapseWithTransition(true)
        }

        // The section header's second label mirrors the selector model's formatted date.
        toDoSelectorViewModel.dateLabelLiveData.observe(viewLifecycleOwner, object : Observer<CharSequence?> {
            override fun onChanged(dateLabel: CharSequence?) {
                requireView().findViewById<LCollapsingLayout>(R.id.container_repetition).setHeaderLabel2Text(dateLabel)
            }
        })

        toDoSelectorViewModel.dateLiveData.observe(viewLifecycleOwner, object : Observer<Date?> {
            override fun onChanged(date: Date?) {
                if (date != null) {
                    // The selector date's millis are compared with the calendar's day-start
                    // millis. For example, a calendar showing 14:30 on some day reduces to
                    // midnight of that day; if the date is also that midnight, the calendar is
                    // left alone, otherwise it is moved to date.time.
                    val time = date.time
                    val calendarTime = requireView().findViewById<CalendarView>(R.id.calendar_view).date
                    val calendarDate = Date(calendarTime)
                    val calendarDay = removeTime(calendarDate)
                    val calendarDayTime = calendarDay?.time

                    if (calendarDayTime == null || calendarDayTime != time) {
                        requireView().findViewById<CalendarView>(R.id.calendar_view).date = date.time
                    }

                    // Today takes precedence over tomorrow, and any other date counts as someday;
                    // the group is only re-checked when the selection differs.
                    val checked = if (toDoSelectorViewModel.isToday) {
                        R.id.rb_today
                    } else
                    if (toDoSelectorViewModel.isTomorrow) {
                        R.id.rb_tomorrow
                    } else {
                        R.id.rb_someday
                    }

                    if (requireView().findViewById<RadioGroup>(R.id.rg_days).checkedRadioButtonId != checked) {
                        requireView().findViewById<RadioGroup>(R.id.rg_days).check(checked)
                    }
                }
            }
        })

        // Click listeners are used instead of a checked-change listener, so the programmatic
        // check() in the date observer does not call setToday and its siblings again. Each click
        // updates the selector model first, then the shared model.
        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val id = v?.id
                if (id == R.id.rb_today) {
                    toDoSelectorViewModel.setToday()
                    rescheduleViewModel.setToday()
                } else
                if (id == R.id.rb_tomorrow) {
                    toDoSelectorViewModel.setTomorrow()
                    rescheduleViewModel.setTomorrow()
                } else
                if (id == R.id.rb_someday) {
                    toDoSelectorViewModel.setSomeday()
                    rescheduleViewModel.setSomeday()
                }
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_today).setOnClickListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setOnClickListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_someday).setOnClickListener(listener)

        // CalendarView reports a zero-based month (January is 0), and both view models receive
        // year, month and day exactly as given.
        requireView().findViewById<CalendarView>(R.id.calendar_view).setOnDateChangeListener(object : CalendarView.OnDateChangeListener {
            override fun onSelectedDayChange(p0: CalendarView, year: Int, month: Int, day: Int) {
                toDoSelectorViewModel.setDate(year, month, day)
                rescheduleViewModel.setDate(year, month, day)
            }

        })
    }

    private fun initTimeSection() {
        requireView().findViewById<LCollapsingLayout>(R.id.container_time).root = requireView().findViewById<ConstraintLayout>(R.id.root)
        requireView().findViewById<LCollapsingLayout>(R.id.container_time).setOnHeaderClickListener {
            requireView().findViewById<LCollapsingLayout>(R.id.container_time).collapseWithTransition(true)

            // Opening the section without a time set preselects the current time
            if (requireView().findViewById<LCollapsingLayout>(R.id.container_time).isExpanded) {
                if (rescheduleViewModel.timeLiveData.value == null) {
                    rescheduleViewModel.timeLiveData.value = Date()
                }
            }
        }

        // Only on API 26 and above is the picker switched to follow is24HourFormat; on older
        // versions it keeps its default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireView().findViewById<TimePicker>(R.id.tp_time).setIs24HourView(is24HourFormat(requireContext()))
        }
        requireView().findViewById<TimePicker>(R.id.tp_time).setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
            override fun onTimeChanged(timePicker: TimePicker, hour: Int, minute: Int) {
                // Each wheel movement replaces the stored time with a new Date built by toTime,
                // which also reaches the time observer below.
                rescheduleViewModel.timeLiveData.value = toTime(hour, minute)
            }
        })

        requireView().findViewById<Button>(R.id.btn_unset_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing stores null; the observer below skips null, so the picker keeps showing
                // its last time while the model has none.
                rescheduleViewModel.timeLiveData.value = null
            }
        })

        rescheduleViewModel.timeLiveData.observe(viewLifecycleOwner, object : Observer<Date?> {
            override fun onChanged(time: Date?) {
                if (time != null) {
                    requireView().findViewById<TimePicker>(R.id.tp_time).set(time.h, time.m)
                }
            }
        })

        rescheduleViewModel.timeLabelLiveData.observe(viewLifecycleOwner, object : Observer<CharSequence?> {
            override fun onChanged(timeLabel: CharSequence?) {
                requireView().findViewById<LCollapsingLayout>(R.id.container_time).setHeaderLabel2Text(timeLabel)
            }
        })
    }

    private fun initReminderSection() {
        // isChecked is read after the click has toggled the switch. A WizardException from
        // setAlarmEnabled turns the switch back off and shows the exception's message in a dialog,
        // if there is one.
        requireView().findViewById<SwitchCompat>(R.id.sw_reminder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    reminderViewModel.setAlarmEnabled(requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked)

                } catch (e: WizardException) {
                    requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = false

                    val message = e.message
                    if (message != null) {
                        showDialog(requireContext(), message)
                    }
                }
            }
        })

        reminderViewModel.isAlarmEnabledLiveData.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isEnabled: Boolean?) {
                // A null state counts as disabled. The switch is written only on a mismatch, and
                // the root's collapse for the reminder container runs on every emission, changed
                // or not.
                val enabled = isEnabled ?: false

                if (requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked != enabled) {
                    requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = enabled
                }

                requireView().findViewById<ConstraintLayout>(R.id.root).collapse(R.id.container_reminder)
            }
        })
        // Tapping the alarm header calls collapse on the reminder container for its content area.
        requireView().findViewById<LinearLayout>(R.id.header_container_alarm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<ConstraintLayout>(R.id.container_reminder).collapse(R.id.content_container_reminder)

            }
        })

        reminderViewModel.alarmLabelLiveData.observe(viewLifecycleOwner, object : Observer<CharSequence?> {
            override fun onChanged(alarm: CharSequence?) {
                // The alarm summary text comes straight from the reminder model, and null clears
                // it.
                requireView().findViewById<TextView>(R.id.tv_alarm).text = alarm
            }
        })

        // Hours range from 0 to 23 without wrapping, so scrolling past 23 stops there instead of
        // rolling over to 0.
        requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).setWrapSelectorWheel(false);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).setMinValue(0);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).setMaxValue(23);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                // postValue delivers asynchronously and keeps only the latest pending value, so a
                // fast fling may notify observers once with the final hour. When the value
                // arrives, the picker already shows it and the observer below leaves it alone.
                reminderViewModel.alarmHoursLiveData.postValue(newVal)
            }
        })
        reminderViewModel.alarmHoursLiveData.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(hours: Int?) {
                if (hours != null) {
                    // Writing only on a mismatch avoids resetting a picker that already shows the
                    // model's hour.
                    val hrCurrent = requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).value
                    if (hrCurrent != hours) {
                        requireView().findViewById<NumberPicker>(R.id.np_alarm_hours).value = hours
                    }
                }
            }
        })
        reminderViewModel.alarmHoursLabelLiveData.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(hrText: String?) {
                requireView().findViewById<TextView>(R.id.tv_label_alarm_hours).text = hrText
            }
        })

        // Minutes range from 0 to 59 and also do not wrap, following the same post-and-compare
        // cycle as the hours picker.
        requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).setWrapSelectorWheel(false);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).setMinValue(0);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).setMaxValue(59);
        requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                reminderViewModel.alarmMinutesLiveData.postValue(newVal)
            }
        })

        reminderViewModel.alarmMinutesLiveData.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(minutes: Int?) {
                if (minutes != null) {
                    val minCurrent = requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).value
                    // Only a model-driven change, such as loading an occurrence's reminder offset,
                    // moves the minutes picker.
                    if (minCurrent != minutes) {
                        requireView().findViewById<NumberPicker>(R.id.np_alarm_minutes).value = minutes
                    }
                }
            }
        })
    }
}
