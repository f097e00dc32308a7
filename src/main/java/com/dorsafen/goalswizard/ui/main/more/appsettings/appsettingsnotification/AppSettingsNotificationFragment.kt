/*
 * Shows the notification settings screen. Each switch or time row gets its current value from
 * AppSettingsViewModel through LiveData, and each user change goes back through a view model
 * setter. The view model is created and initialized in onCreate, before onViewCreated subscribes
 * to its LiveData. Time and duration rows open reusable picker dialogs, and each picker reports
 * its choice through its own LiveData, which onViewCreated sends to the matching setter. Boolean
 * values are used once: after a switch is set, null is posted back and later null deliveries are
 * skipped.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings.appsettingsnotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.DurationPickerDialogFragment
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.TimePickerDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.more.appsettings.AppSettingsViewModel
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Date

class AppSettingsNotificationFragment : BaseFragment(true) {
    /**
     * Pickers are built once per fragment instance and reused on every tap, so they outlive any
     * single view; their observers use viewLifecycleOwner so a recreated view does not keep old
     * subscriptions.
     */
    private val morningRoutineTimePickerDialogFragment = TimePickerDialogFragment()
    private val eveningRoutineTimePickerDialogFragment = TimePickerDialogFragment()
    private val dailyEmailTimePickerDialogFragment = TimePickerDialogFragment()
    private val durationPickerDialogFragment = DurationPickerDialogFragment()
    var date = Date()
    private lateinit var appSettingsViewModel: AppSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu below is never invoked and the back menu item
        // does not appear.
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with other screens; initialize() runs on every onCreate.
        appSettingsViewModel = ViewModelProvider(this).get(AppSettingsViewModel::class.java)
        appSettingsViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.notification_settings))
        return inflater.inflate(R.layout.fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The duration dialog cannot be dismissed by the back key or an outside tap; it closes
        // only through its own controls.
        durationPickerDialogFragment.isCancelable = false
        // Null picker values are ignored, and any non-null minute count is saved through
        // setAlarmInterval.
        durationPickerDialogFragment.intervalInMinutesLiveData.observe(viewLifecycleOwner, {
            it?.let {
                appSettingsViewModel.setAlarmInterval(it)
            }
        })
        morningRoutineTimePickerDialogFragment.timeLiveData.observe(viewLifecycleOwner, {
            it?.let {
                appSettingsViewModel.setMorningRoutineReminderTime(it)
            }
        })
        eveningRoutineTimePickerDialogFragment.timeLiveData.observe(viewLifecycleOwner, {
            it?.let {
                appSettingsViewModel.setEveningRoutineReminderTime(it)
            }
        })
        dailyEmailTimePickerDialogFragment.timeLiveData.observe(viewLifecycleOwner, {
            it?.let {
                appSettingsViewModel.setDailyEmilReminderTime(it)
            }
        })
        // These methods find views through requireView(), so they must run after onCreateView has
        // returned the layout, which is why they are called here and not in onCreate.
        initNotification()
        initReminders()
        initDefaultTimer()
        initMorningRoutine()
        initEveningRoutine()
        initDailyEmailReminder()
        initDailyEmailReminderTimer()
        initWeeklySummaryReport()
    }

    private fun initNotification() {
        appSettingsViewModel.notificationsAndReminders.observe(viewLifecycleOwner, {
            if (it != null) {
                requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch).isChecked = it
                // postValue is asynchronous, so the null arrives on a later main-thread pass and
                // the null check above skips it, which applies the value only once.
                appSettingsViewModel.notificationsAndReminders.postValue(null)
            }
        })
        // A click listener fires only on user taps, so setting isChecked in the observer above
        // does not send the value straight back to the view model.
        requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch).setOnClickListener {
            appSettingsViewModel.setNotificationsAndReminders(requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch).isChecked)
        }
    }

    private fun initReminders() {
        appSettingsViewModel.reminder.observe(viewLifecycleOwner, {
            if (it != null) {
                requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch).isChecked = it
                appSettingsViewModel.reminder.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch).setOnClickListener {
            appSettingsViewModel.setReminder(requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch).isChecked)
        }
    }

    private fun initDefaultTimer() {
        // Unlike the switches, this value is not reset to null, so each new delivery relabels the
        // row with the latest text.
        appSettingsViewModel.defaultAlarmTime.observe(viewLifecycleOwner, {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.appSettingsAlertTimer).text = it
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.appSettingsAlertTimerContainer).setOnClickListener {
            // Falls back to 0 when settings is null, so the picker always gets an integer starting
            // interval.
            val interval = appSettingsViewModel.settings?.reminderInterval ?: 0
            durationPickerDialogFragment.show(requireActivity().supportFragmentManager, "DurationPickerDialogFragment", interval)
        }
    }

    private fun initMorningRoutine() {
        appSettingsViewModel.morningRoutineReminderTime.observe(viewLifecycleOwner, {
            // A null value shows the default label 8:00 AM.
            requireView().findViewById<TextView>(R.id.appSettingsMorningRoutineTimer).text = it ?: "8:00 AM"
        })
        requireView().findViewById<ConstraintLayout>(R.id.morningRoutineContainer).setOnClickListener {
            // If toTime parses the stored text, the picker opens at that time. If the value is
            // null, toTime returns null, or toTime throws, it opens at 8:00 AM instead. If even
            // that default yields null, the listener returns without showing a dialog.
            try {
                val time = if (appSettingsViewModel.morningRoutineReminderTime.value != null) toTime(appSettingsViewModel.morningRoutineReminderTime.value!!) else null
                if (time != null) {
                    morningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", time)
                } else {
                    morningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 AM") ?: return@setOnClickListener)
                }
            } catch (e: Exception) {
                morningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 AM") ?: return@setOnClickListener)
            }

        }
    }

    private fun initEveningRoutine() {
        appSettingsViewModel.eveningRoutineReminderTime.observe(viewLifecycleOwner, {
            // A null value shows the default label 8:00 PM.
            requireView().findViewById<TextView>(R.id.appSettingsEveningRoutineText).text = it ?: "8:00 PM"
        })
        requireView().findViewById<ConstraintLayout>(R.id.eveningRoutineContainer).setOnClickListener {
            // Same fallback order as the morning row, but with 8:00 PM as the default.
            try {
                val time = if (appSettingsViewModel.eveningRoutineReminderTime.value != null) toTime(appSettingsViewModel.eveningRoutineReminderTime.value!!) else null
                if (time != null) {
                    eveningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", time)
                } else {
                    eveningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 PM") ?: return@setOnClickListener)
                }
            } catch (e: Exception) {
                eveningRoutineTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 PM") ?: return@setOnClickListener)
            }
        }
    }

    private fun initDailyEmailReminder() {
        appSettingsViewModel.dailyEmailReminder.observe(viewLifecycleOwner, {
            it?.let {
                requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).isChecked = it
                // The email time row is visible only while the daily email switch is on.
                requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer).visibility = if (it) View.VISIBLE else View.GONE
                // Consumed once, like the other switch values.
                appSettingsViewModel.dailyEmailReminder.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).setOnClickListener {
            val isChecked = requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).isChecked
            appSettingsViewModel.setDailyEmailReminder(isChecked)
            val timer = requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
            // Visibility is changed here at once rather than waiting for the LiveData round trip,
            // so the row appears or hides as the switch is tapped.
            timer.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    private fun initDailyEmailReminderTimer() {
        appSettingsViewModel.emailReminderTimer.observe(viewLifecycleOwner, {
            // Null values leave the existing label in place; unlike the routine rows, no default
            // text is set here.
            if (it != null) {
                requireView().findViewById<TextView>(R.id.appSettingsDailyEmailTimer).text = it
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer).setOnClickListener {

            // Same fallback order as the routine rows: the stored time if it parses, otherwise
            // 8:00 PM, otherwise no dialog.
            try {
                val time = if (appSettingsViewModel.emailReminderTimer.value != null) toTime(appSettingsViewModel.emailReminderTimer.value!!) else null
                if (time != null) {
                    dailyEmailTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", time)
                } else {
                    dailyEmailTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 PM") ?: return@setOnClickListener)

                }
            } catch (e: Exception) {
                dailyEmailTimePickerDialogFragment.show(requireActivity().supportFragmentManager, "", toTime("8:00 PM") ?: return@setOnClickListener)
            }
        }
    }

    private fun initWeeklySummaryReport() {
        appSettingsViewModel.weeklySummaryReport.observe(viewLifecycleOwner, {
            if (it != null) {
                requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch).isChecked = it
                // Reset to null so a repeated delivery does not set the switch again.
                appSettingsViewModel.weeklySummaryReport.postValue(null)
            }
        })
        // Sends only user taps, not programmatic changes made in the observer.
        requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch).setOnClickListener {
            appSettingsViewModel.setWeeklySummaryReport(requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch).isChecked)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Fills the toolbar with the back menu; this runs only because setHasOptionsMenu(true) was
        // called in onCreate.
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the back item pops the navigation stack, and nothing happens if getNavController
        // returns null.
        if (item.itemId == R.id.back) {
            this.getNavController()?.popBackStack()
        }
        // Returns true for every item, so any selection is treated as handled here and not passed
        // on.
        return true
    }
}
