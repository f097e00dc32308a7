/*
 * Lets the user pick a routine from a list of example names or type a title, then builds a
 * recurring habit Task, passes it to the activity-scoped details view model and navigates to the
 * details screen. The type id is read from the arguments in onCreate and handed to the view model,
 * which loads the examples. Loaded names are copied into a local list that the adapter reads.
 * Tapping a row and the next menu item both end in navigate.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.android.synthetic.main.fragment_habit_example.view.*

class HabitExampleFragment : BaseFragment(false) {

  private lateinit var habitExampleViewModel: HabitExampleViewModel
  private lateinit var activityDetailsViewModel: ActivityDetailsViewModel

  private val dataSource = mutableListOf<String>()
  // Stays 0 when the argument is missing, which makes the view model load recurring tasks with
  // habitTypeId 0.
  private var taskTypeObjectID: Long = 0

  // Outside onboarding the event name is empty.
  override fun getScreenEventName() =
    if (onBoardingViewModel.isOnBoardingProcess) "Add_Routine" else ""

  companion object {
    const val EXTRA_TASK_TYPE_OBJECT_ID = "taskTypeObjectID"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setHasOptionsMenu(true)

    arguments?.let {
      taskTypeObjectID = it.getLong(EXTRA_TASK_TYPE_OBJECT_ID, 0)
    }

    // Scoped to the activity so the details fragment reached by navigation shares this instance
    // and sees the task set in navigate.
    activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)

    habitExampleViewModel = ViewModelProvider(this).get(HabitExampleViewModel::class.java)
    habitExampleViewModel.initialize(taskTypeObjectID)
  }

  override fun onCreateView(
          inflater: LayoutInflater, container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {
    setTitle(R.string.add_routine)
    return inflater.inflate(R.layout.fragment_habit_example, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().rv_habit_examples.layoutManager = LinearLayoutManager(requireContext())

    requireView().rv_habit_examples.addItemDecoration(
        DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
    )

    // The adapter reads dataSource by reference, so the observer below fills it in place instead
    // of creating a new adapter.
    val exampleAdapter = HabitExampleAdapter(dataSource)

    requireView().rv_habit_examples.adapter = exampleAdapter

    // Row position indexes the view model's tasks directly; this works because the names list is
    // mapped from tasks in the same order.
    exampleAdapter.setOnItemClickListener(HabitExampleAdapter.OnItemClickListener { position ->
      val task = habitExampleViewModel.getTask(
          habitExampleViewModel.tasks[position].name
              ?: "", taskTypeObjectID
        )

        navigate(task)
    })

    // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and added
    // again when it is recreated.
    habitExampleViewModel.dataSource.observe(viewLifecycleOwner, Observer {
      it?.let {
        dataSource.clear()
        dataSource.addAll(it)
        exampleAdapter.notifyDataSetChanged()
      }
    })
  }

  private fun navigate(task: Task) {
    // The task must be stored before navigating so the destination can read it.
    activityDetailsViewModel.setTask(task)
    //Navigate to Task after it was created
    navController
        ?.navigate(
            R.id.habit_example_fragment_to_activityDetailsFragment,
            bundleOf("fromHabits" to "1")
        )
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.back_next, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    // Returns true for every item id, including ones not handled here.
    when (item.itemId) {
      R.id.back -> {
        navController?.popBackStack()
      }
      R.id.next -> {
        val title = requireView().et_habit_title
        // An empty title still produces a task, with an empty name.
        val task = habitExampleViewModel.getTask(title.text.toString(), taskTypeObjectID)
        navigate(task)
      }
    }

    return true
  }
}
