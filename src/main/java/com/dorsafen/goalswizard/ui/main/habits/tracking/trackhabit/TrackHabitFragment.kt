/*
 * Shows a habit-tracking pager backed by a view model shared with the hosting activity, which
 * onCreate initializes with the task id and date taken from the fragment arguments. The pager is
 * built right away if the view model already reports a nonzero item count, or later when
 * setTrackHabitPager emits a count. Opening the tracking history, from the menu or from a view
 * model signal, navigates with the task id of the page currently shown. The view model saves the
 * selected occurrence on every stop and is cleaned on detach.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trackhabit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.habits.tracking.TrackHabitViewModel
import com.dorsafen.goalswizard.ui.main.habits.tracking.TrackHabitViewPagerAdapter

class TrackHabitFragment : BaseFragment(false) {

    /**
     * Scoped to the activity, so its state outlives this fragment's view and instance until
     * clean() is called in onDetach.
     */
    private val trackHabitViewModel: TrackHabitViewModel by activityViewModels()
    private var viewPagerAdapter: TrackHabitViewPagerAdapter? = null
    private var taskObjectId: Long = 0L
    private var selectedDate: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Absent arguments or keys both yield 0L, which then goes to initialize unchanged.
        taskObjectId = arguments?.getLong("task_object_id") ?: 0L
        selectedDate = arguments?.getLong("task_occurrence_selected_date") ?: 0L

        trackHabitViewModel.initialize(taskObjectId, selectedDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.track_habit))
        return inflater.inflate(R.layout.fragment_habit_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until initPager decides visibility, so no dots show before the pager has an
        // adapter.
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility = View.GONE

        trackHabitViewModel.setTrackHabitPager.observe(viewLifecycleOwner) {pagerItemCount ->
            pagerItemCount?.let { initPager(it) }
        }

        trackHabitViewModel.openTrackingHistoryPage.observe(viewLifecycleOwner) {
            if (it != null) {
                openTrackingHistoryPage()
                // Reset to null after handling, because LiveData replays its last value to new
                // observers and would otherwise navigate again when the view is recreated.
                trackHabitViewModel.openTrackingHistoryPage.value = null
            }
        }

        // A count of 0 means the pages are not ready yet, so the pager waits for
        // setTrackHabitPager instead.
        val itemCount = trackHabitViewModel.itemCount
        if (itemCount != 0) {
            initPager(itemCount)
        }
    }

    private fun initPager(itemCount: Int) {
        viewPagerAdapter =
            TrackHabitViewPagerAdapter(this, itemCount)
        requireView().findViewById<ViewPager2>(R.id.track_habit_view_pager).adapter =
            viewPagerAdapter
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
            .setViewPager2(requireView().findViewById(R.id.track_habit_view_pager))

        // Dots are shown only for up to 10 pages: 10 pages gives VISIBLE, 11 gives GONE.
        requireView().findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =
            if (itemCount < 11) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.track_habit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.stats -> openTrackingHistoryPage()
            R.id.done -> navController?.popBackStack()
        }
        // Returns true for every item, including ids not listed, so each menu event is consumed
        // here.
        return true
    }

    private fun openTrackingHistoryPage() {
        val selectedPagerItem = requireView().findViewById<ViewPager2>(R.id.track_habit_view_pager).currentItem
        // A null id from the view model becomes -1, and navigation is then skipped.
        val habitTaskObjectId = trackHabitViewModel.getTaskObjectId(selectedPagerItem) ?: -1L

        if (habitTaskObjectId != -1L) {
            navigateToFragment(R.id.track_habit,
                R.id.trackHabitFragment_to_trackingHistoryFragment,
            bundleOf("habit_task_object_id" to habitTaskObjectId))
        }
    }

    override fun onStop() {
        trackHabitViewModel.saveSelectedTaskOccurrence()
        super.onStop()
    }

    override fun onDetach() {
        trackHabitViewModel.clean()
        super.onDetach()
    }
}
