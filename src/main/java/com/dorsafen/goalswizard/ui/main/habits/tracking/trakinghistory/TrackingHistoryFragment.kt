/*
 * Shows a habit's tracking history as swipeable pages with tabs, using a TrackHabitViewModel
 * shared at activity scope. onCreate prepares the view model based on whether a habit id argument
 * was passed. onViewCreated waits for the view model's setTrackingHistoryPager count, then builds
 * the pager adapter and attaches the tab mediator. onDestroyView drops the adapter so that a
 * recreated view builds its own. onDetach may clean the shared view model.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.habits.tracking.TrackHabitViewModel

import org.joda.time.DateTime

class TrackingHistoryFragment: BaseFragment(false) {

    /**
     * Zero means no habit id argument was given; it picks the setup path in onCreate and decides
     * whether onDetach cleans the view model.
     */
    private var taskObjectId: Long = 0

    var viewPagerAdapter: TrackingHistoryViewPagerAdapter? = null
    var trackHabitViewModel: TrackHabitViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Add menu
        setHasOptionsMenu(true)

        // Scoped to the activity, so its state outlives this fragment. Other fragments that look
        // it up the same way get this same instance.
        trackHabitViewModel = ViewModelProvider(requireActivity()).get(TrackHabitViewModel::class.java)

        taskObjectId = arguments?.getLong("habit_task_object_id") ?: 0

        // Without a habit id, only the history is prepared. With an id, the view model is
        // initialized for that habit at the current time in milliseconds.
        if(taskObjectId == 0L) {
            trackHabitViewModel?.initHistory(true)
        }
        else {
            val dateTime = DateTime.now()
            trackHabitViewModel?.initialize(taskObjectId, dateTime.millis, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.setTitle(getString(R.string.tracking_history))

        val view = inflater.inflate(R.layout.fragment_history_tracking, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer goes away with the view. A recreated view
        // registers a fresh one.
        trackHabitViewModel?.setTrackingHistoryPager?.observe(viewLifecycleOwner, object: Observer<Int?> {

            override fun onChanged(integer: Int?) {
                // Built once per view from the first non-null count, so later counts are ignored
                // and the page count stays fixed.
                if (viewPagerAdapter == null && integer != null) {
                    viewPagerAdapter = TrackingHistoryViewPagerAdapter(this@TrackingHistoryFragment, integer)

                    val viewPager: ViewPager2 = requireView().findViewById(
                        R.id.tracking_history_view_pager)

                    viewPager.adapter = viewPagerAdapter

                    val tabLayout = requireView().findViewById<TabLayout>(R.id.tracking_history_tab_layout)
                    // The strategy sets no tab text. Instead, each time a tab is configured,
                    // whether on attach or when the adapter's data changes, it asks the view model
                    // to update its data source.
                    val tabLayoutMediator = TabLayoutMediator(tabLayout, requireView().findViewById(R.id.tracking_history_view_pager),
                        TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                            trackHabitViewModel?.updateDataSource()
                        })

                    tabLayoutMediator.attach()
                }
            }

        })
    }

    override fun onDestroyView() {
        // Without this reset, the null check in onChanged would skip building a new adapter when
        // the view is recreated. The new ViewPager2 would then stay empty.
        viewPagerAdapter = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, including ones that are not back, so no selection is passed
        // on to other handlers.
        if (item.itemId == R.id.back)
            navController?.popBackStack()
        return true
    }

    override fun onDetach() {
        // Mirrors onCreate: clean only when a habit id was given, and not back on the Track habit
        // screen, which still shows this view model.
        if(taskObjectId != 0L && navController?.currentDestination?.id != R.id.track_habit)
            trackHabitViewModel?.clean()

        super.onDetach()
    }
}
