/*
 * Shows time statistics for recurring items as a list for one of three periods (last week, last
 * month, last year) and lets the user share that list as an image. Two activity-scoped view models
 * hold the state: one for the subtitle, print requests, display options and the clicked task, and
 * one for the list data and the chosen period. On view creation the habit flag from the arguments
 * initializes the time view model, observers are registered, and tab colours and backgrounds are
 * loaded before the week tab is selected. Each tab click goes through setRVSelectedItem. Sharing
 * hands the recycler view to SendPrintManager through the SocialShareInterface callbacks.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.time

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.TargetClickListener
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.ActivityStatsViewModelSWGW
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.RecurringStateTubPosition
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintDialog
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintTypes
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.wizard.database.models.Task

class RecurringTimeFragment : BaseFragment(false), SocialShareInterface {

    /**
     * Both view models come from activityViewModels, so they outlive view recreation and are
     * shared with other fragments of the same activity.
     */
    private val activityStatsViewModel: ActivityStatsViewModelSWGW by activityViewModels()
    private val recurringTimeViewModel: RecurringTimeViewModel by activityViewModels()
    /**
     * Created in onViewCreated and attached to the recycler view only once the first data arrives.
     */
    private var recurringTimeAdapter: RecurringTimeAdapter? = null
    /**
     * The colour and drawable fields start empty and are filled in onViewCreated;
     * setBackgroundAndTextColor reads them, so they must be loaded before any tab is selected.
     */
    private var unselectedColor = 0
    private var selectedColor = 0
    private var unselectedBackground: Drawable? = null
    private var selectedBackground: Drawable? = null

    private var isHabit = false

    companion object {
        /**
         * The flag is stored under "is_habit_stats", the same key onViewCreated reads, so the two
         * strings must stay identical.
         */
        fun newInstance(habitStats: Boolean): RecurringTimeFragment {
            val fragment = RecurringTimeFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_habit_stats", habitStats)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun socialShareContentReady() {
        super.socialShareContentReady()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recurring_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key give false, so the fragment then treats its content
        // as routines.
        isHabit = arguments?.getBoolean("is_habit_stats", false) ?: false

        recurringTimeViewModel.initialize(isHabit)
        activityStatsViewModel.setSubTitle(LastPeriod.LAST_WEEK.ordinal)

        activityStatsViewModel.setSubTitle.observe(viewLifecycleOwner, {
            setSubtitle(it)
        })

        activityStatsViewModel.clickToPrint.observe(viewLifecycleOwner, {
            // Only print requests whose value equals the TIME tab's ordinal start a share here;
            // requests with any other position are ignored.
            if (it == RecurringStateTubPosition.TIME.ordinal) {
                SendPrintManager.share(
                    requireActivity(),
                    this,
                    SendPrintTypes.OnlyImage
                )
            }
        })

        activityStatsViewModel.selectedDisplayOption.observe(viewLifecycleOwner, {
            // The emitted option value is not used; each emission only copies the on-hold and
            // completed inclusion flags from the stats view model into the time view model.
            recurringTimeViewModel.onHoldInclude = activityStatsViewModel.onHoldRoutines
            recurringTimeViewModel.completedInclude = activityStatsViewModel.completedRoutines
        })

        recurringTimeAdapter = RecurringTimeAdapter(object : TargetClickListener {
            override fun onTargetClick(task: Task) {
                // A click does not navigate from here; it only publishes the task on shared
                // LiveData for other observers of the stats view model.
                activityStatsViewModel.tracingHistoryPageSelectedTask.value = task
            }
        })

        recurringTimeViewModel.dataSource.observe(viewLifecycleOwner, {
            // Every data emission hides the progress bar, pushes the list into the adapter and
            // then reattaches the same adapter to the recycler view.
            requireView().findViewById<ProgressBar>(R.id.recurring_time_progress_bar)?.visibility =
                View.GONE
            recurringTimeAdapter?.setData(it)
            requireView().findViewById<RecyclerView>(R.id.recurring_time_recycler_view)?.adapter =
                recurringTimeAdapter
        })

        unselectedColor = ContextCompat.getColor(
            requireContext(),
            R.color.track_habit_unselected_text_color
        )
        selectedColor = ContextCompat.getColor(requireContext(), R.color.track_habit_selected_text_color)

        unselectedBackground = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.recurring_stats_period_unselected_shape
        )
        selectedBackground =
            ContextCompat.getDrawable(requireContext(), R.drawable.tracking_history_period_selected_shape)
        // SRC_IN tints the selected-tab shape with the active-day colour while keeping the shape's
        // own transparency.
        selectedBackground?.setColorFilter(
            ContextCompat.getColor(requireContext(), ApplicationUtil.color.daysViewActiveDayColor()),
            PorterDuff.Mode.SRC_IN
        )

        requireView().findViewById<TextView>(R.id.recurring_time_last_week).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)
        }
        requireView().findViewById<TextView>(R.id.recurring_time_last_month).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_MONTH.ordinal)
        }
        requireView().findViewById<TextView>(R.id.recurring_time_last_year).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_YEAR.ordinal)
        }

        // This runs after the colours and drawables are loaded. If it ran before them, the tabs
        // would get colour 0 and null backgrounds.
        setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)
    }

    /**
     * Restyles the tabs, updates the subtitle and then passes the position to the time view model.
     * The position is always a LastPeriod ordinal.
     */
    private fun setRVSelectedItem(position: Int) {
        setBackgroundAndTextColor(position)
        activityStatsViewModel.setSubTitle(position)
        recurringTimeViewModel.setTub(position)
    }

    /**
     * Exactly one of the three tabs gets the selected colour and background, and the other two get
     * the unselected ones. For example, the LAST_MONTH ordinal highlights only the month tab. A
     * position that matches no ordinal leaves all tabs unchanged.
     */
    private fun setBackgroundAndTextColor(position: Int) {
        if (position == LastPeriod.LAST_WEEK.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.setTextColor(selectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.setTextColor(unselectedColor)

            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.background =
                selectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.background =
                unselectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.background =
                unselectedBackground
        } else if (position == LastPeriod.LAST_MONTH.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.setTextColor(selectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.setTextColor(unselectedColor)

            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.background =
                unselectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.background =
                selectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.background =
                unselectedBackground
        } else if (position == LastPeriod.LAST_YEAR.ordinal) {
            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.setTextColor(unselectedColor)
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.setTextColor(selectedColor)

            requireView().findViewById<TextView>(R.id.recurring_time_last_week)?.background =
                unselectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_month)?.background =
                unselectedBackground
            requireView().findViewById<TextView>(R.id.recurring_time_last_year)?.background =
                selectedBackground
        }
    }

    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // The recycler view is the only view handed to the share flow, which matches the OnlyImage
        // type used when a print is requested.
        callback.onResult(requireView().findViewById<RecyclerView>(R.id.recurring_time_recycler_view))
    }

    override fun socialShareMessageSubject(): String {
        // The subject follows the habit flag read from the arguments: habits when it is true,
        // routines otherwise.
        return if (isHabit) {
            getString(R.string.habits_stats)
        } else {
            getString(R.string.routines_stats)
        }
    }

    override fun socialShareMessageBody(isHTML: Boolean): String {
        return ""
    }
}
