/*
 * Shows the notification settings screen and keeps its switches, time labels and picker dialogs in
 * step with AppSettingsViewModel. onCreate gets the view model and calls initialize on it.
 * onViewCreated then routes each picker dialog's result LiveData into a view model setter. After
 * that, each init method observes one view model LiveData to fill its view and adds a click
 * listener that sends the user's change back to the view model. Most of the switch LiveData are
 * reset to null once applied, and the observers skip null values, so the same value is not applied
 * again to a rebuilt view.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings

import android.content.Context
import android.content.SharedPreferences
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
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Date

/**
 * Screen for the notification and reminder settings; it leaves data storage to
 * AppSettingsViewModel and only binds that state to the layout.
 */
class AppSettingsNotificationFragment : BaseFragment(true) {
    /**
     * Assigned in onCreate; reading it earlier would throw, and every observer and listener below
     * depends on it.
     */
    private lateinit var appSettingsViewModel: AppSettingsViewModel

    var sharedPref: SharedPreferences? = null
    var date = Date()
    /**
     * Each picker dialog is created once per fragment instance and reused for every tap on its
     * row. Only the result LiveData observers are tied to the view lifecycle.
     */
    private val morningRoutineTimePickerDialogFragment =
        TimePickerDialogFragment()
    private val eveningRoutineTimePickerDialogFragment =
        TimePickerDialogFragment()
    private val dailyEmailTimePickerDialogFragment =
        TimePickerDialogFragment()
    private val durationPickerDialogFragment = DurationPickerDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Opened in private mode, so only this app can read the preferences file.
        sharedPref = requireActivity().getSharedPreferences(
            "save_motivation_state",
            Context.MODE_PRIVATE
        )

