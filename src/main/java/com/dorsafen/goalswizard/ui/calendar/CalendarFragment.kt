/*
 * Hosts the calendar screen: it shows a day view as a child fragment in portrait and a week/month
 * view otherwise, and opens the activity details screen to add or edit a task. The three view
 * models are scoped to the activity. Add requests arrive through CalendarPageViewModel, and events
 * from CalendarViewModel are passed on to it. The chosen task and mode go into
 * ActivityDetailsViewModel before navigating. A listener registered with TimeLineController in
 * onCreate and removed in onDestroy rebuilds the fragment when the calendar day changes.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.calendar.day.CalendarDayFragment
import com.dorsafen.goalswizard.ui.calendar.weekmonth.CalendarWeekMonthFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import org.joda.time.DateTime

class CalendarFragment : BaseFragment(false) {
    private var calendarPageViewModel: CalendarPageViewModel? = null
    private var activityDetailsViewModel: ActivityDetailsViewModel? = null
    private var calendarViewModel: CalendarViewModel? = null
    /**
     * Day of the year the fragment was built for; it is compared with the current day to notice
     * that the date has changed.
     */
    private var selectedDay: Int = 0
    private val timeLineUpdateListener: UpdateTimeLineListener

    private val eventItemClickListener: EventItemClickListener

    init {
        val calendar = DateTime.now().withTimeAtStartOfDay()
        selectedDay = calendar.dayOfYear
        timeLineUpdateListener = object : UpdateTimeLineListener {
            override fun onUpdateTimeLine() {
                val today = DateTime.now().withTimeAtStartOfDay()
                val todayDay = today.dayOfYear
                // Navigating to this same destination with popUpTo inclusive replaces the current
                // instance with a fresh one that has the same arguments, so the calendar reopens
                // on the new day. The activity check skips this while the fragment is detached.
                // Example: selected day 120 and now 121 navigates once, then stores 121.
                if (todayDay != selectedDay && activity != null) {
                    navController?.navigate(
                        R.id.calendarFragment,
                        arguments,
                        NavOptions.Builder().setPopUpTo(R.id.calendarFragment, true).build()
                    )
                    selectedDay = todayDay
                }
            }
        }

        eventItemClickListener = object : EventItemClickListener {
            override fun onEventItemClick(task: Task) {
                // Clicks open the editor only in portrait; in landscape nothing happens. The view
                // model is filled before navigating, so the details screen finds the EDIT state
                // and the task.
                if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    activityDetailsViewModel?.setState(ActivityDetailState.EDIT_ACTIVITY)
                    activityDetailsViewModel?.setTask(task)
                    navigateToFragment(R.id.calendarFragment,
                        R.id.calendarPageFragment_to_activityDetailsFragment)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity's provider, so they outlive this fragment and are shared with
        // other fragments that ask the same provider.
        calendarPageViewModel = ViewModelProvider(requireActivity())
            .get(CalendarPageViewModel::class.java)
        activityDetailsViewModel = ViewModelProvider(requireActivity())
            .get(ActivityDetailsViewModel::class.java)
        calendarViewModel = ViewModelProvider(requireActivity())
            .get(CalendarViewModel::class.java)
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val childFragment: BaseFragment =
            if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                CalendarDayFragment.newInstance()
            else
                CalendarWeekMonthFragment.newInstance()
        // Posted, so the child's view is made once the activity's layout (and its toolbar) is set.
        view.post {
            // The identity check drops the transaction if this fragment's view was destroyed or
            // replaced before the post ran.
            if (this.view === view) childFragmentManager.beginTransaction()
                .replace(R.id.calendar_fragment_container, childFragment).commit()
        }
        calendarPageViewModel?.openAddActivityPage?.observe(viewLifecycleOwner,
                { date ->
                    date?.let {
                        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        activityDetailsViewModel?.setState(ActivityDetailState.ADD_ACTIVITY)
                        activityDetailsViewModel?.setTask(Task(date = it))
                        navigateToFragment(R.id.calendarFragment,
                            R.id.calendarPageFragment_to_activityDetailsFragment)
                        // Cleared after use because LiveData hands its last value to each new
                        // observer; left set, the add page would open again every time this view
                        // is recreated.
                        calendarPageViewModel?.openAddActivityPage?.value = null
                    }
                })
        calendarViewModel?.eventsViewModel?.observe(viewLifecycleOwner,
                { events ->
                    events?.let { calendarPageViewModel?.setCalendarTask(events) }
                }
            )
        // Registers this fragment's handler for event item clicks each time the view is created.
        CalendarController.setEventItemClickListener(eventItemClickListener)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate so the controller stops calling a destroyed
        // fragment.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroy()
    }
}
