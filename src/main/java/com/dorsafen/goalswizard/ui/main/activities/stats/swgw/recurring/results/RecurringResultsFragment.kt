/*
 * Shows recurring-activity results for a chosen period (last week, month or year) and lets the
 * result list be shared or printed. The fragment reads an is-habit flag from its arguments and
 * passes it to its own RecurringResultsViewModel. It also uses the activity-scoped
 * ActivityStatsViewModelSWGW for the subtitle, print requests and display options. Tapping one of
 * three period labels runs setRVSelectedItem, which restyles the labels, updates the shared
 * subtitle and asks the local view model to switch period. Results arrive through dataSource and
 * replace the list adapter, and sharing hands over that RecyclerView with a subject chosen by the
 * habit flag.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.results

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.ActivityStatsViewModelSWGW
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.RecurringStateTubPosition
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface

class RecurringResultsFragment : BaseFragment(false), SocialShareInterface {

    private lateinit var recurringResultsViewModel: RecurringResultsViewModel
    private lateinit var activityStatsViewModel: ActivityStatsViewModelSWGW
    /**
     * Label colours and backgrounds stay zero or null until onViewCreated loads them, so
     * setBackgroundAndTextColor must run after that point.
     */
    private var unselectedColor = 0
    private var selectedColor = 0
    private var unselectedBackground: Drawable? = null
    private var selectedBackground: Drawable? = null
    /**
     * Set from arguments in onViewCreated; passed to the view model's initialize and used to pick
     * the share subject.
     */
    private var isHabit = false

    /**
     * Replaced by a new adapter on every dataSource emission rather than updated in place.
     */
    private var recurringResultsAdapter: RecurringResultsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity scope gives the same instance the other stats screens use, so subtitle, print
        // clicks and display options are shared between them.
        activityStatsViewModel = ViewModelProvider(requireActivity()).get(ActivityStatsViewModelSWGW::class.java)

        // Fragment scope gives each results screen its own data, kept across configuration
        // changes.
        recurringResultsViewModel = ViewModelProvider(this).get(RecurringResultsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recurring_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments leave isHabit false, which selects routine stats.
        arguments?.let {
            isHabit = it.getBoolean(KEY_IS_HABIT_STATS, false)
        }

        recurringResultsViewModel.initialize(isHabit)

        activityStatsViewModel.setSubTitle(LastPeriod.LAST_WEEK.ordinal)

        activityStatsViewModel.setSubTitle?.observe(viewLifecycleOwner, {
            setSubtitle(it)
        })

        activityStatsViewModel.clickToPrint?.observe(viewLifecycleOwner, {
            // Print clicks reach every observer; only a value equal to the RESULTS ordinal opens
            // the dialog from this screen.
            if (it == RecurringStateTubPosition.RESULTS.ordinal) {
                openPrintDialog(this)
            }
        })

        // Each display-option change copies the on-hold and completed flags into the local view
        // model; nothing here triggers a reload.
        activityStatsViewModel.selectedDisplayOption?.observe(viewLifecycleOwner, {
            recurringResultsViewModel.onHoldInclude = activityStatsViewModel.onHoldRoutines!!
            recurringResultsViewModel.completedInclude = activityStatsViewModel.completedRoutines!!
        })

        recurringResultsViewModel.dataSource?.observe(viewLifecycleOwner, {
            // The first result hides the loading spinner, and every emission builds a fresh
            // adapter over the new data.
            requireView().findViewById<ProgressBar>(R.id.recurring_result_progress_bar).visibility = View.GONE
            recurringResultsAdapter = RecurringResultsAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.recurring_results_recycler_view).adapter = recurringResultsAdapter
        })

        // Loaded before the final setRVSelectedItem call, which needs these values to style the
        // labels.
        unselectedColor = ContextCompat.getColor(requireContext(), R.color.track_habit_unselected_text_color)
        selectedColor = ContextCompat.getColor(requireContext(), R.color.track_habit_selected_text_color)

        unselectedBackground = ContextCompat.getDrawable(requireContext(), R.drawable.tracking_history_period_unselected_shape)
        selectedBackground = ContextCompat.getDrawable(requireContext(), R.drawable.tracking_history_period_selected_shape)

        requireView().findViewById<TextView>(R.id.recurring_results_last_week).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)
        }
        requireView().findViewById<TextView>(R.id.recurring_results_last_month).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_MONTH.ordinal)
        }
        requireView().findViewById<TextView>(R.id.recurring_results_last_year).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_YEAR.ordinal)
        }

        // Starting on last week keeps the label styling, the subtitle and the view model's period
        // in agreement from the start.
        setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)
    }

    /**
     * Takes a LastPeriod ordinal and keeps the label styling, the shared subtitle and the data
     * period in step.
     */
    private fun setRVSelectedItem(position: Int) {
        setBackgroundAndTextColor(position)
        activityStatsViewModel.setSubTitle(position)
        recurringResultsViewModel.setTub(position)
    }

    /**
     * Exactly one label gets the selected colour and background. For example, position 1
     * (LAST_MONTH) highlights the month label and resets week and year. A position outside 0..2
     * changes nothing.
     */
    private fun setBackgroundAndTextColor(position: Int) {
        if (position == LastPeriod.LAST_WEEK.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_results_last_week).setTextColor(selectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_week)?.setBackground(selectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month)?.setBackground(unselectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year)?.setBackground(unselectedBackground)
        } else if (position == LastPeriod.LAST_MONTH.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_results_last_week).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month).setTextColor(selectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_week)?.setBackground(unselectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month)?.setBackground(selectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year)?.setBackground(unselectedBackground)
        } else if (position == LastPeriod.LAST_YEAR.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_results_last_week).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month).setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year).setTextColor(selectedColor)
            requireView().findViewById<TextView>(R.id.recurring_results_last_week)?.setBackground(unselectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_month)?.setBackground(unselectedBackground)
            requireView().findViewById<TextView>(R.id.recurring_results_last_year)?.setBackground(selectedBackground)
        }
    }

    companion object {
        /**
         * Argument key shared by newInstance and onViewCreated.
         */
        private const val KEY_IS_HABIT_STATS = "is_habit_stats"

        /**
         * Stores the habit flag in the arguments bundle, which is kept when the fragment is
         * recreated, unlike a constructor parameter.
         */
        fun newInstance(habitStats: Boolean): RecurringResultsFragment {
            return RecurringResultsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_HABIT_STATS, habitStats)
                }
            }
        }
    }

    /**
     * Adds nothing beyond the interface's default behaviour.
     */
    override fun socialShareContentReady() {
        super<SocialShareInterface>.socialShareContentReady()
    }

    /**
     * Shares the results list view itself, so the shared content matches what is on screen.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        callback.onResult(requireView().findViewById<RecyclerView>(R.id.recurring_results_recycler_view))
    }

    override fun socialShareMessageSubject(): String {
        return if (isHabit) {
            getString(R.string.habits_stats)
        } else {
            getString(R.string.routines_stats)
        }
    }

    /**
     * Returns an empty body for both plain and HTML forms, so only the subject and the shared view
     * carry content.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        return ""
    }
}
