/*
 * Shows the first-goal choice screen with three cards and routes each tap to a next step that
 * depends on the build flavor. When ApplicationUtil.flavor equals the SuccessWizard name,
 * onViewCreated swaps the card texts to habit and morning-routine wording. In that flavor the
 * cards lead to the habit categories or to the examples screen with a day-part argument. In other
 * flavors they lead to the examples screen or switch the bottom navigation to the today tab.
 * Before opening activity creation, taps set a state in the activity-scoped
 * ActivityDetailsViewModel.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState

class SetNewGoalFragment : BaseFragment(false) {

    /**
     * Both view models come from the hosting activity's ViewModelProvider, so other fragments of
     * the same activity get these same instances; as lateinit fields they are usable only after
     * onCreate has run.
     */
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var calendarViewModel: CalendarViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected below
        // would not be invoked.
        setHasOptionsMenu(true)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.set_first_goal)
        return inflater.inflate(R.layout.fragment_set_new_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flavor is matched by its enum name string, so any flavor other than SuccessWizard,
        // ProductivityWizard included, gets the texts in the else branch.
        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
            requireView().findViewById<TextView>(R.id.new_recurring_goal_title_tv).apply {
                text = getString(R.string.create_new_habit)
            }
            requireView().findViewById<TextView>(R.id.new_recurring_goal_desc_tv).apply {
                text = getString(R.string.create_habit_text)
            }
            requireView().findViewById<TextView>(R.id.action_plan_title_tv).apply {
                text = getString(R.string.add_morning_routine)
            }
            requireView().findViewById<TextView>(R.id.action_plan_desc_tv).apply {
                text = getString(R.string.structure_your_day_create_daily_routine)
            }
        } else {
            requireView().findViewById<TextView>(R.id.new_recurring_goal_title_tv).apply {
                text = getString(R.string.set_recurring_goal)
            }
            requireView().findViewById<TextView>(R.id.new_recurring_goal_desc_tv).apply {
                text = getString(R.string.set_recurring_goal_desc)
            }
            requireView().findViewById<TextView>(R.id.action_plan_title_tv).apply {
                text = getString(R.string.plan_your_day)
            }
            requireView().findViewById<TextView>(R.id.action_plan_desc_tv).apply {
                text = getString(R.string.create_todays_todo_list)
            }
        }

        // This card behaves the same in every flavor: it checks the goals item in the bottom
        // navigation and calls forceSelectTab before navigating to the goal category screen.
        requireView().findViewById<CardView>(R.id.team_goal_container).setOnClickListener {
            getMainActivity()?.getBottomNav()?.menu?.findItem(R.id.navigation_goals)?.isChecked = true
            getMainActivity()?.forceSelectTab()
            navController?.navigate(R.id.set_new_goal_fragment_to_goal_category_fragment)
        }

        // Both branches set FIRST_ACTIVITY on the shared view model; only the navigation
        // destination differs by flavor.
        requireView().findViewById<CardView>(R.id.recurring_container).setOnClickListener {
            if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                navController?.navigate(R.id.set_new_goal_fragment_to_habit_categories_fragment)
                activityDetailsViewModel.setState(ActivityDetailState.FIRST_ACTIVITY)
            } else {
                navController?.navigate(R.id.set_new_goal_fragment_to_examplesFragment)
                activityDetailsViewModel.setState(ActivityDetailState.FIRST_ACTIVITY)
            }
        }
        // In SuccessWizard the state is set to FIRST_MORNING_ROUTINE before navigating, and the
        // examples screen receives dayPartType = 1 in its arguments. Other flavors do not navigate
        // at all but select the today tab, leaving the shared state unchanged.
        requireView().findViewById<CardView>(R.id.actions_plan_container).setOnClickListener {
            if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                activityDetailsViewModel.setState(ActivityDetailState.FIRST_MORNING_ROUTINE)
                val bundle = bundleOf("dayPartType" to 1)
                navController?.navigate(R.id.set_new_goal_fragment_to_examplesFragment, bundle)
            } else {
                getMainActivity()?.getBottomNav()?.selectedItemId = R.id.navigation_today
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // ProductivityWizard inflates R.menu.nun and every other flavor R.menu.back; the handler
        // below reacts only to an item whose id is back.
        inflater.inflate(if(ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name){R.menu.nun}else{R.menu.back}, menu)

    }

    /**
     * Returns true for any item, so every selection is reported as handled, but only the back item
     * pops the navigation back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }
    /**
     * The screen event name is a constant, the same in every flavor.
     */
    override fun getScreenEventName(): String = "Set_Your_First_Goal"
}
