/*
 * Shows a goal's progress statistics as a list with last-week, last-month and last-year tabs, and
 * lets the user share that list. onCreate reads the goal id from the arguments, initializes
 * GoalStatsViewModel with it and opens a private preferences file. onCreateView writes the id into
 * that file, and onViewCreated hands the file to the view model. onViewCreated also builds the
 * tabs, blocks tab touches until dataSetLiveData first delivers, and forwards each tab choice to
 * the view model as a period string. A timeline listener, added in onViewCreated and removed in
 * onDestroyView, rebuilds the screen when the day changes.
 */
package com.dorsafen.goalswizard.ui.main.goals.stats

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface

import org.joda.time.DateTime

class GoalStatsFragment : BaseFragment(false), SocialShareInterface {

    private var goalObjectID: Long = 0

    private lateinit var goalStatsViewModel: GoalStatsViewModel

    private var goalStatsSharedPref: SharedPreferences? = null

    /**
     * Day-of-year number (1 to 366) when the fragment was created; only this number is compared,
     * not the year.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
    private val timeLineUpdateListener = object :
        UpdateTimeLineListener {
        // For example, if selectedDay is 120 and today is 121, it navigates to this same
        // destination with the same arguments. popUpTo inclusive removes the current instance, so
        // the screen is rebuilt rather than stacked, and selectedDay is updated. When the fragment
        // is detached (activity null), it does nothing.
        override fun onUpdateTimeLine() {
            val todayDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            if (todayDay != selectedDay && activity != null) {
                navController?.navigate(R.id.goalStatsFragment, arguments,
                    NavOptions.Builder().setPopUpTo(R.id.goalStatsFragment, true).build())
                selectedDay = todayDay
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // A missing argument gives id 0.
        goalObjectID = arguments?.getLong("goalObjectID") ?: 0

        goalStatsViewModel = ViewModelProvider(this).get(GoalStatsViewModel::class.java)
        // The view model must be initialized with the id before the view calls setGoalId or
        // changeGoalStatsDays.
        goalStatsViewModel.initialize(goalObjectID)
        goalStatsSharedPref = requireActivity().getSharedPreferences(PREF_NAME,
            PRIVATE_MODE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.my_progress))
        // Stores the id under "goalId" on every view creation. apply updates the in-memory prefs
        // at once, so the file handed to setGoalId in onViewCreated already holds it.
        val editor = goalStatsSharedPref?.edit()
        editor?.putLong("goalId", goalObjectID)
        editor?.apply()
        return inflater.inflate(R.layout.fragment_goal_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TimeLineController.addTimeLineListener(timeLineUpdateListener)

        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scroll)

        nestedScrollView.isNestedScrollingEnabled = false
        // Tabs are added in this order, so positions 0, 1 and 2 map to Weekly, Monthly and Yearly
        // in the listener below.
        requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).addTab(
            requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).newTab().setText(
                getString(R.string.last_week))
        )

        requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).addTab(
            requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).newTab().setText(
                getString(R.string.last_month))
        )

        requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).addTab(
            requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).newTab().setText(
                getString(R.string.last_year))
        )

        // The TabLayout's first child is the strip that holds one view per tab. A touch listener
        // returning true consumes the touch, so tabs cannot be switched.
        val tabStrip =
            (requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).getChildAt(0) as LinearLayout)

        // Block tab switching until the first data set has loaded
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setOnTouchListener { _, _ -> true }
        }

        // This runs before the tab listener is attached, so TabLayout's automatic selection of the
        // first added tab does not trigger changeGoalStatsDays.
        goalStatsViewModel.setGoalId(goalStatsSharedPref)

        requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or any position other than 0 or 1 falls through to Yearly.
                when (tab?.position) {
                    0 -> goalStatsViewModel.changeGoalStatsDays("Weekly")
                    1 -> goalStatsViewModel.changeGoalStatsDays("Monthly")
                    else -> goalStatsViewModel.changeGoalStatsDays("Yearly")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        val goalStatsAdapter = GoalStatsAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_goal_stats).adapter = goalStatsAdapter
        goalStatsAdapter.setActivity(requireActivity())

        goalStatsViewModel.dataSetLiveData.observe(
            viewLifecycleOwner,
            Observer { dataSet: List<GoalStatsAdapterModel> ->
                val tabLayout = requireView().findViewById<TabLayout>(R.id.goalStatsTabLayout)
                // The flag is true only while the Yearly tab (position 2) is selected.
                goalStatsAdapter.setDataSet(dataSet,
                    tabLayout.selectedTabPosition == 2)
                goalStatsAdapter.notifyDataSetChanged()

                requireView().findViewById<ProgressBar>(R.id.loadGoalStatsPb).visibility =
                    View.GONE
                // A listener returning false lets each tab handle touches again once data has
                // arrived.
                for (i in 0 until tabStrip.childCount) {
                    tabStrip.getChildAt(i).setOnTouchListener { _, _ -> false }
                }
            })

        // Tapping a row opens the result screen for that row's goal, passing its objectId.
        goalStatsAdapter.setOnStartTrackingClickListener { goal ->
            navController?.navigate(R.id.goalStatsFragment_to_goalResultFragment, bundleOf(Pair("goalObjectID",goal.objectId)))
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.goal_stats, menu)
    }

    /**
     * Returns true for every item, including ones not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.back -> navController?.navigateUp()
            R.id.share -> (openPrintDialog(this))
        }
        return true
    }

    companion object {
        /**
         * 0 is the private mode value passed to getSharedPreferences.
         */
        const val PRIVATE_MODE = 0
        const val PREF_NAME = "goal_stats_pref_name"
    }

    override fun getScreenEventName() = "Goals_Stats"

    /**
     * The body is empty; the shared content is the list view supplied by socialShareView.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String = ""

    override fun socialShareMessageSubject(): String = getString(R.string.stats)

    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // Passes the stats RecyclerView itself to the share callback.
        callback.onResult(requireView().findViewById<RecyclerView>(R.id.rv_goal_stats))
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so the controller stops calling this
        // fragment once its view is gone.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

}
