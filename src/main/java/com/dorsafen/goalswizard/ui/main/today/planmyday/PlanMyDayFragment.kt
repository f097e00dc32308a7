/*
 * Shows the daily planning list in one of two variants picked by the "type" argument, with
 * PlanningViewModel supplying texts and items. Adapter clicks, edits and swipe-menu choices go to
 * that view model, or to activity-scoped view models that the details and reschedule screens read
 * before navigation. Changes to the view model's data set refill the adapter. A timeline listener
 * rebuilds the screen when the calendar day changes, and pending values are pushed back on pause.
 */
package com.dorsafen.goalswizard.ui.main.today.planmyday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.dayOfYear
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.activities.reschedule.RescheduleViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import kotlinx.android.synthetic.main.fragment_plan_my_day.*
import java.util.Date

class PlanMyDayFragment: BaseFragment(false) {

    private val mainViewModel: MainViewModel by activityViewModels()
    private val activityDetailsViewModel: ActivityDetailsViewModel by activityViewModels()
    private val rescheduleViewModel: RescheduleViewModel by activityViewModels()
    private val planningViewModel: PlanningViewModel by viewModels()

    /**
     * Variant selector read from arguments; 0 is the plan-my-day variant, and it is handed to both
     * the view model and the adapter.
     */
    var type = 0

    /**
     * Day of year at creation, with time removed; the timeline listener compares against it to
     * detect midnight.
     */
    private var selectedDay: Int? = removeTime(Date())?.dayOfYear

    /**
     * Reads arguments directly rather than the type field, so it works even before onCreate; no
     * arguments or type 0 give "Plan_My_Day", any other value such as 1 gives "Evening_Routine".
     */
    override fun getScreenEventName(): String {
        return arguments?.getInt("type")?.let {
            when(it) {
                0 -> "Plan_My_Day"
                else -> "Evening_Routine"
            }
        } ?: "Plan_My_Day"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Must run before initialize so the view model is set up for the right variant; a missing
        // key falls back to 0.
        arguments?.let { type = it.getInt("type", 0) }

        planningViewModel.initialize(type)

        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Relies on initialize having run in onCreate, which precedes onCreateView.
        setTitle(planningViewModel.getTitle())
        setSubtitle(planningViewModel.getSubtitle())
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_plan_my_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tv_caption.text = planningViewModel.getCaption()
        tv_description.text = planningViewModel.getDescription()

        val adapter = PlanningAdapter().also {
            it.type = type
            it.setHasStableIds(true)
        }
        rv_plan_my_day.adapter = adapter
        (rv_plan_my_day.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        adapter.setOnItemClickListener {
            planningViewModel.itemClick(it)
        }

        adapter.setOnItemChangeListener {
            planningViewModel.itemChange(it)
        }

        adapter.setOnAddActivityClickListener {
            // The details screen reads its task from this activity-scoped view model, so a fresh
            // task dated today at midnight is placed there before navigating.
            activityDetailsViewModel.task = Task(date = removeTime(Date()))
            navigateToFragment(R.id.planMyDayFragment, R.id.action_planMyDayFragment_to_activityDetailsFragment)
        }

        val swipeHelper = RecyclerViewSwipeMenu(requireContext(), rv_plan_my_day)
        ItemTouchHelper(swipeHelper).attachToRecyclerView(rv_plan_my_day)
        // Only ACTION_DOWN touches from the activity are forwarded to the swipe helper.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, Observer {
            if (it?.action == MotionEvent.ACTION_DOWN) {
                swipeHelper.onActionDown(it)
            }
        })

        swipeHelper.setOnClickListener { menuItem, position ->
            rv_plan_my_day.invalidateItemDecorations()

            when (menuItem.itemId) {
                R.id.reschedule -> {
                    // The swiped item is posted to the matching LiveData of the shared reschedule
                    // view model; an item of any other type posts nothing but still navigates.
                    when (val obj = planningViewModel.getObject(position)) {
                        is Task -> (rescheduleViewModel.taskLiveData as MutableLiveData<Task>).postValue(obj)
                        is TaskOccurrence -> (rescheduleViewModel.occurrenceLiveData as MutableLiveData<TaskOccurrence>).postValue(obj)
                    }
                    navigateToFragment(R.id.planMyDayFragment, R.id.action_planMyDayFragment_to_rescheduleFragment)
                }
                R.id.skip -> {
                    planningViewModel.skip(position)
                }
                R.id.delete -> {
                    planningViewModel.remove(position)
                }
            }
        }

        // Each emitted list replaces the adapter's data; null emissions are ignored.
        planningViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                adapter.setDataSet(it)
            }
        })
    }

    override fun onPause() {
        // Runs before super.onPause so pending edits are stored whenever the screen is left.
        planningViewModel.updateValues()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.plan_my_day, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.back -> {
                getNavController()?.let {
                    it.popBackStack()
                }
            }
            R.id.done -> {
                navigateToFragment(R.id.planMyDayFragment, R.id.action_planMyDayFragment_to_todayFragment)
            }
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }

    override fun onDestroyView() {
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

    /**
     * Example: selectedDay 45 and today 46 reopens this destination with the same arguments,
     * popping the old instance inclusively so the back stack does not grow, then stores 46 so it
     * fires once per day change.
     */
    private val timeLineUpdateListener = object: UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val today = removeTime(Date())?.dayOfYear
            // The activity check skips navigation while the fragment is detached.
            if (today != this@PlanMyDayFragment.selectedDay && this@PlanMyDayFragment.activity != null) {
                this@PlanMyDayFragment.getNavController()?.navigate(
                    R.id.planMyDayFragment,
                    this@PlanMyDayFragment.arguments,
                    NavOptions.Builder().setPopUpTo(R.id.planMyDayFragment, true).build()
                )
                this@PlanMyDayFragment.selectedDay = today
            }
        }
    }

}
