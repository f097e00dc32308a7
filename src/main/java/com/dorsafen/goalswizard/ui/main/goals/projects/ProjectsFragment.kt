/*
 * Shows the project goal types and their goals in a list, and turns taps, swipes, context menu
 * choices and toolbar actions into edits, deletions, status toggles or navigation. onCreate gets
 * the view models, the motivation preferences and the context menu header icon. onViewCreated then
 * builds the adapter callback, fills the adapter from projectsViewModel.dataSetLiveData, attaches
 * the swipe menu and connects the display options dialog to the menu manager. Goal edits are
 * handed over through goalDetailsViewModel, which is activity-scoped, so the details screen
 * reached by navigation reads the same goal and state. The swipe path and the context menu path
 * both use completeSwitch, which may show a banner that a timer closes.
 */
package com.dorsafen.goalswizard.ui.main.goals.projects

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.content.SharedPreferences
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.dialogs.ImageDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.GoalDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalsViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.CongratulationViewModel
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

import java.util.Calendar
import java.util.Date

class ProjectsFragment : BaseFragment(false) {

    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var goalsViewModel: GoalsViewModel
    private lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private var sharedMotivationPref: SharedPreferences? = null
    private lateinit var congratulationViewModel: CongratulationViewModel
    /**
     * The three dialog instances are created once per fragment and reused every time they are
     * shown; their click listeners are attached in onViewCreated.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()
    private val imageDialogFragment = ImageDialogFragment.newInstance()
    /**
     * Calendar.getInstance() fixes the time at fragment construction and nothing updates it. New
     * goals therefore start on the day this fragment was created, with the time removed, not on
     * the day of the tap.
     */
    private var calendar = Calendar.getInstance()
    /**
     * Decides whether completing a goal may show the motivation banner. It defaults to true and is
     * reloaded from preferences each time the view is created.
     */
    private var isChecked = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Although this view model is scoped to the fragment, it is given the activity's fragment
        // manager, so the banner dialog it shows is attached at activity level.
        congratulationViewModel =
            ViewModelProvider(this)[CongratulationViewModel::class.java].apply {
                fragmentManager = this@ProjectsFragment.requireActivity().supportFragmentManager
            }
        // Activity scope lets the goal details fragment read the state and goal set here after
        // navigation.
        goalDetailsViewModel =
            ViewModelProvider(requireActivity())[GoalDetailsViewModel::class.java]
        projectsViewModel = ViewModelProvider(this)[ProjectsViewModel::class.java].apply {
            initialize(this@ProjectsFragment)
        }
        goalsViewModel = ViewModelProvider(this)[GoalsViewModel::class.java]
        // onCreate always runs before onViewCreated, so the preference object is set before it is
        // read with "!!" there.
        sharedMotivationPref = requireActivity().getSharedPreferences("save_motivation_state", Context.MODE_PRIVATE)
        contextMenuDialogFragment.headerIconId = R.drawable.ic_goal_gray
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.projects)
        return inflater.inflate(R.layout.fragment_projects, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to true when the "save_motivation" key has never been written.
        isChecked = sharedMotivationPref?.getBoolean("save_motivation", true)!!
        val adapter = ProjectsAdapter(requireContext()).apply {
            callback = object : ProjectsAdapter.Callback {
                // The payload type depends on the row type: a GoalType for a category row, a Goal
                // for a goal row and the goal type's Long id for an add row. Any other row type is
                // ignored.
                override fun onClick(viewType: ProjectsAdapter.ViewType, any: Any) {
                    when (viewType) {
                        ProjectsAdapter.ViewType.GoalCategory -> {
                            val item = any as GoalType
                            // Sends the tapped goal type's objectId under the key "objectId" to
                            // the add-project screen. The toolbar plus button opens that same
                            // screen without arguments.
                            navController?.navigate(
                                R.id.projectFragment_to_addProjectFragment,
                                bundleOf("objectId" to item.objectId)
                            )
                        }
                        ProjectsAdapter.ViewType.Goal -> {
                            val item = any as Goal
                            goalDetailsViewModel.apply {
                                state = GoalDetailState.EDIT_GOAL
                                goal = item
                            }
                            navController?.navigate(R.id.projectFragment_to_goalDetailsFragment)
                        }
                        ProjectsAdapter.ViewType.AddGoal -> {
                            // SET_GOAL together with a fresh Goal that carries only its typeId and
                            // starting date marks this as creating a goal. The Goal tap above uses
                            // EDIT_GOAL with the existing object instead.
                            val goalTypeObjectID = any as Long
                            goalDetailsViewModel.apply {
                                state = GoalDetailState.SET_GOAL
                                goal = Goal(
                                    typeId = goalTypeObjectID,
                                    startingDate = calendar.time.removeTime()
                                )
                            }
                            navController?.navigate(R.id.projectFragment_to_goalDetailsFragment)
                        }
                        else -> return
                    }
                }

                override fun onDeleteClick(viewType: ProjectsAdapter.ViewType, any: Any) {
                    // The payload is cast to GoalType whatever viewType is passed in.
                    val goalType = any as GoalType
                    goalType.delete()
                }

                override fun onCompleteClick(viewType: ProjectsAdapter.ViewType, any: Any) {
                    val goalType = any as GoalType
                    // Flips the stored flag and persists it; for example, false becomes true and
                    // is then saved.
                    goalType.apply {
                        this.isCompleted = !this.isCompleted
                        this.save()
                    }
                }

                override fun onContextMenuClickListener(goal: Goal) {
                    showGoalContextMenu(goal)
                }

                override fun iconClickListener(goal: Goal) {
                    showImageDialog(goal)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.projects_rv).adapter = adapter
        // Each non-null emission replaces the adapter's whole list and redraws every row. A null
        // emission is skipped, so the previous list stays on screen.
        projectsViewModel.dataSetLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.dataSet.apply {
                    this.clear()
                    addAll(it)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        clickOnContextMenuItem()

        // The swipe menu resolves the swiped row through adapter.getObject(position). Goals toggle
        // through the status string in completeSwitch, while goal types flip their boolean. Both
        // the complete and uncomplete ids lead to the same toggle, so the item's current state
        // decides the direction. Objects of any other type are ignored.
        val itemTouchHelper =
            ItemTouchHelper(RecyclerViewSwipeMenu(requireContext(),
                requireView().findViewById(R.id.projects_rv)).apply {
                setOnClickListener { _menuItem, position ->
                    when (val item = adapter.getObject(position)) {
                        is Goal -> {
                            when (_menuItem.itemId) {
                                R.id.complete, R.id.uncomplete -> {
                                    completeSwitch(item)
                                }

                                R.id.delete -> {
                                    item.delete()
                                }
                            }
                        }

                        is GoalType -> {
                            when (_menuItem.itemId) {
                                R.id.complete, R.id.uncomplete -> {
                                    item.apply {
                                        this.isCompleted = !this.isCompleted
                                        this.save()
                                    }
                                }

                                R.id.delete -> {
                                    item.delete()
                                }
                            }
                        }
                    }
                }
            })
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.projects_rv))

        // Options picked in the display options dialog go to the view model's menu manager, and
        // the items the dialog shows come from displayOptionsLiveData below.
        displayOptionsDialogFragment.apply {
            setOnClickListener { it ->
                projectsViewModel.menuManager.itemClick(it)
            }
        }
        projectsViewModel.displayOptionsLiveData.observe(viewLifecycleOwner) {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        }
    }

    private fun clickOnContextMenuItem() {
        // Only Goal objects are handled. The dialog is dismissed after any goal action, but stays
        // open if the object is not a Goal.
        contextMenuDialogFragment.setOnClickListener { anyObject, menuItem ->
            (anyObject as? Goal)?.let { goal ->
                when (menuItem.itemId) {
                    R.id.pause -> {
                        goalsViewModel.holdSwitch(goal)
                    }

                    R.id.complete -> {
                        completeSwitch(goal)

                    }

                    R.id.track -> {
                        navController?.navigate(
                            R.id.projectFragment_to_goalResultFragment,
                            bundleOf("goalObjectID" to goal.objectId)
                        )
                    }

                    R.id.share -> {
                        // When there is no current account nothing happens apart from the
                        // dismissal. Non-premium plans get the upgrade dialog, and premium plans
                        // open the share screen with objectType "goal".
                        Account.currentAccount()?.let {
                            if (it.plan != Account.Plan.Premium) {
                                val appNamePremium = ApplicationUtil.string.appNamePremium()
                                val message = getString(
                                    R.string.to_share_a_goal_please_upgrade_to,
                                    appNamePremium
                                )
                                openDialog(appNamePremium, message)
                            } else {
                                navController?.navigate(
                                    R.id.action_goalsFragment_to_shareFragment, bundleOf(
                                        "objectId" to goal.objectId,
                                        "objectType" to "goal",
                                        "objectName" to goal.name
                                    )
                                )
                            }
                        }
                    }

                    R.id.edit -> {
                        goalDetailsViewModel.apply {
                            state = GoalDetailState.EDIT_GOAL
                            this.goal = goal
                        }
                        navController?.navigate(R.id.projectFragment_to_goalDetailsFragment)
                    }
                }
                contextMenuDialogFragment.dismiss()
            }
        }
    }

    /**
     * Completion is keyed on the status string "Completed". Any other status, such as "On Hold" or
     * "", becomes "Completed" with today's date stripped of its time. Uncompleting always sets the
     * status to "", whatever it was before completion. The goal is saved in both branches.
     */
    private fun completeSwitch(goal: Goal) {
        if (goal.status == "Completed") {
            goal.apply {
                this.status = ""
                this.completedDate = null
            }
        } else {
            goal.apply {
                this.status = "Completed"
                this.completedDate = Date().removeTime()
            }
            // The banner is considered only when a goal is being completed and the preference
            // allows it; showMotivationBanner reports whether a banner actually appeared.
            if (isChecked) {
                val isBannerShown = congratulationViewModel.showMotivationBanner(goal)
                if (isBannerShown) {
                    var timerLength = 3000L
                    // Dismiss the motivation banner after the timer runs out
                    object : CountDownTimer(timerLength, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            timerLength = 0L
                            congratulationViewModel.dismissDialog()
                        }
                    }.start()
                }
            }
        }
        goal.save()
    }

    private fun showGoalContextMenu(goal: Goal) {
        // The shared dialog is refilled and the menu reinflated on every call, so labels and
        // hidden items from a previous goal are reset here.
        contextMenuDialogFragment.apply {
            this.headerTitle = goal.name
            this.objectInstance = goal
            this.inflateMenu(R.menu.context_menu_project_goal, this@ProjectsFragment.requireContext())

            // Collaborators on a goal do not get the share entry.
            if (goal.isCollaborator()) {
                this.hideMenuItemById(R.id.share)
            }

            if (goal.status != "Completed") {
                this.setItemText(
                    R.id.complete,
                    this@ProjectsFragment.getString(R.string.complete_goal)
                )
            } else {
                this.setItemText(
                    R.id.complete,
                    this@ProjectsFragment.getString(R.string.uncomplete)
                )
            }

            // Labels by status: "Completed" shows uncomplete, "" shows complete and pause, and "On
            // Hold" shows reactivate for pause. Any other status keeps the pause label from the
            // inflated menu.
            when (goal.status) {
                "Completed" -> {
                    this.setItemText(
                        R.id.complete,
                        this@ProjectsFragment.getString(R.string.uncomplete)
                    )
                }

                "" -> {
                    this.setItemText(
                        R.id.complete,
                        this@ProjectsFragment.getString(R.string.complete_goal)
                    )

                    this.setItemText(
                        R.id.pause,
                        this@ProjectsFragment.getString(R.string.pause_goal)
                    )
                }

                "On Hold" -> {
                    this.setItemText(
                        R.id.pause,
                        this@ProjectsFragment.getString(R.string.reactivate_goal)
                    )
                }
            }

            this.show(this@ProjectsFragment.requireActivity().supportFragmentManager, "ContextMenuDialogFragment")
        }
    }

    private fun showImageDialog(goal: Goal) {
        imageDialogFragment.apply {
            // A goal without an image file gets a new File built from the goal's objectId and the
            // type name "goal", with its other fields null.
            this.fileLiveData.value =
                goal.imageFile ?: File(null, null, goal.objectId, "goal", null)
            this.show(this@ProjectsFragment.requireActivity().supportFragmentManager, "ImageDialogFragment")
        }
    }

    private fun openDialog(appName: String, message: String) {
        // The dialog uses the custom alert style. Its OK button leads to the account status
        // screen, passed together with this screen's destination id.
        val dialog: AlertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(appName)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.projectFragment,
                    R.id.projectFragment_to_accountStatusFragment
                )
            }
            .create()
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.projects, menu)
    }

    /**
     * Returns true for every item, unknown ones included, so all options menu events are reported
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.plus -> {
                navController?.navigate(R.id.projectFragment_to_addProjectFragment)
            }
            R.id.display_options -> {
                displayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    "DisplayOptionsDialogFragment"
                )
            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        return true
    }

    /**
     * Returns the fixed name "Projects" for this screen's events.
     */
    override fun getScreenEventName(): String {
        return "Projects"
    }
}
