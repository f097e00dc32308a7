/*
 * Lets the user pick which of the device calendars, loaded by the shared CalendarViewModel, is
 * used for sync, and keeps that choice in shared preferences. onCreate asks for calendar read and
 * write permissions and reads any saved selection. The permission callback then either starts
 * loading through calendarInit or pops back when permission is refused. onViewCreated wires a list
 * adapter: clicking a row stores both its row id and its calendarId and moves the check mark,
 * while the observer feeds the adapter only writable calendars.
 */
package com.dorsafen.goalswizard.fragments

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.GoogleCalendarAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel

class SelectCalendarFragment: BaseFragment(false) {

    /**
     * Row id of the saved calendar, where 0 means no selection was ever stored, because 0 is the
     * default used when reading it.
     */
    private var calendarID: Long = 0L
    private lateinit var calendarViewModel: CalendarViewModel
    /**
     * Nullable, but it is assigned in onCreate before any view callback reads it, which is why the
     * non-null assertion below holds.
     */
    var sharedPref: SharedPreferences? = null

    companion object {
        const val MY_PERMISSIONS_REQUEST_READ_CALENDAR = 103

        const val PREF_NAME = "google_calendar"
        const val PRIVATE_MODE = 0
        const val GOOGLE_CALENDAR_SYNC_BY_ID = "google_calendar_by_id"
        const val GOOGLE_CALENDAR_SYNC_BY_CALENDAR_ID = "google_calendar_by_calendar_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so this fragment shares one view model instance with the
        // activity's other fragments rather than owning its own.
        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        // The answer arrives in onRequestPermissionsResult, which is the only place in this class
        // that starts loading calendars.
        requestPermission()

        sharedPref = requireActivity().getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        calendarID = sharedPref!!.getLong(GOOGLE_CALENDAR_SYNC_BY_ID, 0L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.select_calendar)
        return inflater.inflate(R.layout.fragment_select_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val googleCalendarAdapter = GoogleCalendarAdapter()
        requireView().findViewById<RecyclerView>(R.id.googleCalendarRV).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.googleCalendarRV).adapter = googleCalendarAdapter
        // A click writes both keys through one editor and applies them asynchronously, then moves
        // the check mark to the clicked row by its id.
        googleCalendarAdapter.setOnClickListener {
            sharedPref?.edit()?.run {
                putLong(GOOGLE_CALENDAR_SYNC_BY_ID, it.id)
                putString(GOOGLE_CALENDAR_SYNC_BY_CALENDAR_ID, it.calendarId)
                apply()
            }
            googleCalendarAdapter.setCheckedData(it.id)
        }

        // Restores the check mark for an earlier choice; it is skipped when nothing was saved.
        if(calendarID != 0L) googleCalendarAdapter.setCheckedData(calendarID)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view subscribes again.
        calendarViewModel.calendarsViewModel.observe(viewLifecycleOwner, {
            // only calendars with more than read access
            val result = it.filter{ calendar-> calendar.accessLvl.toInt() > CalendarContract.Calendars.CAL_ACCESS_READ }
            googleCalendarAdapter.setData(result)
        })
    }

    private fun requestPermission() {
        requestPermissions(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), MY_PERMISSIONS_REQUEST_READ_CALENDAR)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_CALENDAR -> {
                // Only the first result, READ_CALENDAR, is checked. An empty result array, as when
                // the request is interrupted, is handled like a denial and leaves the screen.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    calendarViewModel.calendarInit(requireContext())
                } else {
                    navController?.popBackStack()
                }
                return
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
        }

        // Returns true for every item, so any menu click is reported as handled.
        return true
    }

}
