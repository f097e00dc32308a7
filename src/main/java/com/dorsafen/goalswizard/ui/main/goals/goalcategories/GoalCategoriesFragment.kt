/*
 * Presents a goal category picker and routes each tap. Category rows carry their goal type string
 * id in the view tag; the shared listener resolves it through GoalCategoriesViewModel and opens
 * the examples screen with that type in a bundle. The "other" rows instead build a goal through
 * ExamplesViewModel, store it in the activity-scoped GoalDetailsViewModel in SET_GOAL state, then
 * open goal details. The projects row checks the account plan and, for free plans, shows an
 * upgrade dialog logged as a Singular event. Which of these rows are visible depends on the app
 * flavor.
 */
package com.dorsafen.goalswizard.ui.main.goals.goalcategories

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.singular.sdk.Singular
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.goaldetails.GoalDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.ExamplesViewModel
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.GoalDetailState
import kotlinx.android.synthetic.main.fragment_goal_categories.view.*
import org.json.JSONObject

class GoalCategoriesFragment : BaseFragment(false) {
    /**
     * Non-empty only during onboarding; the same value names the onboarding step in onCreate and
     * the previous_screen value in the upgrade event.
     */
    override val screenEventName: String
        get() = if (onBoardingViewModel.isOnBoardingProcess()) "Select_Goal_Category" else ""

    /**
     * Activity-scoped, so the goal and state set here are shared with the goal detail screen
     * rather than passed as arguments.
     */
    private val goalDetailsViewModel: GoalDetailsViewModel by activityViewModels()
    private val goalCategoriesViewModel: GoalCategoriesViewModel by viewModels()
    private val examplesViewModel: ExamplesViewModel by viewModels()

    /**
     * Depends on each category row's tag holding its goal type string id; if getGoalType returns
     * null, the tap does nothing.
     */
    private val onCategoryClickListener = View.OnClickListener {
        val goalTypeStrId = it.tag.toString()
        val goalType = goalCategoriesViewModel.getGoalType(goalTypeStrId)

        goalType?.let {
            navigateToFragment(R.id.goalCategoriesFragment,
                    R.id.action_goalCategoriesFragment_to_examplesFragment,
                    bundleOf("type" to 1,
                            "goalTypeId" to it.objectId,
                            "goalTypeStrID" to goalTypeStrId,
                            "goalTypeDisplayName" to it.name))
        }
    }

    /**
     * Skips the examples screen entirely: the goal is built here from an empty string, and nothing
     * happens if there is no other goal type.
     */
    private val onOtherCategoryClickListener = View.OnClickListener {
        goalCategoriesViewModel.getOtherGoalType()?.let {
            // Assigned ahead of getGoal, which is called on this same view model instance.
            examplesViewModel.type = 1
            examplesViewModel.goalTypeId = it.objectId
            val goal = examplesViewModel.getGoal("")
            goalDetailsViewModel.state = GoalDetailState.SET_GOAL
            navigate(goal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Outside onboarding this adds a step under an empty name, because screenEventName is
        // empty then.
        onBoardingViewModel.addStep(screenEventName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        setTitle(R.string.select_goal_category)

        return inflater.inflate(R.layout.fragment_goal_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {
            work_and_career_tr.setOnClickListener(onCategoryClickListener)
            health_wellness_tr.setOnClickListener(onCategoryClickListener)
            love_and_relationships_tr.setOnClickListener(onCategoryClickListener)
            money_and_finances_tr.setOnClickListener(onCategoryClickListener)
            family_and_friends_tr.setOnClickListener(onCategoryClickListener)
            spirituality_and_faith_tr.setOnClickListener(onCategoryClickListener)
            recreation_and_lifestyle_tr.setOnClickListener(onCategoryClickListener)
            personal_and_growth_tr.setOnClickListener(onCategoryClickListener)
            other_goals_tr.setOnClickListener(onOtherCategoryClickListener)
            other_goals_tr_sw.setOnClickListener(onOtherCategoryClickListener)
            projects_tr_sw.setOnClickListener {
                // The current account's plan takes priority; the account manager's authorized plan
                // is used when there is no current account or its plan is null.
                val authorizedPlan = (Account.currentAccount()?.plan
                        ?: DAL.instance.accountManager.authorizedPlan)
                // Only the Free plan is blocked; any other plan goes straight to the project
                // screen.
                if (authorizedPlan == Account.Plan.Free) {
                    openDialog(getString(
                            R.string.to_add_custom_categories_and_projects_please_upgrade_to_app,
                            ApplicationUtil.string.appNamePremium()))
                } else {
                    navigateToFragment(R.id.goalCategoriesFragment,
                            R.id.action_goalCategoriesFragment_to_projectFragment)
                }
            }

            // Exactly one "other" row is shown: other_goals_tr in the GoalsWizard flavor, or
            // other_goals_tr_sw together with the projects row in any other flavor.
            val isGoalsWizard = ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name
            other_goals_tr.visibility = if (isGoalsWizard) View.VISIBLE else View.GONE
            other_goals_tr_sw.visibility = if (!isGoalsWizard) View.VISIBLE else View.GONE
            projects_tr_sw.visibility = if (isGoalsWizard) View.GONE else View.VISIBLE
        }
    }

    private fun openDialog(message: String) {
        // This bundle feeds the analytics event and is also passed on to the upgrade page when OK
        // is tapped.
        val args = bundleOf("triggered_by" to message,
                "previous_screen" to screenEventName)
        val obj = JSONObject()
        obj.put("layout", "Upgrade Account Popup")
        obj.put("triggered_by", args.getString("triggered_by"))
        obj.put("previous_screen", args.getString("previous_screen"))
        Singular.eventJSON("subscription_impression", obj)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    openUpgradeAccountPage(R.id.goalCategoriesFragment,
                            R.id.action_goalCategoriesFragment_to_accountStatusFragment,
                            R.id.action_goalCategoriesFragment_to_accountStatusNewFragment, args)
                }
        val alert = builder.create()
        alert.show()
    }

    private fun navigate(goal: Goal) {
        // The goal reaches the detail screen through this activity-scoped view model, since the
        // navigate call below carries no arguments.
        goalDetailsViewModel.goal = goal
        navController?.navigate(R.id.action_goalCategoriesFragment_to_goalDetailFragment)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so all selections are treated as handled, but only the back
        // item pops the back stack.
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }
}
