/*
 * Shows the goal category cards and routes each tap to the next screen. A standard card's tag is
 * looked up as a GoalType through GoalCategoriesViewModel, and the match goes to the examples
 * screen in a bundle. The "other" cards build an empty Goal through ExamplesViewModel and hand it
 * to the activity-scoped GoalDetailsViewModel before opening goal details. The projects card
 * checks the account plan first. Which of the "other" and projects cards are visible depends on
 * the build flavor. The view models are fetched in onCreate, before any listener set up in
 * onViewCreated can fire.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.ExamplesViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

class GoalCategoriesFragment : BaseFragment(false) {

    private lateinit var goalCategoriesViewModel: GoalCategoriesViewModel
    /**
     * Scoped to the activity, so other fragments that ask requireActivity() for this view model
     * get this same instance and see the goal and state set here.
     */
    private lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private lateinit var examplesViewModel: ExamplesViewModel

    override fun getScreenEventName(): String {
        // A screen name is returned only during onboarding, and an empty string otherwise.
        return if (onBoardingViewModel.isOnBoardingProcess()) "Select_Goal_Category" else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is needed, or onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
        goalCategoriesViewModel =
            ViewModelProvider(this).get(GoalCategoriesViewModel::class.java)
        goalDetailsViewModel =
            ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)
        examplesViewModel = ViewModelProvider(this).get(ExamplesViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.select_goal_category)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_goal_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The eight standard cards share one listener, which reads each card's tag as the GoalType
        // strId, so every card's tag must hold a valid strId.
        requireView().findViewById<CardView>(R.id.work_and_career_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.health_wellness_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.love_and_relationships_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.money_and_finances_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.family_and_friends_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.spirituality_and_faith_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.recreation_and_lifestyle_tr)
            .setOnClickListener(onCategoryClickListener)
        requireView().findViewById<CardView>(R.id.personal_and_growth_tr)
            .setOnClickListener(onCategoryClickListener)
        // Both "other" cards share one listener, and the flavor check below leaves only one of
        // them visible.
        requireView().findViewById<CardView>(R.id.other_goals_tr)
            .setOnClickListener(onOtherCategoryClickListener)
        requireView().findViewById<CardView>(R.id.other_goals_tr_sw)
            .setOnClickListener(onOtherCategoryClickListener)

        requireView().findViewById<CardView>(R.id.projects_tr_sw)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    // open project fragment
                    val accountObj = Account.currentAccount() ?: return
                    // Free accounts get an upgrade dialog naming the premium app, and every other
                    // plan opens the project screen.
                    if (accountObj.plan == Account.Plan.Free) {

                        val appNamePremium = ApplicationUtil.getString().appNamePremium()
                        openDialog(getString(R.string.to_add_custom_categories_and_projects_please_upgrade_to_app, appNamePremium))
                    } else {
                        navController?.navigate(R.id.action_goalCategoriesFragment_to_projectFragment)
                    }
                }
            })

        // The flavor string is compared with the enum constant's name. GoalsWizard shows only the
        // single "other" card, and any other flavor shows the "other" and projects pair.
        if(ApplicationUtil.getFlavor() == Wizard.ApplicationType.GoalsWizard.name) {
            requireView().findViewById<CardView>(R.id.other_goals_tr).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.other_goals_tr_sw).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.projects_tr_sw).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.other_goals_tr_sw).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.projects_tr_sw).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.other_goals_tr).visibility = View.GONE
        }
    }

    private fun openDialog(message: String) {
        // ContextThemeWrapper applies the custom alert style, and tapping OK goes on to the
        // account status screen.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)
            ) { _, _ ->
                navigateToFragment(R.id.goalCategoriesFragment, R.id.action_goalCategoriesFragment_to_accountStatusFragment)
            }.create()

        dialog.show()
    }

    private val onCategoryClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            // Retrieve the goalType string id of this category
            val strId: String = view.tag.toString()
            // Use the GoalCategoriesViewModel to retrieve the specific goal type
            val type: GoalType? = goalCategoriesViewModel.getGoalType(strId)
            // If no GoalType matches the tag, the tap does nothing.
            type?.let {
                // Navigate to examples fragment in order to select a template
                val bundle = bundleOf(
                    "type" to 1,
                    "goalTypeId" to it.objectId,
                    "goalTypeStrID" to strId,
                    "goalTypeDisplayName" to it.name
                )
                navigateToFragment(R.id.goalCategoriesFragment, R.id.action_goalCategoriesFragment_to_examplesFragment, bundle)
            }
        }
    }

    private val onOtherCategoryClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            // Use the GoalCategoriesViewModel to retrieve the specific goal type
            val type: GoalType? = goalCategoriesViewModel.getOtherGoalType()
            type?.let {
                // Create an empty template to be used by Goal Details Fragment
                examplesViewModel.type = 1
                examplesViewModel.goalTypeId = it.objectId
                val template: Goal = examplesViewModel.getGoal("")
                // Set state to set goal in order for Goal Details Fragment to behave accordingly
                goalDetailsViewModel.state = GoalDetailState.SET_GOAL
                // Navigate to Goal Details Fragment
                navigate(template)
            }
        }
    }

    /**
     * The goal is stored on the activity-scoped view model, and no bundle is passed, so the detail
     * screen can get it only through that shared instance.
     */
    private fun navigate(goal: Goal) {
        goalDetailsViewModel.goal = goal
        navController?.navigate(R.id.action_goalCategoriesFragment_to_goalDetailFragment)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Returns true for every item, including unhandled ones, so all menu selections are consumed
     * here and only back acts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            } else -> {
            // don't do anything
        }
        }
        return true
    }
}
