/*
 * Lets the user start a task or a goal either from a list of examples or from a typed title, then
 * opens the matching details screen. The screen's kind, goal type and day part come from the
 * fragment arguments and are stored on a view model scoped to this fragment. The chosen or typed
 * item is built by that view model and stored in one of two view models scoped to the activity,
 * which the details screen can then read. Tapping the plus button, choosing the next menu item or
 * tapping a list row all end in one of the two navigate overloads.
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.adapters.ExamplesAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.ExamplesViewModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

class ExamplesFragment : BaseFragment(true) {

    companion object {
        const val ARG_TYPE = "type"
        const val ARG_GOAL_TYPE_ID = "goalTypeId"
        const val ARG_DAY_PART_TYPE = "dayPartType"
    }

    /**
     * These two are taken from the activity's ViewModelProvider, so the details fragment reached
     * by navigation gets the same instances and the task or goal stored here.
     */
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private lateinit var examplesViewModel: ExamplesViewModel

    /**
     * The title is reported only during onboarding; outside it the event name is an empty string.
     */
    override fun getScreenEventName(): String {
        return if (onBoardingViewModel.isOnBoardingProcess) examplesViewModel.title
        else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu is not invoked and the back and next items never
        // appear.
        setHasOptionsMenu(true)

        activityDetailsViewModel =
            ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        goalDetailsViewModel =
            ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)
        examplesViewModel = ViewModelProvider(this).get(ExamplesViewModel::class.java)

        // Bundle.getInt returns 0 (typeTask) for a missing key; with no arguments at all (the set
        // new goal screen's recurring card, the recurring tab's add) the screen lists routines too.
        examplesViewModel.type = arguments?.getInt(ARG_TYPE) ?: examplesViewModel.typeTask
        // The elvis fallback applies only when arguments is null; a missing key already yields 0L
        // from getLong.
        examplesViewModel.goalTypeId = arguments?.getLong(ARG_GOAL_TYPE_ID) ?: 0
        examplesViewModel.dayPartType = arguments?.getInt(ARG_DAY_PART_TYPE) ?: 0

        // The three fields are set before initialize() runs, so anything it reads from them holds
        // this screen's values.
        examplesViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(examplesViewModel.title)
        return inflater.inflate(R.layout.fragment_examples, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only goal examples show the category header, built from two string arguments that fall
        // back to empty strings when absent.
        if (examplesViewModel.type == examplesViewModel.typeGoal) {
            //Display the category header
            val typeStringID = arguments?.getString("goalTypeStrID") ?: ""
            val typeName = arguments?.getString("goalTypeDisplayName") ?: ""
            val goalType = GoalType(typeStringID, typeName)
            requireView().findViewById<TextView>(R.id.tv_label_category).text = goalType.name
            requireView().findViewById<ImageView>(R.id.imv_category)
                .setImageResource((goalType.categorySmallCircleResID()))
        } else {
            //Hide the category header
            requireView().findViewById<ImageView>(R.id.imv_category).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_label_category).visibility = View.GONE
        }

        requireView().findViewById<EditText>(R.id.et_title).hint = examplesViewModel.hint



        // The plus button builds the item from the typed title, as the next menu item does. If
        // type is neither typeTask nor typeGoal, the tap does nothing.
        requireView().findViewById<ImageView>(R.id.add_goal_plus_iv).setOnClickListener {
            if(examplesViewModel.type == examplesViewModel.typeTask) {
                val task = examplesViewModel.getTask(requireView().findViewById<EditText>(R.id.et_title).text.toString())
                navigate(task)
            }else if(examplesViewModel.type == examplesViewModel.typeGoal) {
                val goal = examplesViewModel.getGoal(requireView().findViewById<EditText>(R.id.et_title).text.toString())
                // The goal state is set before navigating so the goal details screen opens in
                // SET_GOAL mode.
                goalDetailsViewModel.state = GoalDetailState.SET_GOAL
                navigate(goal)
            }
        }


        //RV
        requireContext().let {
            val dividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
            // The !! throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_horizontal)!!)

            requireView().findViewById<RecyclerView>(R.id.rv_examples).addItemDecoration(dividerItemDecoration)
            val adapter = ExamplesAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.rv_examples).adapter = adapter

            // Observing with viewLifecycleOwner ties the observer to this view, so it is removed
            // when the view is destroyed and added again when the view is recreated.
            examplesViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { adapter.setDataSet(it) })

            adapter.setOnClickListener { position ->
                if(examplesViewModel.type == examplesViewModel.typeTask) {
                    val task = examplesViewModel.getTask(position)
                    navigate(task)
                }else if(examplesViewModel.type == examplesViewModel.typeGoal) {
                    // getGoal(position) can return null. In that case neither the goal state nor
                    // the navigation changes.
                    examplesViewModel.getGoal(position)?.let {
                        goalDetailsViewModel.state = GoalDetailState.SET_GOAL
                        navigate(it)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                // navController is nullable, so back does nothing when it is null.
                navController?.popBackStack()
            }
            R.id.next -> {
                if(examplesViewModel.type == examplesViewModel.typeTask) {
                    val task = examplesViewModel.getTask(requireView().findViewById<EditText>(R.id.et_title).text.toString())
                    navigate(task)
                }else if(examplesViewModel.type == examplesViewModel.typeGoal) {
                    val goal = examplesViewModel.getGoal(requireView().findViewById<EditText>(R.id.et_title).text.toString())
                    goalDetailsViewModel.state = GoalDetailState.SET_GOAL
                    navigate(goal)
                }
            }
        }
        // Returns true for every item, including unknown ids, so the selection is always reported
        // as handled.
        return true
    }

    private fun navigate(task: Task) {
        // The task is stored in the shared view model before navigating, so the destination can
        // read it when it is created.
        activityDetailsViewModel.setTask(task)
        navigateToFragment(R.id.examplesFragment, R.id.action_examplesFragment_to_activityDetailsFragment)
    }


    /**
     * Sets the shared goal and then follows the action to the goal details screen, passing this
     * fragment's destination id along with the action id.
     */
    private fun navigate(goal: Goal) {
        goalDetailsViewModel.goal = goal
        navigateToFragment(R.id.examplesFragment, R.id.action_examplesFragment_to_goalDetailsFragment)
    }


}
