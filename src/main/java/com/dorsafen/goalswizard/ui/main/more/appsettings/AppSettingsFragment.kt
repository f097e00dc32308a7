/*
 * Builds the app settings screen, wiring each row either to a navigation action or to a switch
 * backed by a LiveData in AppSettingsViewModel. The boolean toggles share one pattern: an observer
 * copies a non-null value into the switch and then posts null, and a click sends the switch's new
 * checked state back to the view model. Language selection goes through two dialogs; on
 * confirmation it stores the locale through LocaleManager and restarts the process. The PIN switch
 * never stores anything itself: it opens the PIN screen with a SetPinType, and the change-PIN row
 * works only while the switch is on.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.language.LocaleManager
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.more.pin.SetPinType
import com.dorsafen.goalswizard.wizard.Wizard

import java.util.Date
import java.util.Locale

/**
 * Expects onCreate to run before onViewCreated, because the view model and the preferences file
 * that the init methods use are set up there.
 */
class AppSettingsFragment : BaseFragment(true) {

    companion object {
        const val PRIVATE_MODE = 0
        /**
         * Key inside the PREF_NAME file under which the motivation banner switch state is written.
         */
        const val SAVE_MOTIVATION_PREF_NAME = "save_motivation"
        /**
         * Name of the SharedPreferences file opened in onCreate.
         */
        const val PREF_NAME = "save_motivation_state"
    }

    private lateinit var appSettingsViewModel: AppSettingsViewModel
    /**
     * Stays null until onCreate, so the write in initMotivationBanners goes through null-safe
     * calls.
     */
    var sharedPref: SharedPreferences? = null
    var date = Date()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        sharedPref = requireActivity().getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
        appSettingsViewModel =
            ViewModelProvider(this).get(AppSettingsViewModel::class.java)

