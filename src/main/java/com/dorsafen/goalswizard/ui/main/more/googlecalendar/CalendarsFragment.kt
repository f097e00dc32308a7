/*
 * Shows the calendar sync screen, where the user turns on calendar event import and picks which
 * calendars to sync, using the activity-scoped CalendarViewModel and values kept in PrefManager.
 * On creation it resets and re-initializes the view model, then wires up two switches, an upgrade
 * hint and a RecyclerView of calendars fed by a LiveData observer. The checked calendars live in
 * saveDataList and are saved to PrefManager.googleCalendarSyncById as a Gson JSON list after every
 * toggle. calendarInit runs only once READ_CALENDAR is granted, either directly or from the
 * permission callback. The second switch starts Google account authorization, and the chosen
 * account name comes back through onActivityResult.
 */
package com.dorsafen.goalswizard.ui.main.more.googlecalendar

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInstance
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState

class CalendarsFragment : BaseFragment(true) {

    override val screenEventName: String get() = "Calendars"

    private val calendarViewModel: CalendarViewModel by activityViewModels()
    /**
     * In-memory copy of the saved calendar selection, one entry per calendar instance id; the
     * checked-change listener adds or removes entries and then rewrites the whole list to
     * preferences.
     */
    internal val saveDataList = mutableListOf<CalendarsInfo>()
    /**
     * Gson needs the full generic type to build CalendarsInfo elements, because a plain list class
     * loses its element type at runtime.
     */
    private val mutableListCalendarInfo =
        object : TypeToken<MutableList<CalendarsInfo>>() {}.type
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        onBoardingViewModel.addStep(screenEventName)
        // Clearing before initialize means every new fragment instance starts from an empty view
        // model, even though the view model is shared with the activity.
        calendarViewModel.clearAllData()
        calendarViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (calendarViewModel.state == CalendarsSyncState.Import)
            setTitle(getString(R.string.import_events))
        else
            setTitle(R.string.calendar_sync)

        return inflater.inflate(R.layout.fragment_calendars, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initLimitationMessage()
        initAddToGoogleCalendar()
        initSelectGoogleCalendar()

        // In Import mode only importing applies, so the export card and its label are hidden.
        if (calendarViewModel.state == CalendarsSyncState.Import) {
            requireView().findViewById<CardView>(R.id.google_calendar_export).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_google_calendar_export).visibility = View.GONE
        }

        val adapter = CalendarsAdapter()
        requireView().findViewById<RecyclerView>(R.id.calendar_rv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.calendar_rv).adapter = adapter

        val str = PrefManager.googleCalendarSyncById
        // An empty string, which enableCalendarImport(false) writes, means no selection is saved,
        // so the adapter keeps its default checked state.
        if (str != "") {
            saveDataList.clear()
            saveDataList.addAll(gson.fromJson<MutableList<CalendarsInfo>>(str, mutableListCalendarInfo))
            adapter.setCheckedData(saveDataList)
        }


        // Acts as a toggle keyed by instance id: an id already in the list has its entry removed
        // and its events deleted by calendarId, and a new id is added with the current checked
        // flag. For example, with ids 3 and 5 saved, toggling 5 leaves only 3 in the saved JSON.
        // eventInit gets whichever entry was found or created, and only when checked is true.
        adapter.setOnCheckedChangeListener { checked: Boolean, calendarInstance: CalendarsInstance ->
            var save = saveDataList.firstOrNull { calendarInstance.id == it.id }
            if (save != null) {
                calendarViewModel.deleteById(calendarInstance.calendarId)
                saveDataList.remove(save)
            } else {
                save = CalendarsInfo(checked, calendarInstance.id, calendarInstance.calendarId)
                saveDataList.add(save)
            }
            val listJson: String = gson.toJson(saveDataList)
            PrefManager.googleCalendarSyncById = listJson
            if (checked)
                calendarViewModel.eventInit(requireContext(), save)
        }

        val switch = PrefManager.googleCalendarSync

        requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw)?.isChecked = switch

        // Without READ_CALENDAR the import flag and saved selection are reset before asking, and
        // onRequestPermissionsResult finishes the setup if permission is granted.
        if (permissionAlreadyGranted()) {
            if (switch)
                calendarViewModel.calendarInit(requireContext())
        } else {
            enableCalendarImport(false)
            requestPermission()
        }

        // A SwitchCompat flips its checked state before calling its click listener, so isChecked
        // here already holds the user's new choice.
        requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).setOnClickListener {

            if (requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).isChecked) {
                // Turning import on needs confirmation: a callback value of 0 continues, and -1 or
                // any other value puts the switch back to off.
                showDialog(requireContext(),
                    getString(R.string.confirm_import),
                    getString(R.string.import_google_events_message),
                    getString(R.string.yes), getString(R.string.cancel)) { i ->
                    if (i == -1) {
                        requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).isChecked =
                            false
                        return@showDialog
                    } else if (i == 0) {
                        if (permissionAlreadyGranted()) {
                            enableCalendarImport(true)
                            calendarViewModel.calendarInit(requireContext())
                            return@showDialog
                        } else {
                            enableCalendarImport(false)
                            requestPermission()
                            return@showDialog
                        }
                    } else {
                        requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).isChecked =
                            false
                        return@showDialog
                    }
                }
            } else {
                // Uses the current account's plan if there is one, otherwise the plan from the
                // account manager.
                val plan = Account.currentAccount()?.plan
                    ?: DAL.instance.accountManager.getAuthorizedPlan()

                // Paid plans are asked whether to delete earlier imported events. -1 turns the
                // switch back on and cancels the turn-off, 0 deletes the events, and any other
                // value keeps them. In both of the last two cases the selection and flags are
                // cleared.
                if (plan != Account.Plan.Free) {
                    //delete
                    showDialog(requireContext(),
                        getString(R.string.delete),
                        getString(R.string.delete_prev_imported_events),
                        getString(R.string.yes),
                        getString(R.string.no)) { i ->
                        if (i == -1) {
                            requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).isChecked =
                                true
                            return@showDialog
                        } else {
                            if (i == 0)
                                calendarViewModel.removeGoogleCalendarEvents()
                            saveDataList.clear()
                            adapter.clearData()
                            calendarViewModel.clearAllData()
                            enableCalendarImport(false)
                        }
                    }
                } else {
                    // Free plans clear the selection and turn import off without a prompt.
                    saveDataList.clear()
                    adapter.clearData()
                    calendarViewModel.clearAllData()
                    enableCalendarImport(false)
                }
            }
        }

        // Bound to viewLifecycleOwner, so each recreated view gets its own observer feeding the
        // adapter.
        calendarViewModel.calendarsViewModel.observe(viewLifecycleOwner, { list: List<CalendarsInstance> ->
            adapter.setData(list)
        })
    }

    /**
     * Keeps the import switch and PrefManager.googleCalendarSync in step. Turning import off also
     * erases the saved selection JSON, but callers must clear saveDataList themselves. The view
     * lookup is null-safe, so the preferences still update when no view exists.
     */
    internal fun enableCalendarImport(enable: Boolean) {
        view?.findViewById<SwitchCompat>(R.id.google_calendar_sw)?.isChecked = enable
        PrefManager.googleCalendarSync = enable
        if (!enable)
            PrefManager.googleCalendarSyncById = ""
    }

    private fun initLimitationMessage() {
        // The limitation text appears only for the Free plan. Tapping it opens the upgrade page
        // with a bundle holding the reason text and this screen's name.
        val plan = Account.currentAccount()?.plan
            ?: DAL.instance.accountManager.getAuthorizedPlan()
        requireView().findViewById<TextView>(R.id.tv_google_calendar_limitations).visibility =
            if (plan == Account.Plan.Free) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.tv_google_calendar_limitations).setOnClickListener {
            openUpgradeAccountPage(
                R.id.calendars_fragment,
                R.id.calendarsFragment_to_accountStatusFragment,
                R.id.calendarsFragment_to_accountStatusNewFragment,
                bundleOf("triggered_by" to "Full 2-way calendar sync requires a Pro or Premium account",
                    "previous_screen" to screenEventName))
        }
    }

    private fun initAddToGoogleCalendar() {
        // Mirrors the view model's googleCalendar value onto the second switch and ignores null
        // emissions.
        calendarViewModel.googleCalendar.observe(viewLifecycleOwner, Observer { it: Boolean? ->
            it?.apply {
                view?.findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.isChecked = this
            }
        })

        // Saves the switch's new state to the view model. Turning it on starts initGoogleCalendar
        // with this fragment, whose account results return through onActivityResult.
        view?.findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.setOnClickListener {
            calendarViewModel.setGoogleCalendar(view?.findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.isChecked ?: false)
            if (view?.findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.isChecked == true)
                calendarViewModel.initGoogleCalendar(settingsFragment = this)
        }
    }

    private fun initSelectGoogleCalendar() {
        requireView().findViewById<ConstraintLayout>(R.id.selectGoogleCalendarContainer).setOnClickListener {
            navigateToFragment(
                R.id.calendars_fragment,
                R.id.calendarsFragment_to_selectCalendarFragment
            )
        }
    }

    /**
     * Only READ_CALENDAR is checked here, although requestPermission asks for both read and write
     * access.
     */
    internal fun permissionAlreadyGranted(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.READ_CALENDAR
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    internal fun requestPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            MY_PERMISSIONS_REQUEST_READ_CALENDAR)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_CALENDAR -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableCalendarImport(true)
                    calendarViewModel.calendarInit(requireContext())
                } else {
                    requireView().findViewById<SwitchCompat?>(R.id.google_calendar_sw)?.isChecked =
                        false
                }
                return
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // During onboarding the menu offers Next, otherwise Back.
        inflater.inflate(if (onBoardingViewModel.isOnBoardingProcess) R.menu.next else R.menu.back,
            menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Next ends onboarding here by switching the bottom navigation to the Today tab. Every
        // item reports handled because true is always returned.
        when (item.itemId) {
            R.id.next -> {
                mainActivity?.bottomNav?.selectedItemId = R.id.navigation_today
            }
            R.id.back -> navController?.popBackStack()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Authorization and account-picker results are handled the same way: the account name
        // extra goes to the view model, and a missing name is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AUTHORIZATION) {
            data?.extras?.getString(
                AccountManager.KEY_ACCOUNT_NAME)?.apply {
                calendarViewModel.setGoogleAccountName(settingsFragment = this@CalendarsFragment,
                    this)
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ACCOUNT_PICKER) {
            data?.extras?.getString(
                AccountManager.KEY_ACCOUNT_NAME)?.apply {
                calendarViewModel.setGoogleAccountName(settingsFragment = this@CalendarsFragment,
                    this)
            }
        } else if (resultCode == RESULT_CANCELED) {
            view?.findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.isChecked = false
            calendarViewModel.setGoogleCalendar(false)
        }
    }

    companion object {
        /**
         * Request codes that tell the permission and activity results apart; the permission code
         * is checked in onRequestPermissionsResult.
         */
        const val MY_PERMISSIONS_REQUEST_READ_CALENDAR = 102
        private const val REQUEST_ACCOUNT_PICKER = 2
        private const val REQUEST_AUTHORIZATION = 3
    }
}
