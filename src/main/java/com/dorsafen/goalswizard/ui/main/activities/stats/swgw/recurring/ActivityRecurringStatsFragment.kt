/*
 * Shows recurring or habit statistics as three tabbed pages that share the activity-scoped
 * ActivityStatsViewModelSWGW. onCreate prepares the display options once. onViewCreated stores the
 * habit flag in the companion, builds the pager and tabs, and ties the display-options dialog and
 * the tracking-history navigation to view-model LiveData. The dialog lists the view model's
 * options plus a send/print entry that prints the page in view. The companion's getInstance picks
 * each page fragment by position and passes it the stored flag.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuItemSelectionType
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.ActivityStatsViewModelSWGW
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.results.RecurringResultsFragment
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.stats.RecurringStatsFragmentSWGW
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.time.RecurringTimeFragment

/**
 * Recurring (or, with "is_habit_stats", habit) statistics: the Stats, Results and Time pages of
 * RecurringViewPagerAdapter, in RecurringStateTubPosition order.
 */
class ActivityRecurringStatsFragment : BaseFragment(false) {

    private val activityStatsViewModel: ActivityStatsViewModelSWGW by activityViewModels()
    /**
     * Made once per fragment instance, so it outlives view recreations; its click listener and
     * item list are set again in each onViewCreated.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment()

    override fun getScreenEventName(): String? = "Recurring Stats"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Runs in onCreate rather than on view creation, so the options are set up once per
        // fragment instance, not each time the view is rebuilt.
        activityStatsViewModel.initDisplayOptions()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_performance)
        return inflater.inflate(R.layout.fragment_activity_recurring_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Written to the companion before the adapter is created; the companion field is shared by
        // every instance, so the flag holds whichever value was written last.
        isHabit = arguments?.getBoolean("is_habit_stats", false) ?: false

        val viewPager = view.findViewById<ViewPager2>(R.id.recurring_stats_view_pager)
        viewPager.adapter = RecurringViewPagerAdapter(this, 3)
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = when (position) {
                // Positions are compared with enum ordinals, and any position that is neither the
                // STATS nor the RESULTS ordinal gets the title Time.
                RecurringStateTubPosition.STATS.ordinal -> "Stats"
                RecurringStateTubPosition.RESULTS.ordinal -> "Results"
                else -> "Time"
            }
        }.attach()

        // The include options, then a send/print button for the page shown.
        val sendPrint = MenuItem(
            R.id.display_options_activities_button_send_print.toLong(),
            title = getString(R.string.stats_send_print),
            selectionType = MenuItemSelectionType.None
        )
        activityStatsViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, {
            // Each new options list replaces the dialog's items, and the send/print entry is
            // always appended last.
            displayOptionsDialogFragment.menuItemsLiveData.value = it + sendPrint
        })
        displayOptionsDialogFragment.setOnClickListener { item ->
            if (item.id == sendPrint.id) {
                displayOptionsDialogFragment.dismiss()
                // Passes the index of the page in view, so the print targets the page the user is
                // looking at.
                activityStatsViewModel.clickToPrintDialog(viewPager.currentItem)
                // Handled: a page made later must not print again.
                activityStatsViewModel.clickToPrint.value = null
            } else {
                activityStatsViewModel.menuItemClick(item)
            }
        }

        activityStatsViewModel.tracingHistoryPageSelectedTask.observe(viewLifecycleOwner, { task ->
            task?.let {
                // Cleared before navigating because LiveData hands its last value to a new
                // observer, so a kept task would reopen the tracking history when this view is
                // recreated; the let skips the null that this write emits.
                activityStatsViewModel.tracingHistoryPageSelectedTask.value = null
                navController?.navigate(
                    R.id.trackingHistoryFragment,
                    bundleOf("habit_task_object_id" to it.objectId)
                )
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_display_options, menu)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.navigateUp()
            R.id.display_options -> displayOptionsDialogFragment.show(requireActivity().supportFragmentManager, DisplayOptionsDialogFragment.TAG)
        }
        // Reports every item as handled, including ids that match neither branch.
        return true
    }

    companion object {
        /**
         * Whether the pages show habit statistics; set by the host before its pages are made.
         */
        private var isHabit = false

        /**
         * Maps a pager position to its page; as with the tab titles, any position other than the
         * STATS and RESULTS ordinals yields the Time page.
         */
        fun getInstance(position: Int): Fragment = when (position) {
            RecurringStateTubPosition.STATS.ordinal -> RecurringStatsFragmentSWGW.newInstance(isHabit)
            RecurringStateTubPosition.RESULTS.ordinal -> RecurringResultsFragment.newInstance(isHabit)
            else -> RecurringTimeFragment.newInstance(isHabit)
        }
    }
}