        // Runs once per fragment creation, before onViewCreated attaches the observers to the view
        // model's LiveData.
        appSettingsViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.app_settings)
        return inflater.inflate(R.layout.fragment_app_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initEnablePin must come first among the PIN steps, since it sets the switch that
        // updateChangePinSection reads at its end.
        initEnablePin()
        initNotification()
        initCompletionSound()
        initMotivationBanners()
        initDailyTips()
        initFirstDayOfTheWeek()
        initTooltips()
        initTodayTips()

        requireView().findViewById<ConstraintLayout>(R.id.language_container)
            .setOnClickListener { openLangPickerDialog() }
        requireView().findViewById<TextView>(R.id.language)
            .apply {
                text = languageString()
            }

    }

    /**
     * Maps the stored language code to an index into R.array.language_array, so the array order
     * must be 0 English, 1 "es", 2 "pt". Any other code, null included, shows entry 0.
     */
    private fun languageString(): String {
        val index = when (PrefManager.language) {
            Locale.ENGLISH.language -> 0
            Locale("es").language -> 1
            Locale("pt").language -> 2

            else -> 0
        }
        return resources.getStringArray(R.array.language_array)[index]
    }

    private fun openLangPickerDialog() {
        // Stays 0 when the stored code matches none of the three branches, so the dialog then
        // preselects the first row.
        var currentSelect = 0
        when (PrefManager.language) {
            Locale.ENGLISH.language -> {
                currentSelect = 0
            }
            Locale("es").language -> {
                currentSelect = 1
            }
            Locale("pt").language -> {
                currentSelect = 2
            }
        }
        val alertDialog = AlertDialog
            .Builder(requireContext(), R.style.AlertDialogLanguage)
        val items = resources.getStringArray(R.array.language_array)
        val view = LayoutInflater
            .from(requireContext())
            .inflate(
                R.layout.alert_dialog_list,
                null
            )

        // The callback receives the tapped row index and only updates the local currentSelect;
        // nothing is saved until OK is pressed.
        val adapter = LanguageDialogAdapter(
            requireContext(),
            items,
            currentSelect
        ) {
            currentSelect = it
        }

        val listView = view.findViewById<ListView>(R.id.settings_dialog_list_view)
        listView.adapter = adapter

        alertDialog.setView(view)
        alertDialog.setTitle(R.string.language)

        // Maps the index back to a code in the same order as languageString. Example: the stored
        // code is "en" and the user taps row 2, so selectedLanguage is "pt", which differs and
        // opens the refresh dialog.
        alertDialog.setPositiveButton(android.R.string.ok) { di, _ ->

            val selectedLanguage = when (currentSelect) {
                0 -> "en"
                1 -> "es"
                2 -> "pt"
                else -> "en"
            }

            // Choosing the language already stored just closes the picker, with no restart.
            if (selectedLanguage != PrefManager.language) {
                AlertDialog.Builder(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.AlertDialogCustom
                    )
                )
                    .setTitle(getString(R.string.refresh_app))
                    .setPositiveButton(
                        android.R.string.ok
                    ) { _, _ ->
                        LocaleManager.setAppLanguage(
                            requireContext(),
                            selectedLanguage
                        )
                        // The language is stored before the restart, so the change is written
                        // before the process ends.
                        triggerRestart(requireActivity())

                    }
                    .setNegativeButton(
                        android.R.string.cancel
                    ) { refreshDialog, _ ->
                        refreshDialog.dismiss()
                        // Cancelling the refresh closes both dialogs and saves nothing.
                        di.dismiss()
                    }
                    .show()
            } else {
                di.dismiss()
            }
        }
        // A null listener leaves the default behaviour, which closes the dialog.
        alertDialog.setNegativeButton(android.R.string.cancel, null)
        val dialog = alertDialog.create()
        dialog.show()
        val button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE) as Button
        button.isAllCaps = false
    }

    /**
     * Starts MainActivity in a new task, finishes the current activity and then ends the process
     * with status 0. Nothing in memory carries over into the relaunched app.
     */
    internal fun triggerRestart(context: Activity) {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        context.finish()
        // Ends the running process, so no code after this call runs.
        Runtime.getRuntime().exit(0)
    }

    private fun initNotification() {
        requireView().findViewById<ConstraintLayout>(R.id.notification_container)
            .setOnClickListener {
                navigateToFragment(
                    R.id.app_settings_fragment,
                    R.id.appSettingsFragment_to_notificationSettingsFragment
                )
            }
    }

    private fun initCompletionSound() {
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. Null
        // values are skipped by it?.also.
        appSettingsViewModel.completionSound.observe(viewLifecycleOwner, Observer {
            it?.also {
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsCompletionSoundSwitch
                ).apply { isChecked = it }
                // postValue is asynchronous, so the null arrives after this callback and the
                // it?.also check then ignores it.
                appSettingsViewModel.completionSound.postValue(null)
            }
        })
        // By the time the click listener runs, the switch has already toggled, so isChecked is the
        // new state.
        requireView().findViewById<SwitchCompat>(R.id.appSettingsCompletionSoundSwitch).setOnClickListener {
            appSettingsViewModel.setCompletionSound(
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsCompletionSoundSwitch
                ).isChecked
            )
        }
    }

    private fun initMotivationBanners() {
        appSettingsViewModel.motivationBanners.observe(viewLifecycleOwner, Observer {
            it?.also {
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsMotivationBannerSwitch
                ).apply { isChecked = it }
                appSettingsViewModel.motivationBanners.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsMotivationBannerSwitch).setOnClickListener {
            appSettingsViewModel.setMotivationBanners(
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsMotivationBannerSwitch
                ).isChecked
            )

            // Besides the view model, the same state is written to the local preferences file
            // under SAVE_MOTIVATION_PREF_NAME. apply() writes it in the background.
            var savePref = sharedPref?.edit()
            savePref?.putBoolean(
                SAVE_MOTIVATION_PREF_NAME,
                requireView().findViewById<SwitchCompat>(R.id.appSettingsMotivationBannerSwitch).isChecked
            )
            savePref?.apply()

        }
    }

    private fun initDailyTips() {
        appSettingsViewModel.dailyTips.observe(viewLifecycleOwner, Observer {
            it?.also {
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsDailyTipsSwitch
                ).apply { isChecked = it }
                appSettingsViewModel.dailyTips.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyTipsSwitch).setOnClickListener {

            val isChecked = requireView().findViewById<SwitchCompat>(
                R.id.appSettingsDailyTipsSwitch
            ).isChecked

            // Only turning tips on is checked. When setDailyTips returns false, the switch goes back
            // off (its state is what shows on return) and the user is sent to the account status
            // screen. Turning them off is always saved directly.
            if (isChecked) {
                val subscribed = appSettingsViewModel.setDailyTips(isChecked)
                if (!subscribed) {
                    requireView().findViewById<SwitchCompat>(R.id.appSettingsDailyTipsSwitch).isChecked = false
                    // navController is nullable. When it is null, the switch is still reset but no
                    // navigation happens.
                    navController?.navigate(R.id.appSettingsFragment_to_accountStatusFragment)
                }
            } else {
                appSettingsViewModel.saveDailyTipsChange(isChecked)
            }
        }
    }


    private fun initFirstDayOfTheWeek() {
        requireView().findViewById<ConstraintLayout>(R.id.firstDayOfTheWeekContainer)
            .setOnClickListener {
                navigateToFragment(
                    R.id.app_settings_fragment,
                    R.id.appSettingsFragment_to_firstDayWeekFragment
                )
            }
    }

    private fun initTooltips() {
        appSettingsViewModel.tooltips.observe(viewLifecycleOwner, Observer {
            it?.also {
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsTooltipsSwitch
                ).apply { isChecked = it }
                appSettingsViewModel.tooltips.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsTooltipsSwitch).setOnClickListener {
            appSettingsViewModel.setTooltips(
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsTooltipsSwitch
                ).isChecked
            )
        }
    }

    private fun initTodayTips() {
        // The row is visible only when ApplicationUtil.flavor equals the SuccessWizard type name.
        // Its observer and click listener are still wired when it is hidden.
        requireView().findViewById<ConstraintLayout>(R.id.today_tips_switch_container).visibility = if(ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) VISIBLE else GONE
        appSettingsViewModel.todayTips.observe(viewLifecycleOwner, Observer {
            // Reset to null once applied, like the other toggles: a value kept here would be applied
            // again over the user's later choice when the view is recreated.
            it?.also {
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsTodayTipsSwitch
                ).apply { isChecked = it }
                appSettingsViewModel.todayTips.postValue(null)
            }
        })
        requireView().findViewById<SwitchCompat>(R.id.appSettingsTodayTipsSwitch).setOnClickListener {
            appSettingsViewModel.setTodayTips(
                requireView().findViewById<SwitchCompat>(
                    R.id.appSettingsTodayTipsSwitch
                ).isChecked
            )
        }
    }

    private fun initEnablePin() {
        // Read once at setup. The listener below captures this value, so a PIN change made while
        // this view exists is not seen by it.
        val pin = PrefManager.pinCode

        requireView().findViewById<SwitchCompat>(R.id.app_settings_switch).isChecked =
            !pin.isNullOrEmpty()

        // The listener also fires for changes made in code. isPressed tells a user touch apart
        // from those, and a change without a touch is reverted to match the stored PIN. Example:
        // the stored PIN is non-empty, so the switch is forced back on. Setting the same value
        // again does not fire the listener a second time.
        requireView().findViewById<SwitchCompat>(R.id.app_settings_switch)
            .setOnCheckedChangeListener { _, _ ->
                if (requireView().findViewById<SwitchCompat>(R.id.app_settings_switch).isPressed) {
                    // isChecked holds the new state: turning the switch on opens the PIN screen as
                    // New, and turning it off opens it as Disable.
                    if (requireView().findViewById<SwitchCompat>(R.id.app_settings_switch).isChecked) {
                        navigateToFragment(
                            R.id.app_settings_fragment,
                            R.id.appSettingsFragment_to_setPinFragment,
                            bundleOf("screen_type" to SetPinType.New)
                        )
                    } else {
                        navigateToFragment(
                            R.id.app_settings_fragment,
                            R.id.appSettingsFragment_to_setPinFragment,
                            bundleOf("screen_type" to SetPinType.Disable)
                        )
                    }
                } else {
                    requireView().findViewById<SwitchCompat>(R.id.app_settings_switch).isChecked =
                        !pin.isNullOrEmpty()
                }
            }

        // Called only here and not from the switch listener, so the change-PIN row shows the
        // switch state from when the view was created.
        updateChangePinSection()
    }

    /**
     * When the switch is on, the row gets the normal text colour and a click opens the PIN screen
     * as Old. When it is off, the click listener is removed and the text turns gray, so the row
     * looks and acts disabled.
     */
    private fun updateChangePinSection() {
        if (requireView().findViewById<SwitchCompat>(R.id.app_settings_switch).isChecked) {
            requireView().findViewById<TextView>(R.id.app_settings_change_pin).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_color
                )
            )

            requireView().findViewById<ConstraintLayout>(R.id.app_settings_change_pin_parent)
                .setOnClickListener {
                    navigateToFragment(
                        R.id.app_settings_fragment,
                        R.id.appSettingsFragment_to_setPinFragment,
                        bundleOf("screen_type" to SetPinType.Old)
                    )
                }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.app_settings_change_pin_parent)
                .setOnClickListener(null)
            requireView().findViewById<TextView>(R.id.app_settings_change_pin).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.darker_gray
                )
            )
        }
    }

    /**
     * Inflates only the back menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Returns true for every item, so none is passed on to other handlers, though only R.id.back
     * does anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        return true
    }

}
