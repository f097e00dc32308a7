/*
 * Screen for picking one calendar, either for a task being edited or as the default kept in
 * PrefManager. It requests calendar permissions when created; a grant of the first one loads
 * calendars through the activity-scoped CalendarViewModel, whose list is filtered and fed to
 * GoogleCalendarAdapter, while a denial leaves the screen. A row click writes the choice to the
 * task in selectCalendarForTask when that is set, otherwise to PrefManager, then marks the row
 * checked.
 */
package com.dorsafen.goalswizard.ui.main.more.googlecalendar.selectedcalendar

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.more.googlecalendar.CalendarViewModel

class SelectCalendarFragment : BaseFragment(false) {

    private lateinit var calendarViewModel: CalendarViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoped to the activity, so the selected task and calendar list are shared with other
        // screens using the same model.
        calendarViewModel =
            ViewModelProvider(requireActivity())
                .get(CalendarViewModel::class.java)

        requestPermission()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.select_calendar)

        return inflater.inflate(
            R.layout.fragment_select_calendar, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val googleCalendarAdapter = GoogleCalendarAdapter()
        requireView().findViewById<RecyclerView>(R.id.googleCalendarRV).adapter =
            googleCalendarAdapter

        googleCalendarAdapter.setOnClickListener { calendarInstance ->
            val taskToEdit = calendarViewModel.selectCalendarForTask
            // A non-null task means the pick belongs to that task; only its temporary calendar id
            // is set and the stored default stays unchanged.
            if (taskToEdit != null) {
                calendarViewModel.selectCalendarForTask?.tempGoogleCalendarId = calendarInstance.calendarId
            } else {
                // Both the row id, used for the check mark, and the calendarId are stored.
                PrefManager.googleCalendarById = calendarInstance.id
                PrefManager.googleCalendarByCalendarId = calendarInstance.calendarId
            }

            googleCalendarAdapter.setCheckedData(calendarInstance.id)
        }

        // 0 is treated as no saved default, so every row starts unchecked.
        if (PrefManager.googleCalendarById != 0L){
            googleCalendarAdapter.setCheckedData(PrefManager.googleCalendarById)
        }

        calendarViewModel.calendarsViewModel.observe(viewLifecycleOwner, {
            // Only calendars whose accessLvl, read as an Int, is above 200 are shown.
            googleCalendarAdapter.setData(it.filter { calendarsInstance -> calendarsInstance.accessLvl.toInt() > 200 })
        })
    }



    private fun requestPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            MY_PERMISSIONS_REQUEST_READ_CALENDAR
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CALENDAR) {
            // Only the first result, READ_CALENDAR in the requested order, decides; the
            // WRITE_CALENDAR result is not checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                calendarViewModel.calendarInit(requireContext())
            } else {
                getNavController()?.popBackStack()
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                // Clearing the task makes later picks on this screen go to the stored default.
                calendarViewModel.selectCalendarForTask = null
                getNavController()?.popBackStack()
            }
        }

        // Returns true for every item, not only back.
        return true
    }

    companion object {
        const val MY_PERMISSIONS_REQUEST_READ_CALENDAR = 103
    }
}
