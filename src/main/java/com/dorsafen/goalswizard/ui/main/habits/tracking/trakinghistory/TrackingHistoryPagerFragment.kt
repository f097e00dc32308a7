/*
 * Each page reads its habit from the shared view model by index. The position comes from the
 * arguments set in newInstance and is passed to every getter. Apart from the date, each observed
 * LiveData only acts as a trigger: its observer skips nulls and re-reads this position's name,
 * target, value or percent. The data source carries pairs of a position and its history, and only
 * this page's pair reaches the adapter. Tapping today's value opens a dialog, and saving in it
 * writes back through the view model.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.habits.tracking.TrackHabitViewModel
import com.dorsafen.goalswizard.wizard.decimalTrackHabit

/**
 * One page of the tracking history pager: the habit at `position` with its target, today's value
 * (tap it to change it) and its week, month and year charts. All pages share the activity-scoped
 * TrackHabitViewModel, as TrackingHistoryFragment does.
 */
class TrackingHistoryPagerFragment : BaseFragment(false) {

    /**
     * This is the index of the page's habit in the view model, and it is 0 when no argument was
     * set.
     */
    private var position: Int = 0

    /**
     * The model stays null until onCreate, and every use goes through ?., so a missing model
     * leaves the texts blank.
     */
    private var trackHabitViewModel: TrackHabitViewModel? = null

    private val trackingHistoryAdapter = TrackingHistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackHabitViewModel = ViewModelProvider(requireActivity()).get(TrackHabitViewModel::class.java)
        position = arguments?.getInt(POSITION) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_tracking_history_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is a field, so it outlives the view, and a recreated view gets the same
        // adapter and rows back.
        view.findViewById<RecyclerView>(R.id.tracking_history_rv).adapter = trackingHistoryAdapter

        // Null emissions are skipped, and any other value only prompts a re-read of the name and
        // target for this position.
        trackHabitViewModel?.setNameTrackingHistory?.observe(viewLifecycleOwner, Observer {
            it?.run {
                view.findViewById<TextView>(R.id.tracking_history_name_tv).text =
                    trackHabitViewModel?.getTrackingHistoryName(position) ?: ""
                view.findViewById<TextView>(R.id.tracking_history_target_tv).text =
                    trackHabitViewModel?.getTargetTrackingHistory(position) ?: ""
            }
        })
        trackHabitViewModel?.setTodayDate?.observe(viewLifecycleOwner, Observer {
            // The date is the one value shown exactly as emitted, so every page shows the same
            // date.
            it?.run { view.findViewById<TextView>(R.id.tracking_history_today_date_tv).text = it }
        })
        trackHabitViewModel?.setValueToday?.observe(viewLifecycleOwner, Observer {
            it?.run {
                view.findViewById<TextView>(R.id.tracking_history_today_value_tv).text =
                    valueText(trackHabitViewModel?.getTodayOccurrenceDailyResult(position) ?: 0.0)
            }
        })
        trackHabitViewModel?.setPercentHistoryItem?.observe(viewLifecycleOwner, Observer {
            it?.run {
                // The percent is a 0..1 fraction scaled to progress, and toInt truncates. For
                // example, 0.756 gives 75.
                view.findViewById<ProgressBar>(R.id.tracking_history_today_pb).progress =
                    ((trackHabitViewModel?.getPercentHistoryItem(position) ?: 0f) * 100).toInt()
            }
        })
        trackHabitViewModel?.dataSource?.observe(viewLifecycleOwner, Observer { data ->
            data?.firstOrNull { it.first == position }?.let { trackingHistoryAdapter.setData(it.second) }
        })

        view.findViewById<TextView>(R.id.tracking_history_today_value_tv).setOnClickListener {
            openTodayDialog()
        }
    }

    private fun openTodayDialog() {
        // The dialog cannot open before the view model is set.
        val model = trackHabitViewModel ?: return
        // The dialog gets this position's name, target text, target count and today's result,
        // along with the date exactly as it is shown on screen.
        TrackingHistoryDialog(
            model.getTrackingHistoryName(position),
            requireView().findViewById<TextView>(R.id.tracking_history_today_date_tv).text.toString(),
            model.getTargetTrackingHistory(position),
            model.getTargetCountTrackingHistory(position),
            model.getTodayOccurrenceDailyResult(position),
            object : TrackingHistoryTodayChangeListener {
                override fun onSave(value: Double) {
                    // Saving stores the value for this page's habit, and cancelling changes
                    // nothing.
                    model.saveTodayTaskOccurrence(position, value)
                }

                override fun onCancel() {
                }
            }
        ).show(childFragmentManager, "TrackingHistoryDialog")
    }

    /**
     * Above a target of 10 the value is a whole number, as in the track habit pages.
     */
    private fun valueText(value: Double): String =
        if ((trackHabitViewModel?.getTargetCountTrackingHistory(position) ?: 0.0) > 10) value.toLong().toString()
        else decimalTrackHabit(value)

    companion object {
        private const val POSITION = "position"

        // The position travels in the arguments, so a fragment recreated by the system reads the
        // same index back in onCreate.
        fun newInstance(position: Int): TrackingHistoryPagerFragment {
            val fragment = TrackingHistoryPagerFragment()
            fragment.arguments = bundleOf(POSITION to position)
            return fragment
        }
    }
}
