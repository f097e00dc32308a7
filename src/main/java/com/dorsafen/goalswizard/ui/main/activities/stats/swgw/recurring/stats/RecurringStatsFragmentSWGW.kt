/*
 * Shows recurring-task statistics, for habits or routines depending on a fragment argument, with a
 * week, month or year period selector above a list. In onCreate it reads the flag, gets an
 * activity-scoped view model and a fragment-scoped one, and feeds the first one's task LiveData
 * into the second. onViewCreated wires the period buttons, the print trigger, the list adapter and
 * a tooltip menu. Picking a period restyles the buttons, updates the shared subtitle and switches
 * the adapter's view type. The SocialShareInterface overrides hand the list view and a subject
 * string to the share and print flow.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.stats

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.TooltipDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.ActivityStatsViewModelSWGW
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.RecurringStateTubPosition
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface

class RecurringStatsFragmentSWGW : BaseFragment(false), SocialShareInterface {

    /**
     * Set from the "is_habit_stats" argument in onCreate, or false when there are no arguments. It
     * picks the task source mode and the share subject.
     */
    private var isHabit: Boolean = false
    /**
     * Scoped to the host activity, so any other component that gets it from the same activity sees
     * the same subtitle, print and display-option state.
     */
    private var activityStatsViewModel: ActivityStatsViewModelSWGW? = null
    /**
     * Scoped to this fragment. It survives configuration changes but not the fragment's removal.
     */
    private var recurringStatsViewModel: RecurringStatsViewModelSWGW? = null
    private var recurringStatsAdapter: RecurringStatsAdapterSWGW? = null
    /**
     * The color fields keep 0 and the drawable fields keep null until onViewCreated loads them, so
     * period styling is only meaningful after that point.
     */
    private var unselectedColor: Int = 0
    private var selectedColor: Int = 0
    private var selectedBackground: Drawable? = null
    private var unselectedBackground: Drawable? = null

    /**
     * A single dialog instance is created with the fragment and reused for every item tap. Its
     * menu listener is attached once, in onViewCreated.
     */
    private val tooltipDialogFragment = TooltipDialogFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            isHabit = it.getBoolean("is_habit_stats", false)
        }

        activityStatsViewModel = ViewModelProvider(requireActivity()).get(ActivityStatsViewModelSWGW::class.java)
        recurringStatsViewModel = ViewModelProvider(this).get(RecurringStatsViewModelSWGW::class.java)
        // This must run after the argument read above so the source is added with the right habit
        // or routine mode. The !! assumes the line above has already assigned the activity view
        // model.
        recurringStatsViewModel?.addTaskSource(activityStatsViewModel!!.taskLiveData, isHabit)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recurring_stats_sw_gw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activityStatsViewModel?.setSubTitle(LastPeriod.LAST_WEEK.ordinal)

        activityStatsViewModel?.setSubTitle?.observe(viewLifecycleOwner, Observer{
            setSubtitle(it)
        })

        // The emitted value is a tab position. Only the STATS ordinal opens the print dialog, and
        // null or any other position is ignored.
        activityStatsViewModel?.clickToPrint?.observe(viewLifecycleOwner, Observer {
            if(it != null) {
                when(it) {
                    RecurringStateTubPosition.STATS.ordinal -> {
                        openPrintDialog(this)
                    }
                }
            }
        })


        // These colors and drawables are loaded before the first setRVSelectedItem call below,
        // which applies them to the period buttons.
        unselectedColor = ContextCompat.getColor(requireContext(), R.color.track_habit_unselected_text_color)
        selectedColor = ContextCompat.getColor(requireContext(), R.color.track_habit_selected_text_color)

        unselectedBackground = ContextCompat.getDrawable(requireContext(), R.drawable.tracking_history_period_unselected_shape)
        selectedBackground = ContextCompat.getDrawable(requireContext(), R.drawable.tracking_history_period_selected_shape)

        requireView().findViewById<TextView>(R.id.recurring_stats_last_week).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)
        }

        requireView().findViewById<TextView>(R.id.recurring_stats_last_month).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_MONTH.ordinal)
        }

        requireView().findViewById<TextView>(R.id.recurring_stats_last_year).setOnClickListener {
            setRVSelectedItem(LastPeriod.LAST_YEAR.ordinal)
        }

        // Starts with last week selected, so the buttons and subtitle match the default period
        // when the view first appears.
        setRVSelectedItem(LastPeriod.LAST_WEEK.ordinal)

        requireView().findViewById<NestedScrollView>(R.id.nested_scroll).apply {
            // Stops this scroll view from taking part in nested scrolling with its parent.
            isNestedScrollingEnabled = false
        }

        recurringStatsAdapter = RecurringStatsAdapterSWGW()

        requireView().findViewById<RecyclerView>(R.id.rv_recurring_stats).apply {
            adapter = recurringStatsAdapter
        }

        // The emitted value itself is unused. Each change copies the on-hold and completed include
        // flags from the shared view model, and the !! throws if either one is null.
        activityStatsViewModel?.selectedDisplayOption?.observe(viewLifecycleOwner, Observer {
            recurringStatsViewModel?.onHoldInclude = activityStatsViewModel?.onHoldRoutines!!
            recurringStatsViewModel?.completedInclude = activityStatsViewModel?.completedRoutines!!
        })

        // Every new data set from the fragment view model is pushed to the adapter.
        recurringStatsViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer{
            recurringStatsAdapter?.setDataSet(it)
        })

        // A tapped cell reports its task, date, screen position and a bitmap. The menu is prepared
        // for that task and date before the dialog is shown at x, y.
        recurringStatsAdapter?.setOnClickListener {task, date, x, y, bitmap ->
            recurringStatsViewModel?.prepareTooltipMenu(tooltipDialogFragment, task, date)
            tooltipDialogFragment.show(requireActivity().supportFragmentManager,"TooltipDialogFragment", x, y, bitmap)
        }

        // The first argument is the item handed back by the dialog. Only the completed, missed and
        // skipped ids act, and any other menu item is ignored.
        tooltipDialogFragment.setOnClickListener { any, menuItem ->
            when(menuItem.itemId) {
                R.id.completed ->  recurringStatsViewModel?.setCompleted(any)
                R.id.missed -> {
                    recurringStatsViewModel?.setMissed(any)
                }
                R.id.skipped -> {
                    recurringStatsViewModel?.setSkipped(any)
                }
            }
        }
    }

    /**
     * The same position drives three things in turn: button styling, the shared subtitle and the
     * adapter's layout.
     */
    private fun setRVSelectedItem(position: Int) {
        setBackgroundAndTextColor(position)
        activityStatsViewModel?.setSubTitle(position)
        recurringStatsAdapter?.setViewType(position)
    }

    /**
     * Exactly one button gets the selected color and background, and the other two get the
     * unselected ones. For example, LAST_MONTH highlights only the month button. A position that
     * is not one of the three ordinals leaves every button unchanged.
     */
    private fun setBackgroundAndTextColor(position: Int) {
        when(position) {
            LastPeriod.LAST_WEEK.ordinal -> {
                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).setTextColor(selectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).setTextColor(unselectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).setTextColor(unselectedColor)

                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).background =  selectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).background = unselectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).background =   unselectedBackground
            }
            LastPeriod.LAST_MONTH.ordinal -> {
                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).setTextColor(unselectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).setTextColor(selectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).setTextColor(unselectedColor)

                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).background =  unselectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).background = selectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).background =   unselectedBackground
            }
            LastPeriod.LAST_YEAR.ordinal -> {
                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).setTextColor(unselectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).setTextColor(unselectedColor)
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).setTextColor(selectedColor)

                requireView().findViewById<TextView>(R.id.recurring_stats_last_week).background =  unselectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_month).background = unselectedBackground
                requireView().findViewById<TextView>(R.id.recurring_stats_last_year).background =   selectedBackground
            }
        }
    }

    /**
     * Adds nothing beyond the base behavior.
     */
    override fun socialShareContentReady() {
        super.socialShareContentReady()
    }

    /**
     * The list view is what gets passed to the share and print callback.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        callback.onResult(requireView().findViewById<RecyclerView>(R.id.rv_recurring_stats))
    }

    /**
     * Picks the habit or routine title from the same flag that chose the task source.
     */
    override fun socialShareMessageSubject(): String {
        return if(isHabit) {
            getString(R.string.habits_stats)
        } else {
            getString(R.string.routines_stats)
        }
    }

    /**
     * The body is empty for both the HTML and the plain request.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        return ""
    }

    companion object {
        /**
         * Stores the flag under the key that onCreate reads. Both places must use the same key
         * string.
         */
        fun newInstance(habitStats: Boolean): RecurringStatsFragmentSWGW {
            return RecurringStatsFragmentSWGW().apply {
                arguments = Bundle().apply {
                    putBoolean("is_habit_stats", habitStats)
                }
            }
        }
    }

}
