/*
 * Shows one day's time log: a task list, plus a colored circle and legend of time spent, with a
 * day picker that chooses the date. A date change stores the date on TimeLogViewModel and calls
 * buildDataSet. The data-set observer then drops duplicate entries and hands the list with totals
 * to TimeLogAdapter. It also builds a color list for the legend adapter and the circle view. Row
 * callbacks either open the time keeper or save edited tasks and occurrences through the view
 * model, while ActivityDetailsViewModel is taken at activity scope, so the add flow's state and
 * Task are set on an instance other fragments of the activity can get.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.widgets.WDayPicker
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import java.util.Date

class TimeLogFragment : BaseFragment(false) {
    private var timeLogViewModel: TimeLogViewModel? = null
    private var activityDetailsViewModel: ActivityDetailsViewModel? = null
    private var timeLogAdapter: TimeLogAdapter? = null
    private var timeLogColorAdapter: TimeLogColorAdapter? = null
    /**
     * Holds color resource IDs, not resolved colors; the six slots are filled by initColorList
     * before the data-set observer passes them to getColorList.
     */
    private var colorList: IntArray = IntArray(6)
    private var colorShadowList: IntArray = IntArray(6)

    private var statsItemDate: Long = 0L

    /**
     * Created once per fragment instance and reused for every show, so its click listener only
     * needs setting once in onViewCreated.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()

    /**
     * Initial backing list for TimeLogAdapter; later updates reach the adapter through setData,
     * not through this list.
     */
    private var data = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoped to this fragment, while the next view model is scoped to the activity and is
        // shared with other fragments of it.
        timeLogViewModel = ViewModelProvider(this).get(TimeLogViewModel::class.java)

        activityDetailsViewModel = ViewModelProvider(this.requireActivity())
            .get(ActivityDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.time_log))
        return inflater.inflate(R.layout.fragment_time_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initColorList()
        initColorShadowList()

        timeLogAdapter = TimeLogAdapter(data, object : TimeLogListener {
            override fun openTimeKeeper(task: Task) {
                navigateToFragment(
                    R.id.time_log_fragment,
                    R.id.timeLogFragment_to_timeKeeperFragment,
                    bundleOf("object_id_key" to task.objectId)
                )
            }

            override fun setDuration(task: Task?) {
                timeLogViewModel?.saveTask(task)
            }

            override fun setTimeSpent(task: Task?, taskOccurrence: TaskOccurrence?) {
                timeLogViewModel?.saveTask(task)
                timeLogViewModel?.saveTaskOccurrence(taskOccurrence)
            }
        })

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_time_log)
        recyclerView.adapter = timeLogAdapter

        timeLogColorAdapter = TimeLogColorAdapter()
        val rvTimeLogColor: RecyclerView = requireView().findViewById(R.id.rv_colors)
        rvTimeLogColor.adapter = timeLogColorAdapter

        timeLogViewModel?.subtitleLiveData?.observe(viewLifecycleOwner, Observer { charSequence ->
            setSubtitle(charSequence)
        })

        requireView().findViewById<WDayPicker>(R.id.day_picker_time_log)
            .setCallback(object : WDayPicker.Callback {
                override fun onDateChange(date: Date) {
                    // Each date change both stores the date and asks for a rebuild; the stats-date
                    // branch at the end of onViewCreated makes the same pair of calls.
                    timeLogViewModel?.getTargetDateLiveData()?.value = date
                    timeLogViewModel?.buildDataSet()
                }
            })

        timeLogViewModel?.getDataSetLiveData()?.observe(viewLifecycleOwner, Observer { dataSet ->
            val view = requireView().findViewById<TextView>(R.id.tap_to_add_on_activity_tv)
            view.visibility = if (dataSet.isEmpty()) View.VISIBLE else View.GONE

            // Drop duplicate entries while keeping their order
            val secondSet = mutableListOf<Any>()
            for (element in dataSet) {
                if (!secondSet.contains(element))
                    secondSet.add(element)
            }

            // List equality compares element by element in order, so the lists differ only when
            // something was dropped; then the observed list itself is rewritten in place.
            val sameSet = dataSet == secondSet

            if (!sameSet) {
                dataSet.clear()
                dataSet.addAll(secondSet)
            }

            timeLogAdapter?.let {
                // With no view model the adapter gets an empty list.
                it.setData(timeLogViewModel?.addTotal(dataSet) ?: mutableListOf())
            }

            // This local shadows the colorList field: the field's resource IDs go in, and the
            // returned list feeds the container visibility, the legend adapter and the circle.
            val colorList = timeLogViewModel?.getColorList(
                colorList,
                colorShadowList,
                dataSet
            )

            val constraintLayout =
                requireView().findViewById<ConstraintLayout>(R.id.circle_item_spent_percent_container)
            constraintLayout.visibility =
                if (colorList?.isEmpty() != false) View.GONE else View.VISIBLE

            timeLogColorAdapter?.data = colorList
            timeLogColorAdapter?.notifyDataSetChanged()

            val timeLogCircleView: TimeLogCircleView =
                requireView().findViewById(R.id.circle_item_spent_percent)
            // A null color list reaches the circle as an empty list.
            timeLogCircleView.setTimeLogList(colorList ?: mutableListOf())
        })

        timeLogViewModel?.getDisplayOptionsLiveData()?.observe(viewLifecycleOwner, Observer {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        displayOptionsDialogFragment.setOnClickListener { item ->
            timeLogViewModel?.getMenuManager()?.itemClick(item)
            timeLogViewModel?.sorted()
            displayOptionsDialogFragment.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tap_to_add_on_activity_tv).setOnClickListener {
            activityDetailsViewModel?.state = ActivityDetailState.ADD_ACTIVITY
            // The add flow starts from a fresh Task whose date is removeTime applied to the
            // current date.
            activityDetailsViewModel?.setTask(
                Task(date = removeTime(Date())))
            navigateToFragment(
                R.id.time_log_fragment,
                R.id.timeLogFragment_to_activityDetailsFragment
            )
        }

        // A missing argument and missing arguments both give 0L, which keeps the picker; any other
        // value, e.g. a stats item's timestamp, hides the picker and loads that date directly.
        statsItemDate = arguments?.getLong("todo_stats_item_date", 0L) ?: 0L
        if (statsItemDate != 0L) {
            val dayPicker =
                requireView().findViewById<WDayPicker>(R.id.day_picker_time_log)
            dayPicker.visibility = View.GONE
            timeLogViewModel?.getTargetDateLiveData()?.value = Date(statsItemDate)
            timeLogViewModel?.buildDataSet()
        }
    }

    private fun initColorList() {
        // Index i here lines up with index i of colorShadowList, since both arrays go to
        // getColorList together.
        colorList[0] = R.color.time_log_color1
        colorList[1] = R.color.time_log_color2
        colorList[2] = R.color.time_log_color3
        colorList[3] = R.color.time_log_color4
        colorList[4] = R.color.time_log_color5
        colorList[5] = R.color.time_log_color6
    }

    private fun initColorShadowList() {
        colorShadowList[0] = R.color.time_log_color_shadow1
        colorShadowList[1] = R.color.time_log_color_shadow2
        colorShadowList[2] = R.color.time_log_color_shadow3
        colorShadowList[3] = R.color.time_log_color_shadow4
        colorShadowList[4] = R.color.time_log_color_shadow5
        colorShadowList[5] = R.color.time_log_color_shadow6
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_display_options, menu)
    }

    /**
     * Returns true for every item, including ids matched by neither branch, so every selection is
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.display_options -> {
                val fragmentManager = requireActivity().supportFragmentManager
                displayOptionsDialogFragment.show(fragmentManager, "DisplayOptionsDialogFragment")
            }
        }
        return true
    }
}
