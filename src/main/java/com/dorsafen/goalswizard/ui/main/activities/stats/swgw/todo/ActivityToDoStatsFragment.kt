package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityStatePagePosition
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.ActivityStatsViewModelSWGW
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.wizard.Constants

/**
 * To-do statistics: the week, month and year pages of ToDoStateViewPagerAdapter, in
 * ActivityStatePagePosition order. A tapped day opens the time log on that day.
 */
class ActivityToDoStatsFragment : BaseFragment(false), SocialShareInterface {

    private val activityStatsViewModel: ActivityStatsViewModelSWGW by activityViewModels()
    private val toDoStatsViewModel: ToDoStatsViewModelSWGW by viewModels()
    /**
     * Kept past onViewCreated so socialShareView can reach the page lists; it stays null until a
     * view has been created.
     */
    private var pagerAdapter: ToDoStateViewPagerAdapter? = null

    override fun getScreenEventName(): String? = "ToDo Stats"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_performance)
        // The same tabs-over-pager layout as the recurring stats.
        return inflater.inflate(R.layout.fragment_activity_recurring_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Titles are indexed by tab position, so their order must match the Week, Month and Year
        // ordinals used to route data below.
        val titles = arrayListOf(getString(R.string.last_week), getString(R.string.last_month), getString(R.string.last_year))
        val adapter = ToDoStateViewPagerAdapter(titles, listOf(), listOf(), listOf(), object : ToDoStateItemClickListener {
            override fun onClick(date: Long) {
                navController?.navigate(R.id.time_log_fragment, bundleOf(Constants.TODO_STATS_ITEM_DATE_KEY to date))
            }
        })
        pagerAdapter = adapter

        val viewPager = view.findViewById<ViewPager2>(R.id.recurring_stats_view_pager)
        viewPager.adapter = adapter
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The subtitle is not set here; it arrives through the setSubTitle observer below.
                activityStatsViewModel.setSubTitle(position)
            }
        })

        activityStatsViewModel.setSubTitle.observe(viewLifecycleOwner, { setSubtitle(it) })

        toDoStatsViewModel.addTaskSource(activityStatsViewModel.taskLiveData)
        // Pairs whose position matches none of the three ordinals are dropped.
        toDoStatsViewModel.dataSetLiveData.observe(viewLifecycleOwner, { (position, dataSet) ->
            when (position) {
                ActivityStatePagePosition.Week.ordinal -> adapter.setDataWeek(dataSet)
                ActivityStatePagePosition.Month.ordinal -> adapter.setDataMont(dataSet)
                ActivityStatePagePosition.Year.ordinal -> adapter.setDataYear(dataSet)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.navigateUp()
            R.id.share -> openPrintDialog(this)
        }
        return true
    }

    /**
     * The list of the selected period's page.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // Uses the tab layout's selected position to choose the page whose list is returned; the
        // TabLayoutMediator keeps that position in step with the pager.
        val position = requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
        // If no adapter has been made yet, the callback receives null.
        callback.onResult(pagerAdapter?.getRecyclerView(position))
    }

    override fun socialShareMessageSubject(): String = getString(R.string.my_performance)

    override fun socialShareMessageBody(isHTML: Boolean): String = ""
}
