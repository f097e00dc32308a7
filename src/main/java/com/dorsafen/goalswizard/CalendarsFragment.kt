/*
 * Manages the calendar settings screen, where the user turns on import of device calendar events,
 * picks which calendars feed it, and separately toggles adding events to Google Calendar. Two
 * values live in the "google_calendar" preferences file: a boolean sync flag and a JSON list of
 * the calendars the user checked. The view model is scoped to the activity and is shared by every
 * handler here. onCreate resets the view model and reads the flag, and onViewCreated wires the
 * views, restores the checked list and checks the calendar permission. Dialog callbacks and the
 * permission result go through enableCalendarImport, which keeps the switch and both preference
 * values in step.
 */
package com.dorsafen.goalswizard

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorsafen.goalswizard.adapters.CalendarsAdapter
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState
import java.lang.reflect.Type

class CalendarsFragment: BaseFragment(true) {

    private lateinit var calendarViewModel: CalendarViewModel
    /**
     * Mirrors the stored sync flag. It is read in onCreate and read again in onViewCreated before
     * it sets the switch.
     */
    var isChecked = false
    var sharedPref: SharedPreferences? = null
    /**
     * Holds the calendars the user has checked, in memory. After each toggle the whole list is
     * written as JSON under GOOGLE_CALENDAR_SYNC_BY_ID.
     */
    private val saveDataList = mutableListOf<CalendarsInfo>()
    /**
     * Gson needs this runtime type token to rebuild a generic MutableList<CalendarsInfo>, because
     * type erasure removes the element type.
     */
    private val mutableListCalendarInfo: Type =
        object : TypeToken<MutableList<CalendarsInfo>>() {}.type
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoping the view model to the activity lets it outlive this fragment's view.
        calendarViewModel = ViewModelProvider(requireActivity())[CalendarViewModel::class.java]

        // The view model's data is cleared and then initialized each time the fragment is created.
        calendarViewModel.clearAllData()
        calendarViewModel.initialize()
        sharedPref = requireActivity().getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
        // sharedPref was assigned just above, so the non-null assertion holds here.
        isChecked = sharedPref!!.getBoolean(GOOGLE_CALENDAR_SYNC, false)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The Import state gets the import title, and every other state gets the sync title.
        if (calendarViewModel.state == CalendarsSyncState.Import) {
            setTitle(getString(R.string.import_events))
        }else {
            setTitle(R.string.calendar_sync)
        }