        this.appSettingsViewModel =
            ViewModelProvider(this).get(AppSettingsViewModel::class.java)
        // Runs before onViewCreated, so the view model has set itself up before any LiveData below
        // is observed.
        appSettingsViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {// Inflate the layout for this fragment
        setTitle(this.getString(R.string.notification_settings))
        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The duration dialog cannot be closed with back or an outside tap, so it ends only
        // through its own controls.
        durationPickerDialogFragment.isCancelable = false
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed.
        // Registering them again on the next onViewCreated therefore adds no duplicate callbacks.
        durationPickerDialogFragment.intervalInMinutesLiveData.observe(
            viewLifecycleOwner,
            { integer ->
                integer?.let {
                    // Only non-null minute values reach the view model, so a null result from the
                    // dialog leaves the interval unchanged.
                    appSettingsViewModel.setAlarmInterval(integer)
                }
            })

        morningRoutineTimePickerDialogFragment.timeLiveData.observe(
            viewLifecycleOwner,
            { date ->
                date?.let {
                    appSettingsViewModel.setMorningRoutineReminderTime(it)
                }
            })

        eveningRoutineTimePickerDialogFragment.timeLiveData.observe(
            viewLifecycleOwner,
            { date ->
                date?.let {
                    appSettingsViewModel.setEveningRoutineReminderTime(it)
                }
            })

        dailyEmailTimePickerDialogFragment.timeLiveData.observe(
            viewLifecycleOwner,
            { date ->
                date?.let {
                    appSettingsViewModel.setDailyEmilReminderTime(it)
                }
            })


        // These calls rely on requireView, which is valid here because onCreateView has already
        // returned the inflated layout. Each one registers its observer before its click listener.
        initNotification()
        initReminders()
        initDefaultTimer()
        initMorningRoutine()
        initEveningRoutine()
        initDailyEmailReminder()
        initDailyEmailReminderTimer()
        initWeeklySummaryReport()

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Match the email time row to the switch state restored with the rebuilt view.
        requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
            .visibility =
            if (requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).isChecked)
                View.VISIBLE else View.GONE
    }

    /**
     * Binds the master notifications switch using the pattern shared by every switch below:
     * observe, apply a non-null value, reset it to null, and push user clicks back to the view
     * model.
     */
    private fun initNotification() {
        this.appSettingsViewModel.notificationsAndReminders.observe(
            viewLifecycleOwner,
            { b ->
                b?.let {
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch).isChecked =
                        it
                    // Clearing the value means a view rebuilt later receives null, which the check
                    // above ignores. The switch then keeps its restored state. postValue sets the
                    // null later, on the main thread.
                    this.appSettingsViewModel.notificationsAndReminders.postValue(null)
                }
            })
        // A click listener is used instead of a checked-change listener. Setting isChecked in the
        // observer does not fire a click, so view model updates do not loop back into the setter.
        requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch)
            .setOnClickListener({
                // By the time the click listener runs, the switch has already toggled, so this
                // reads the new state.
                appSettingsViewModel.setNotificationsAndReminders(
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsNotifySwitch).isChecked
                )
            })
    }

    /**
     * Same observe, reset and click cycle as initNotification, applied to the reminder switch.
     */
    private fun initReminders() {
        this.appSettingsViewModel.reminder.observe(
            viewLifecycleOwner,
            { b ->
                b?.let {
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch).isChecked =
                        it
                    this.appSettingsViewModel.reminder.postValue(null)
                }
            })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch)
            .setOnClickListener({
                appSettingsViewModel.setReminder(
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsReminderSwitch).isChecked
                )
            })
    }

    private fun initDefaultTimer() {
        // This value is never reset to null, so the label is filled again whenever the view is
        // rebuilt.
        this.appSettingsViewModel.defaultAlarmTime.observe(
            viewLifecycleOwner,
            { s ->
                s?.let {
                    requireView().findViewById<TextView>(R.id.appSettingsAlertTimer).text = it
                }
            })
        requireView().findViewById<ConstraintLayout>(R.id.appSettingsAlertTimerContainer)
            .setOnClickListener {
                // The starting interval comes from the stored settings rather than from the label
                // text, so the dialog opens on the stored number of minutes.
                val interval: Int = appSettingsViewModel.settings.reminderInterval
                durationPickerDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    "DurationPickerDialogFragment",
                    interval
                )
            }
    }

    /**
     * When the posted value is null, the label shows the 8:00 AM default instead of staying blank.
     */
    private fun initMorningRoutine() {
        this.appSettingsViewModel.morningRoutineReminderTime.observe(
            viewLifecycleOwner,
            { s ->
                s?.let {
                    requireView().findViewById<TextView>(R.id.appSettingsMorningRoutineTimer).text = it
                } ?: run {
                    // This branch runs only when the observer receives null.
                    requireView().findViewById<TextView>(R.id.appSettingsMorningRoutineTimer).text = "8:00 AM"
                }
            })
        requireView().findViewById<ConstraintLayout>(R.id.morningRoutineContainer)
            .setOnClickListener {
                // Any failure while parsing the stored text falls back to the 8:00 AM default.
                // Example: if the value is null, date stays null and the else branch shows the
                // dialog at 8:00 AM.
                try {
                    // This local date shadows the class field of the same name; only the local is
                    // used in this block.
                    var date: Date? = null
                    appSettingsViewModel.morningRoutineReminderTime.value?.let {
                        date = it.toTime()
                    }
                    date?.let {
                        morningRoutineTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            it
                        )
                    } ?: run {
                        morningRoutineTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            "8:00 AM".toTime()!!
                        )
                    }
                }catch (e: Exception){
                    morningRoutineTimePickerDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        "",
                        "8:00 AM".toTime()!!
                    )
                }

            }
    }

    /**
     * Same flow as the morning routine, but the label and picker default to 8:00 PM.
     */
    private fun initEveningRoutine() {
        this.appSettingsViewModel.eveningRoutineReminderTime.observe(
            viewLifecycleOwner,
            { s ->
                s?.let {
                    requireView().findViewById<TextView>(R.id.appSettingsEveningRoutineText).text = it
                }?: run {
                    requireView().findViewById<TextView>(R.id.appSettingsEveningRoutineText).text = "8:00 PM"
                }
            })
        requireView().findViewById<ConstraintLayout>(R.id.eveningRoutineContainer)
            .setOnClickListener {
                try {
                    // Stays null when the LiveData holds nothing or toTime returns null, and that
                    // case leads to the 8:00 PM fallback below.
                    var date: Date? = null
                    appSettingsViewModel.eveningRoutineReminderTime.value?.let {
                        date = it.toTime()
                    }
                    date?.let {
                        eveningRoutineTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            it
                        )
                    } ?: run {
                        eveningRoutineTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            "8:00 PM".toTime()!!
                        )
                    }
                }catch (e: Exception){
                    eveningRoutineTimePickerDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        "",
                        "8:00 PM".toTime()!!
                    )
                }

            }
    }

    /**
     * Binds the daily email switch and also shows or hides the email time row, so that row is
     * visible only while this setting is on.
     */
    private fun initDailyEmailReminder() {
        this.appSettingsViewModel.dailyEmailReminder.observe(
            viewLifecycleOwner,
            { b ->
                b?.let {
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).isChecked =
                        it

                    if (it) {
                        requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
                            .visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
                            .visibility = View.GONE
                    }
                    // After this reset, onViewStateRestored derives the row's visibility from the
                    // restored switch, because the observer will not run again for this value.
                    this.appSettingsViewModel.dailyEmailReminder.postValue(null)
                }
            })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch)
            .setOnClickListener({
                // Read once, then used both to update the view model and to set the row's
                // visibility.
                val isChecked =
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyEmailSwitch).isChecked
                appSettingsViewModel.setDailyEmailReminder(isChecked)

                // The row is shown or hidden right away, without waiting for the view model to
                // post the value back.
                if (isChecked) {
                    requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
                        .visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
                        .visibility = View.GONE
                }
            })
    }

    /**
     * Unlike the routine rows, a null value leaves the label's current text in place; only the
     * picker falls back to 8:00 PM.
     */
    private fun initDailyEmailReminderTimer() {
        this.appSettingsViewModel.emailReminderTimer.observe(
            viewLifecycleOwner,
            { s ->
                s?.let {
                    requireView().findViewById<TextView>(R.id.appSettingsDailyEmailTimer).text = it
                }
            })
        // This row is hidden while the daily email switch is off, so it can only be tapped when
        // email reminders are on.
        requireView().findViewById<ConstraintLayout>(R.id.appSettingsDailyEmailTimerContainer)
            .setOnClickListener {
                try {
                    var date: Date? = null
                    appSettingsViewModel.emailReminderTimer.value?.let {
                        date = it.toTime()
                    }
                    date?.let {
                        dailyEmailTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            it
                        )
                    } ?: run {
                        dailyEmailTimePickerDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            "",
                            "8:00 PM".toTime()!!
                        )
                    }
                }catch (e: Exception){
                    dailyEmailTimePickerDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        "",
                        "8:00 PM".toTime()!!
                    )
                }

            }
    }

    /**
     * Same observe, reset and click cycle as the other switches, applied to the weekly summary
     * report switch.
     */
    private fun initWeeklySummaryReport() {
        this.appSettingsViewModel.weeklySummaryReport.observe(
            viewLifecycleOwner,
            { b ->
                b?.let {
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch).isChecked =
                        it
                    this.appSettingsViewModel.weeklySummaryReport.postValue(null)
                }
            })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch)
            .setOnClickListener({
                appSettingsViewModel.setWeeklySummaryReport(
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsWeeklySummaryReportSwitch).isChecked
                )
            })
    }

    /**
     * Replaces the options menu with the back menu, and that menu is handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        (inflater.inflate(R.menu.back, menu))
    }

    /**
     * Returns true for every item, including unmatched ones, so no item selection is passed on to
     * other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.back -> {
                // When navController is null, pressing back does nothing.
                navController?.popBackStack()
            }
        }
        return true
    }
}
