/*
 * Shows a planning list, either plan-my-day or evening routine as picked by the "type" argument,
 * with swipe menus to reschedule, skip or delete items. PlanningViewModel is scoped to this
 * fragment and set up with the type in onCreate. The main, activity-details and reschedule view
 * models are scoped to the activity and carry data to the next screen before each navigation.
 * Items flow from dataSetLiveData into PlanningAdapter, and clicks and edits go back through
 * itemClick and itemChange. A timeline listener is registered in onCreate and removed in
 * onDestroyView.
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dorsafen.goalswizard.adapters.PlanningAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.PlanningViewModel
import com.dorsafen.goalswizard.viewmodels.RescheduleViewModel
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.util.Date

import org.joda.time.DateTime

class PlanMyDayFragment: BaseFragment(false) {
	private lateinit var mainViewModel: MainViewModel
	private lateinit var planningViewModel: PlanningViewModel
	private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
	private lateinit var rescheduleViewModel: RescheduleViewModel

	/**
	 * Holds only the day-of-year number, so the change from Dec 31 (365) to Jan 1 (1) counts as a
	 * new day.
	 */
	private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

	// Reloads the screen when the day changes while it is shown
	private val timeLineUpdateListener = object : UpdateTimeLineListener {
		override fun onUpdateTimeLine() {
			val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
			if (currentDay != selectedDay) {
				if (activity != null) {
					// Navigating to this same destination with popUpTo inclusive swaps in a fresh
					// instance with the same arguments instead of stacking a second copy. If
					// activity is null, selectedDay is left unchanged, so the next tick tries
					// again.
					navController?.navigate(
						R.id.planMyDayFragment,
						arguments,
						NavOptions.Builder().setPopUpTo(R.id.planMyDayFragment, true).build()
					)
					selectedDay = currentDay
				}
			}
		}
	}

	override fun getScreenEventName(): String? {
		// A missing argument or missing bundle gives 0, which means Plan_My_Day. Every other value
		// maps to Evening_Routine.
		val type: Int = arguments?.getInt("type") ?: 0
		return if (type == 0) "Plan_My_Day" else "Evening_Routine"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)
		val type: Int = arguments?.getInt("type") ?: 0
		mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
		// Because it is scoped to the fragment, each recreated instance gets a new model, and
		// initialize(type) runs for it.
		planningViewModel = ViewModelProvider(this).get(PlanningViewModel::class.java)
		planningViewModel.initialize(type)
		activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
		rescheduleViewModel = ViewModelProvider(requireActivity()).get(RescheduleViewModel::class.java)

        TimeLineController.addTimeLineListener(timeLineUpdateListener)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// This relies on planningViewModel having been set up in onCreate, which runs before
		// onCreateView.
		setTitle(planningViewModel.getTitle())
		setSubtitle(planningViewModel.getSubtitle())
		return inflater.inflate(R.layout.fragment_plan_my_day, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<TextView>(R.id.tv_caption).text = planningViewModel.getCaption()
		requireView().findViewById<TextView>(R.id.tv_description).text = planningViewModel.getDescription()

		val context = requireContext()

		val adapter = PlanningAdapter(context)
		adapter.setHasStableIds(true)

		// Stable ids plus disabled change animations let row updates redraw in place without a
		// cross-fade.
		requireView().findViewById<RecyclerView>(R.id.rv_plan_my_day).apply {
			this.adapter = adapter
			(itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
		}

		adapter.setOnItemClickListener { planningViewModel.itemClick(it) }

		adapter.setOnItemChangeListener { planningViewModel.itemChange(it) }

		adapter.setOnAddActivityClickListener {
			// A blank Task dated with removeTime(Date()) is stored in the activity-scoped model
			// before navigating, so the details screen opens with it.
			activityDetailsViewModel.setTask(
				Task(
					null,
					removeTime(Date()),
					null,
					0L,
					null,
					null,
					mutableListOf(),
					null,
					null,
					0,
					null,
					0L,
					null,
					null,
					0.0,
					0,
					null,
					false,
					null,
					null,
					null,
					null,
					null,
					0,
					0,
					null,
					null,
					null,
					0,
					mutableListOf(),
					mutableListOf(),
					false,
					null,
					"",
					false,
					null,
					0,
					false,
					0L
				)
			)
			navController?.navigate(R.id.action_planMyDayFragment_to_activityDetailsFragment, null)
		}

		// The swipe menu is also the ItemTouchHelper callback on the same RecyclerView, so swipes
		// and menu clicks are handled by one object.
		val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(context, requireView().findViewById(R.id.rv_plan_my_day))
		ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_plan_my_day))

		// Only ACTION_DOWN events from the activity-wide touch stream are forwarded; null values
		// and other actions are ignored.
		mainViewModel.getOnTouchLiveData().observe(
			viewLifecycleOwner,
			Observer {
				if (it != null) {
					if (it.action == MotionEvent.ACTION_DOWN) {
						recyclerViewSwipeMenu.onActionDown(it)
					}
				}
			}
		)

		// The position given by the menu is used directly as an index into planningViewModel's
		// items.
		recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
			requireView().findViewById<RecyclerView>(R.id.rv_plan_my_day).invalidateItemDecorations()
			when (menuItem.itemId) {
				R.id.reschedule -> {
					// The item goes into the activity-scoped reschedule model before navigating,
					// so the next screen can read it. An item that is neither a Task nor a
					// TaskOccurrence sets nothing, but navigation still happens.
					when (val obj = planningViewModel.getObject(position)) {
						is Task -> rescheduleViewModel.setTask(obj)
						is TaskOccurrence -> rescheduleViewModel.setTaskOccurrence(obj)
					}
					navController?.navigate(R.id.action_planMyDayFragment_to_rescheduleFragment, null)
				}
				R.id.skip -> {
					planningViewModel.skip(position)
				}
				R.id.delete -> {
					planningViewModel.remove(position)
				}
			}
		}

		// A null emission is skipped, so the adapter keeps the list it already shows.
		planningViewModel.dataSetLiveData.observe(
			viewLifecycleOwner, Observer {
				if(it!=null){
					adapter.setDataSet(it)
				}
			}
		)
	}

	override fun onPause() {
		// Runs before super.onPause, while the view model still holds the edited values.
		planningViewModel.updateValues()
		super.onPause()
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.plan_my_day, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.back -> {
				navController?.popBackStack()
			}
			R.id.done -> {
				// Navigation throws for an action that is not defined on the current destination.
				// This check stops a second tap, made after navigation has already started, from
				// failing.
				navController?.currentDestination?.let {
					if (it.id == R.id.planMyDayFragment) {
						navController?.navigate(R.id.action_planMyDayFragment_to_todayFragment)
					}
				}
			}
		}
		// Returns true for every item, including ids not handled above.
		return true
	}

	override fun onDestroyView() {
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
		super.onDestroyView()
	}
}