        return inflater.inflate(R.layout.fragment_calendars, container, false)
    }

    override fun getScreenEventName(): String? {
        return "Calendars"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLimitationMessage()
        initAddToGoogleCalendar()
        initSelectGoogleCalendar()

        // The Import state hides the export card and its label.
        if (calendarViewModel.state == CalendarsSyncState.Import){
            val cardView = requireView().findViewById<CardView>(R.id.google_calendar_export)
            cardView.visibility = View.GONE
            val tvExport = requireView().findViewById<TextView>(R.id.tv_google_calendar_export)
            tvExport.visibility = View.GONE
        }

        val adapter = CalendarsAdapter()

        requireView().findViewById<RecyclerView>(R.id.calendar_rv).layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )

        requireView().findViewById<RecyclerView>(R.id.calendar_rv).adapter = adapter

        // An empty string means no checked calendars are saved. enableCalendarImport(false) writes
        // "" to reset the list to this state.
        val savedData = sharedPref!!.getString(GOOGLE_CALENDAR_SYNC_BY_ID, "") ?: ""

        if (savedData != ""){
            saveDataList.clear()
            saveDataList.addAll(gson.fromJson<MutableList<CalendarsInfo>>(savedData, mutableListCalendarInfo))
            adapter.setCheckedData(saveDataList)
        }

        // The lambda's isChecked shadows the field. Whether a toggle adds or removes depends on
        // whether the id is already in the list, not on isChecked. For example, with list [A],
        // toggling A calls deleteById(A.calendarId), empties the list and saves "[]". Toggling B
        // instead appends CalendarsInfo(isChecked, B.id, B.calendarId).
        adapter.setOnCheckedChangeListener { isChecked, item ->
            val itemToDelete = saveDataList.firstOrNull { it.id == item.id }

            val info: CalendarsInfo

            if (itemToDelete != null){
                info =  itemToDelete
                calendarViewModel.deleteById(item.calendarId)
                saveDataList.remove(itemToDelete)
            }else {
                info = CalendarsInfo(isChecked, item.id, item.calendarId)
                saveDataList.add(info)
            }
            val json: String = gson.toJson(saveDataList)


            // apply() writes the preferences asynchronously, so the call does not block the UI
            // thread.
            sharedPref?.edit()?.apply {
                putString(GOOGLE_CALENDAR_SYNC_BY_ID, json)
            }?.apply()


            // Events are loaded only when the toggle turned a calendar on, using the stored or
            // newly created entry.
            if (isChecked)
                calendarViewModel.eventInit(
                    requireContext(),
                    info
                )

        }

        val switch = requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw)

        // Re-reading the flag makes the switch show the stored value.
        isChecked = sharedPref!!.getBoolean(GOOGLE_CALENDAR_SYNC, false)
        switch.isChecked = isChecked

        // Without READ_CALENDAR, import is disabled first, which clears the saved list and the
        // flag, and then permission is requested. The answer arrives in
        // onRequestPermissionsResult.
        if (permissionAlreadyGranted()) {
            if (isChecked) {
                calendarViewModel.calendarInit(requireContext())
            }
        } else {
            enableCalendarImport(false)
            requestPermission()
        }

        // The click fires after the switch has toggled, so isChecked already holds the new state.
        requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).setOnClickListener {
            val syncSwitch = requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw)

            if (syncSwitch.isChecked) {

                showDialog(
                    requireContext(),
                    getString(R.string.confirm_import),
                    getString(R.string.add_events_inside_app),
                    getString(R.string.add_all_events),
                    getString(R.string.display_only),
                    callback = {
                        // -1: dialog cancelled, 0: first option chosen
                        if (it == -1) {
                            // Cancelling the dialog puts the switch back off, because nothing was
                            // enabled.
                            syncSwitch.isChecked = false
                            return@showDialog
                        }
                        PrefManager.setSaveImportedEvents(it == 0)

                        if (permissionAlreadyGranted()) {
                            enableCalendarImport(true)
                            calendarViewModel.calendarInit(requireContext())
                        } else {
                            enableCalendarImport(false)
                            requestPermission()
                        }
                    }
                )

            } else {
                // With no current account, the handler returns without touching preferences or
                // data.
                val account = Account.currentAccount() ?: return@setOnClickListener
                // Non-free plans are asked whether to delete previously imported events. Cancel
                // turns the switch back on. Answer 0 also calls removeGoogleCalendarEvents, and
                // both answers clear the checked list, the adapter and the view model, then
                // disable import.
                if (account.plan != Account.Plan.Free) {
                    showDialog(
                        requireContext(),
                        getString(R.string.delete),
                        getString(R.string.delete_prev_imported_events),
                        getString(R.string.yes),
                        getString(R.string.no),
                        callback = {
                            // -1: dialog cancelled, 0: first option chosen
                            if (it == -1) {
                                syncSwitch.isChecked = true
                                return@showDialog
                            }

                            PrefManager.setSaveImportedEvents(false)

                            if (it == 0) {
                                calendarViewModel.removeGoogleCalendarEvents()
                            }

                            saveDataList.clear()
                            adapter.clearData()
                            calendarViewModel.clearAllData()

                            enableCalendarImport(false)
                        })
                } else {

                    // Free plans skip the dialog and go straight to the same cleanup.
                    saveDataList.clear()
                    adapter.clearData()
                    calendarViewModel.clearAllData()
                    enableCalendarImport(false)
                }
            }

        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        calendarViewModel.calendarsViewModel.observe(viewLifecycleOwner, {
            adapter.setData(it.toMutableList())
        })
    }

    /**
     * Keeps the sync switch and the stored flag in agreement. Disabling also wipes the saved
     * checked calendars by writing "".
     */
    fun enableCalendarImport(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw)?.apply {
                isChecked = true
            }
            sharedPref?.edit()?.apply {
                putBoolean(GOOGLE_CALENDAR_SYNC, true)
            }?.apply()
        } else {
            requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw)?.apply {
                isChecked = false
            }
            sharedPref?.edit()?.apply {
                putString(GOOGLE_CALENDAR_SYNC_BY_ID, "")
            }?.apply()
            sharedPref?.edit()?.apply {
                putBoolean(GOOGLE_CALENDAR_SYNC, false)
            }?.apply()
        }
    }

    /**
     * The limitation text is shown only for the Free plan. With no account, its visibility stays
     * at the layout default. Tapping it opens the account status screen.
     */
    private fun initLimitationMessage() {
        val account = Account.currentAccount()
        if (account != null) {
            requireView().findViewById<TextView>(R.id.tv_google_calendar_limitations).visibility = if (account.plan == Account.Plan.Free) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_google_calendar_limitations).setOnClickListener {
            navigateToFragment(R.id.calendars_fragment,
                R.id.calendarsFragment_to_accountStatusFragment
            )
        }
    }



    private fun initAddToGoogleCalendar() {
        // A null value from googleCalendar leaves the switch unchanged.
        calendarViewModel.googleCalendar.observe(viewLifecycleOwner,{ state ->
            state?.let {
                requireView().findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch).isChecked = state
            }
        })

        // Stores the switch's new state. Only turning it on calls initGoogleCalendar, which
        // receives this fragment.
        requireView().findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch).setOnClickListener {
            calendarViewModel.setGoogleCalendar(requireView().findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch).isChecked)
            if (requireView().findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch).isChecked)
            calendarViewModel.initGoogleCalendar(this)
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
     * Only READ_CALENDAR is checked here, although requestPermission asks for both read and write.
     */
    private fun permissionAlreadyGranted(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.READ_CALENDAR)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        // The request code routes the answer to the MY_PERMISSIONS_REQUEST_READ_CALENDAR branch
        // below.
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ), MY_PERMISSIONS_REQUEST_READ_CALENDAR
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_CALENDAR -> {
                // Only the first result, READ_CALENDAR, decides the outcome. An empty array, which
                // means the request was interrupted, counts as a denial.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    enableCalendarImport(true)
                    calendarViewModel.calendarInit(requireContext())
                } else {
                    // A denial only unchecks the switch. Both callers already ran
                    // enableCalendarImport(false) before requesting, so the preferences are
                    // already off.
                    requireView().findViewById<SwitchCompat>(R.id.google_calendar_sw).apply {
                        isChecked = false
                    }
                }
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // During onboarding the menu offers "next", and otherwise it offers "back".
        val menuId = if (getOnBoardingViewModel().isOnBoardingProcess()) R.menu.next else R.menu.back
        inflater.inflate(menuId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            // "Next" leaves this screen by switching the bottom navigation to the today tab.
            R.id.next -> getMainActivity()?.getBottomNav()?.selectedItemId = R.id.navigation_today
        }
        // Returns true for every item, including ids handled by neither branch.
        return true
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Authorization and account-picker results are handled the same way: a non-null account
        // name from the extras is passed to the view model.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AUTHORIZATION) {
            if (data != null && data.extras != null) {
                val accountName = data.extras!!.getString(AccountManager.KEY_ACCOUNT_NAME)
                if (accountName != null) {
                    calendarViewModel.setGoogleAccountName(this, accountName)
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ACCOUNT_PICKER) {
            if (data != null && data.extras != null) {
                val accountName = data.extras!!.getString(AccountManager.KEY_ACCOUNT_NAME)
                if (accountName != null) {
                    calendarViewModel.setGoogleAccountName(this, accountName)
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            requireView().findViewById<SwitchCompat>(R.id.appSettingsCalendarSwitch)?.isChecked = false
            calendarViewModel.setGoogleCalendar(false)
        }
    }
    companion object {
        private const val REQUEST_ACCOUNT_PICKER = 2
        /**
         * These keys and PREF_NAME are public constants, so other classes can refer to the same
         * preference entries.
         */
        const val GOOGLE_CALENDAR_SYNC = "google_calendar_sync"
        const val GOOGLE_CALENDAR_SYNC_BY_ID = "google_calendar_sync_by_id"
        private const val REQUEST_AUTHORIZATION = 3
        const val MY_PERMISSIONS_REQUEST_READ_CALENDAR = 102
        const val PREF_NAME = "google_calendar"
        private const val PRIVATE_MODE = 0
    }
}
