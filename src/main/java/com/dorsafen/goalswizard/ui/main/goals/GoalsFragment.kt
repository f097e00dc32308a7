/*
 * Shows the user's goals in a list and turns each action on a goal (open, edit, duplicate,
 * complete, pause, delete, share, track) into either a view model update or navigation to another
 * screen. onCreate gets the view models and preference files. onViewCreated then wires the
 * adapter, the drag and swipe helpers, the context menu and the display options dialog to their
 * handlers, and observes the goals data so the list, the empty hint and the progress bar refresh.
 * Features that depend on the plan read the current account and otherwise show an upgrade dialog
 * that leads to the account status screen. The fragment also supplies a laid-out list and message
 * text for sharing and printing, and it recreates the activity when the day of year changes.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.dialogs.ImageDialogFragment
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.utils.Duplicate
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.CongratulationViewModel
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

import java.util.Date

import kotlinx.android.synthetic.main.fragment_goals.view.*

import org.joda.time.DateTime

/**
 * Implements SocialShareInterface because it passes itself to openPrintDialog, and that flow reads
 * the share view and message text back through the overrides below.
 */
class GoalsFragment : BaseFragment(true), SocialShareInterface {

    private lateinit var goalsViewModel: GoalsViewModel
    /**
     * Taken from the activity's ViewModelProvider, so the details screen reached by navigation
     * sees the state and goal set here.
     */
    private lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private lateinit var congratulationViewModel: CongratulationViewModel
    /**
     * Activity-scoped; its touch stream feeds the swipe menu in onViewCreated.
     */
    private lateinit var mainViewModel: MainViewModel
    var sharedPref: SharedPreferences? = null

    /**
     * Loaded from preferences under the key PREF_NAME in onCreate, with a default of 0.
     */
    private var openWebPageCount = 0
    /**
     * The three dialog fragments are created once per fragment instance and reused each time they
     * are shown; their click listeners are attached in onViewCreated.
     */
    private val imageDialogFragment = ImageDialogFragment.newInstance()
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()

    /**
     * Day of year (1 to 366) captured when the fragment is constructed; timeLineUpdateListener
     * compares the current day against it.
     */
    private var selectedDay: Int

    /**
     * Preference file "save_motivation_state"; its "save_motivation" flag becomes isChecked.
     */
    private var sharedMotivationPref: SharedPreferences? = null





    /**
     * Menu resource chosen in onCreate by build flavor and inflated in onCreateOptionsMenu.
     */
    private var menuId: Int = 0

    init {
        // For example, 1 February gives 32.
        selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)

        // PRIVATE_MODE is 0, the same value as Context.MODE_PRIVATE.
        sharedMotivationPref = requireActivity().getSharedPreferences("save_motivation_state", PRIVATE_MODE)

        // load shared view model
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        // init goals view model
        goalsViewModel = ViewModelProvider(this).get(GoalsViewModel::class.java)
        // Activity scope is needed because the goal and state set here are read after navigating
        // to another fragment.
        goalDetailsViewModel = ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)

        congratulationViewModel = ViewModelProvider(this).get(CongratulationViewModel::class.java)
        // The banner and rating dialogs shown by this view model go through the activity's
        // fragment manager rather than this fragment's child manager.
        congratulationViewModel.fragmentManager = requireActivity().supportFragmentManager


        sharedPref = requireActivity().getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        // PREF_NAME serves as both the file name and the key inside it.
        openWebPageCount = sharedPref!!.getInt(PREF_NAME, 0)

        val editor: SharedPreferences.Editor? = sharedPref?.edit()
        // Resets WEB_PREF_NAME to an empty string every time the fragment is created; apply writes
        // asynchronously.
        editor?.putString(WEB_PREF_NAME, "")
        editor?.apply()

        contextMenuDialogFragment.headerIconId = R.drawable.ic_goal_gray
        // The GoalsWizard flavor gets R.menu.goals, and every other flavor gets
        // R.menu.goals_sw_pw.
        menuId = if (ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name) R.menu.goals else R.menu.goals_sw_pw
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_goals)

        return inflater.inflate(R.layout.fragment_goals, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so the listener lives only as long as the
        // view.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)

        // Paired with removePage in onDestroyView.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.GoalsFragment)
        // Falls back to true when the key is absent or the preference file was not obtained.
        isChecked = sharedMotivationPref?.getBoolean("save_motivation", true) ?: true

        // back press event handler
        view?.isFocusableInTouchMode = true
        // The view must hold focus to receive key events; otherwise the back key handler below
        // never fires.
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Pops back to navigation_today and keeps it on the stack (inclusive is
                    // false). Returning true consumes the back key, while other keys return false
                    // and keep their default handling.
                    navController?.popBackStack(R.id.navigation_today, false)
                    true
                }
                else -> false
            }
        }

        // init goals list recycler view
        val shareListener = object :
            ShareItemDialog.ShareItemClickListener {
            override fun edit(obj: IShareObject) {
                // The share dialog can hand over any IShareObject, but only goals are acted on;
                // other types are ignored.
                if (obj is Goal) {
                    shareGoal(obj)
                }
            }
        }
        // A tracking click on a row opens the results page, the same as the context menu's track
        // item.
        val goalsAdapter = GoalsAdapter(
            requireContext(),
            shareListener,
            object : MyGoalsItemClickListener {
                override fun trackingItemClick(item: Goal) {
                    openMyResultsPage(item)
                }
            })
        val callback: ItemTouchHelper.Callback =
            ItemMoveCallback(goalsAdapter)
        val touchHelper = ItemTouchHelper(callback)
        // Drag-to-reorder helper; a second ItemTouchHelper for swiping is attached to the same
        // list further down.
        touchHelper.attachToRecyclerView(requireView().rv_goals)


        requireView().rv_goals.adapter = goalsAdapter


        goalsAdapter.setOnContextMenuClickListener { goal ->
            showGoalContextMenu(goal)
        }

        goalsAdapter.setOnIconClickListener { goal ->
            showImageDialog(goal)
        }


        // After a drag, the adapter reports the new order and the view model stores it as order
        // index data.
        goalsAdapter.dataPosChangedListener { orderData ->
            goalsViewModel.setGoalsOrderIndexData(orderData)
        }

        // item click handler
        goalsAdapter.setOnItemClickListener { goal ->
            val bundle = Bundle()
            // Passes the goal's objectId under "goalObjectID", the same key used by the context
            // menu's view item and by openMyResultsPage.
            bundle.putLong("goalObjectID", goal.objectId)
            navigateToFragment(R.id.navigation_goals, R.id.action_goalsFragment_to_goalPlanFragment, bundle)
        }
        goalsAdapter.setOnFooterClickListener {
            navigateToFragment(R.id.navigation_goals, R.id.action_goalsFragment_to_accountStatusFragment)
        }

        // objectInstance is the goal stored by showGoalContextMenu. A non-Goal returns before
        // dismiss, while any Goal, including one with an unhandled item id, dismisses the menu.
        contextMenuDialogFragment.setOnClickListener { objectInstance, item ->
            val goal = objectInstance as? Goal ?: return@setOnClickListener
            when (item.itemId) {
                R.id.duplicate_goal -> {
                    duplicate(goal)
                }

                R.id.edit -> {
                    // The state is set before setGoal so the details screen opens in edit mode for
                    // the existing goal.
                    goalDetailsViewModel.state = GoalDetailState.EDIT_GOAL
                    goalDetailsViewModel.setGoal(goal)

                    navigateToFragment(
                        R.id.navigation_goals,
                        R.id.action_goalsFragment_to_goalDetailsFragment
                    )
                }
                R.id.delete -> {
                    openDeleteDialog(goal)
                }

                R.id.complete -> {
                    completeGoalPopup(goal)
                }
                R.id.view -> {
                    val bundle = Bundle()
                    bundle.putLong("goalObjectID", goal.objectId)
                    navigateToFragment(R.id.navigation_goals,
                        R.id.action_goalsFragment_to_goalPlanFragment,
                        bundle)
                }
                R.id.track -> {
                    openMyResultsPage(goal)
                }
                R.id.pause -> {
                    holdGoalPopup(goal)
                }
                R.id.share -> {
                    shareGoal(goal)
                }
            }

            contextMenuDialogFragment.dismiss()
        }

        // init recycler swipe menu
        val swipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().rv_goals)
        val swipeHelper = ItemTouchHelper(swipeMenu)
        // This swipe helper sits beside the drag helper above; both watch rv_goals.
        swipeHelper.attachToRecyclerView(requireView().rv_goals)

        mainViewModel.getOnTouchLiveData().observe(viewLifecycleOwner, Observer { motionEvent ->
            if(motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
                swipeMenu.onActionDown(motionEvent)
            }
        })

        swipeMenu.setOnClickListener { menuItem, pos ->
            val item = goalsAdapter.getObject(pos) as? GoalStatsAdapterModel ?: return@setOnClickListener
            val goal = item.goal
            when (menuItem.itemId) {
                R.id.complete -> {
                    completeGoalPopup(goal)
                }
                R.id.uncomplete -> {
                    // completeSwitch toggles, so on a completed goal this clears the status and
                    // completion date.
                    completeSwitch(goal)
                }

                R.id.delete -> {
                    StandardDialogsUtils.deleteMoveItem(requireContext(),
                        getString(R.string.goal), object : StandardDialogListener {
                            override fun delete(isDelete: Boolean) {
                                if (isDelete) {
                                    goalsViewModel.delete(goal)
                                }
                                // Runs whether or not deletion was confirmed, so the list redraws
                                // in both cases.
                                goalsAdapter.notifyDataSetChanged()
                            }
                        })
                }
            }
        }

        // subscribe to goals list changes
        goalsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { dataSet ->
            goalsAdapter.notifyItemRangeRemoved(0, dataSet.size)
            goalsAdapter.setDataSet(dataSet)

            // setup empty window
            requireView().tap_to_add_goal_tv.visibility = if (dataSet.isEmpty()) View.VISIBLE else View.GONE

            // hide progress bar
            requireView().load_goal_pb.visibility = View.GONE
        })

        // add goal tap
        requireView().tap_to_add_goal_tv.setOnClickListener {
            addGoal()
        }

        displayOptionsDialogFragment.setOnClickListener {
            when {
                // Dialog item ids are Longs, so the resource ids are converted before comparing;
                // any id other than these two goes to the view model's menuManager.
                it.id == R.id.display_options_goals_button_learn_more.toLong() -> {
                    openWebPage()
                    displayOptionsDialogFragment.dismiss()
                }
                it.id == R.id.display_options_goals_button_send_print.toLong() -> {
                    displayOptionsDialogFragment.dismiss()
                    // Here this is the fragment itself, because the enclosing block is a lambda
                    // and not an object, so the fragment acts as the SocialShareInterface.
                    openPrintDialog(this)
                }
                else -> {
                    goalsViewModel.menuManager.itemClick(it)
                }
            }
        }

        // Each emission replaces the dialog's item list through its menuItemsLiveData.
        goalsViewModel.displayOptionsLiveData.observe(viewLifecycleOwner) { displayOptions ->
            displayOptionsDialogFragment.menuItemsLiveData.value = displayOptions
        }
    }

    /**
     * "Yes" duplicates the goal with its related tasks and milestones, and "No" duplicates only
     * the goal. In both cases the details screen receives a copy from Duplicate.duplicateGoal,
     * while the original goal goes to the view model calls that collect its related objects.
     */
    private fun duplicate(goal: Goal) {
        showDialog(requireContext(),
            getString(R.string.duplicate_goal),
            getString(R.string.duplicate_goal_with_related_object),
            getString(R.string.yes),
            getString(R.string.no),
            {
                goalDetailsViewModel.state = GoalDetailState.DUPLICATE_GOAL_FULL
                goalDetailsViewModel.setGoal(Duplicate.duplicateGoal(goal))
                // Checked after setGoal, so the related tasks and milestones are collected only if
                // the state is still DUPLICATE_GOAL_FULL at this point.
                if (goalDetailsViewModel.state == GoalDetailState.DUPLICATE_GOAL_FULL) {
                    goalsViewModel.setGoalRelatedTasksAndMilestones(goal)
                    goalDetailsViewModel.setGoalToDuplicate(goal)
                }
                navigateToFragment(
                    R.id.navigation_goals,
                    R.id.action_goalsFragment_to_goalDetailsFragment
                )
            },
            {
                goalDetailsViewModel.state = GoalDetailState.DUPLICATE_GOAL
                goalDetailsViewModel.setGoal(Duplicate.duplicateGoal(goal))
                navigateToFragment(
                    R.id.navigation_goals,
                    R.id.action_goalsFragment_to_goalDetailsFragment
                )
            })
    }

    /**
     * Only a Premium account reaches the share screen; any other plan gets the upgrade dialog, and
     * a null account does nothing.
     */
    private fun shareGoal(goal: Goal) {
        val account = Account.currentAccount()
        if (account != null) {
            if (account.plan == Account.Plan.Premium) {
                // The share screen receives the goal's objectId and name, with the object type
                // fixed as "goal".
                val args = bundleOf("objectId" to goal.objectId,
                    "objectType" to "goal", "objectName" to goal.name)
                navigateToFragment(
                    R.id.navigation_goals,
                    R.id.action_goalsFragment_to_shareFragment,
                    args
                )

            } else {
                val title = ApplicationUtil.getString().appNamePremium()
                openDialog(title,
                    getString(R.string.to_share_a_goal_please_upgrade_to_app,
                        title))

            }
        }

    }


    /**
     * Confirming calls goal.delete() on the model itself rather than going through goalsViewModel;
     * "No" only closes the dialog.
     */
    private fun openDeleteDialog(goal: Goal) {
        val adb = androidx.appcompat.app.AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
        adb.setTitle(getString(R.string.delete))
        adb.setMessage(getString(R.string.are_you_sure_want_to_delete_this_goal))
        adb.setPositiveButton(getString(R.string.yes)
        ) { _, _ ->
            goal.delete()
        }
        adb.setNegativeButton(getString(R.string.no)) { _, _ -> }
        adb.create().show()
    }

    /**
     * For a goal not "On Hold", the user chooses whether its related activities are held too, and
     * either answer then calls holdSwitch. A goal already on hold goes straight to holdSwitch with
     * no dialog.
     */
    private fun holdGoalPopup(goal: Goal){
        if (goal.status != "On Hold"){
            showDialog(requireContext(),
                getString(R.string.pause_goal),
                getString(R.string.hold_goal_related_activities),
                getString(R.string.yes),
                getString(R.string.no),
                {
                    goalsViewModel.holdRelatedActivities(goal)
                    goalsViewModel.holdSwitch(goal)
                },
                {
                    goalsViewModel.holdSwitch(goal)
                })
        } else
            goalsViewModel.holdSwitch(goal)
    }

    /**
     * Loaded from "save_motivation" in onViewCreated; when false, completing a goal never shows
     * the motivation banner.
     */
    private var isChecked = true

    private fun completeGoalPopup(goal : Goal) {

        // Only a goal that is not yet completed asks about related objects; a completed goal is
        // toggled back immediately.
        if (goal.status != "Completed"){
            showDialog(requireContext(),
                getString(R.string.complete_goal),
                getString(R.string.complete_goal_related_objects),
                getString(R.string.yes),
                getString(R.string.no),
                {
                    goalsViewModel.completeRelatedObjects(goal)
                    completeSwitch(goal)
                },
                {
                    completeSwitch(goal)
                })
        } else
            completeSwitch(goal)
    }

    /**
     * Toggles completion. A goal that is not "Completed" gets that status, today's date with the
     * time removed, a completion sound and possibly a banner. A completed goal gets an empty
     * status and a null date. Both branches save the goal and then offer the rating dialog.
     */
    private fun completeSwitch(goal : Goal){
        if (goal.status != "Completed") {
            goal.status = "Completed"
            goal.completedDate = removeTime(Date())
            goalsViewModel.playAudioComplete(requireContext())
            if (isChecked) {
                if (congratulationViewModel.showMotivationBanner(goal)){
                    // close the motivation banner after three seconds
                    object : CountDownTimer(3000, 1000) {
                        override fun onTick(p0: Long) {
                        }
                        override fun onFinish() {
                            congratulationViewModel.dismissDialog()
                        }
                    }.start()
                }
            }
        } else {
            goal.status = ""
            goal.completedDate = null
        }
        // Saving happens after both branches, so completing and un-completing are both persisted.
        goal.save()

        congratulationViewModel.rateAppDialog()
    }

    /**
     * Opens WebActivity with the goals "learn more" title, page URL, intro video URL and image
     * resource as extras.
     */
    private fun openWebPage() {
        val intent = Intent(requireActivity(), WebActivity::class.java).apply {
            putExtra("title", resources.getString(R.string.learn_more_title_goals))
            putExtra("url", resources.getString(R.string.learn_more_url_goals))
            putExtra("videoUrl", resources.getString(R.string.intro_my_goals_video_url))
            putExtra("imageId", R.drawable.intro_my_goals)
        }
        startActivity(intent)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // inflate menu resource
        menu.clear()

        inflater.inflate(menuId, menu)
    }

    /**
     * Returns true for every item, including ids not handled here, so no selection is passed on
     * further.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.stats -> {
                navigateToFragment(R.id.navigation_goals, R.id.action_goalsFragment_to_goalStatsFragment)
            }

            // Dashboard access requires Premium; any other plan gets the upgrade dialog, and a
            // null account does nothing.
            R.id.dashboard -> {
                val account = Account.currentAccount()
                if (account != null) {
                    if (account.plan == Account.Plan.Premium) {
                        navigateToFragment(
                            R.id.navigation_goals,
                            R.id.action_goalsFragment_to_dashboardTipsFragment)

                    } else {
                        val title = ApplicationUtil.getString().appNamePremium()

                        openDialog(title,
                            getString(
                                R.string.share_dashboard_access,
                                ApplicationUtil.getString().appNamePremium())
                        )
                    }
                }

            }

            R.id.plus -> {
                addGoal()
            }


            // Unlike share and dashboard, only the Free plan is blocked here; any other plan opens
            // the projects screen.
            R.id.projects -> {
                val account = Account.currentAccount()
                if (account != null) {
                    if (account.plan == Account.Plan.Free) {
                        val title = ApplicationUtil.getString().appNamePremium()
                        openDialog(title,
                            getString(
                                R.string.to_add_custom_categories_and_projects_please_upgrade_to_app,
                                title))
                    } else {
                        navigateToFragment(
                            R.id.navigation_goals,
                            R.id.action_goalsFragment_to_projectFragment)
                    }
                }

            }

            R.id.display_options -> {
                displayOptionsDialogFragment.show(requireActivity().supportFragmentManager, "DisplayOptionsDialogFragment")
            }
        }

        return true
    }

    /**
     * A Free account is capped by goalsCount: with 2 goals it proceeds to categories, but with 3
     * or more it shows a dialog naming the Pro app. Any other plan always proceeds, and a null
     * account does nothing.
     */
    private fun addGoal() {
        val account = Account.currentAccount()
        if (account != null) {
            if (account.plan == Account.Plan.Free) {
                if (goalsViewModel.goalsCount >= 3) {
                    val title = ApplicationUtil.getString().appNamePro()
                    openDialog(title,
                        getString(
                            R.string.to_set_more_than_3_goals_please_upgrade_to_app,
                            title
                        )
                    )
                } else {
                    navigateToFragment(
                        R.id.navigation_goals,
                        R.id.action_goalsFragment_to_goalCategoriesFragment
                    )
                }
            } else {
                navigateToFragment(
                    R.id.navigation_goals,
                    R.id.action_goalsFragment_to_goalCategoriesFragment
                )
            }
        }
    }

    /**
     * Upgrade dialog whose only button, OK, navigates to the account status screen.
     */
    private fun openDialog(title: String, msg: String) {
        val adb = androidx.appcompat.app.AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
        adb.setTitle(title)
        adb.setMessage(msg)
        adb.setPositiveButton(getString(R.string.ok)) { _, _ ->
            navigateToFragment(
                R.id.navigation_goals,
                R.id.action_goalsFragment_to_accountStatusFragment
            )
        }
        adb.create().show()
    }

    private fun showGoalContextMenu(goal: Goal) {

        contextMenuDialogFragment.headerTitle = goal.name
        contextMenuDialogFragment.objectInstance = goal
        // The menu is inflated again on every call, so items hidden or relabelled for a previous
        // goal start from the resource again.
        contextMenuDialogFragment.inflateMenu(R.menu.context_menu_goal, requireContext())

        if (goal.isCollaborator()) {
            // Collaborators on a goal do not get the share item.
            contextMenuDialogFragment.hideMenuItemById(R.id.share)
        }

        // Only the delete item gets this text color.
        contextMenuDialogFragment.setItemTextColor(R.id.delete, Color.parseColor("#F50A0A"))

        if (goal.status != "Completed") {
            contextMenuDialogFragment.setItemText(R.id.complete, getString(R.string.complete_goal))
        }
        else {
            contextMenuDialogFragment.setItemText(R.id.complete, getString(R.string.uncomplete_goal))
        }

        // The label chosen for complete above is set again here. Trace: "On Hold" leaves complete
        // as complete_goal and relabels pause as reactivate_goal, while a status outside these
        // three strings keeps the pause label from the menu resource.
        when (goal.status) {
            "Completed" -> {
                contextMenuDialogFragment.setItemText(R.id.complete, getString(R.string.uncomplete_goal))
            }

            "On Hold" -> {
                contextMenuDialogFragment.setItemText(R.id.pause, getString(R.string.reactivate_goal))
            }
            "" -> {
                contextMenuDialogFragment.setItemText(R.id.complete, getString(R.string.complete_goal))
                contextMenuDialogFragment.setItemText(R.id.pause, getString(R.string.pause_goal))
            }
        }

        contextMenuDialogFragment.show(requireActivity().supportFragmentManager, "ContextMenuDialogFragment")
    }

    private fun showImageDialog(goal: Goal) {
        // The dialog's file is cleared before the current goal's file is set.
        imageDialogFragment.fileLiveData.value = null
        // A goal without an image gets a new File carrying only its objectId and the type "goal".
        imageDialogFragment.fileLiveData.value = goal.imageFile ?: File(null,
            null, goal.objectId, "goal", null)
        imageDialogFragment.show(requireActivity().supportFragmentManager, "ImageDialogFragment")
    }

    override fun onDestroyView() {
        // Undoes the coach mark page and timeline listener registered in onViewCreated, before the
        // base class tears down the view.
        CoachMarkController.removePage(Page.PageNames.GoalsFragment)
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)

        super.onDestroyView()
    }

    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // The hidden temp_rv is given the same adapter instance as rv_goals, so it renders the
        // same rows for capture.
        requireView().share_recycler_view.findViewById<RecyclerView>(R.id.temp_rv).adapter = requireView().rv_goals.adapter

        // pass the list to the callback once it has been laid out
        val vto: ViewTreeObserver =  requireView().share_recycler_view.findViewById<RecyclerView>(R.id.temp_rv).viewTreeObserver
        // Waits for a global layout so the callback receives a measured, populated list. The
        // listener removes itself after the first pass, so onResult runs once per call.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {


                callback.onResult(requireView().share_recycler_view.findViewById<RecyclerView>(R.id.temp_rv))

                requireView().share_recycler_view.findViewById<RecyclerView>(R.id.temp_rv).viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun socialShareContentReady() {
        // Detaches the shared adapter from temp_rv once the shared content is built.
        requireView().share_recycler_view.findViewById<RecyclerView>(R.id.temp_rv).adapter = null
    }

    override fun socialShareMessageSubject() = getString(R.string.my_goals)

    /**
     * Walks every entry of the current data set and returns an empty string when there is none.
     * Each goal row contributes its text, then its uncompleted milestones. In plain text, a goal
     * with no milestones ends with "\n\n\n". With two milestones the pattern is goal "\n\n" m1
     * "\n\n" m2 "\n\n" "\n", so every goal block ends with three line breaks; HTML uses <br> the
     * same way.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var message = ""
            for ((_, value) in goalsViewModel.dataSetLiveData.value?.entries ?: return message) {
                value.forEach { item ->
                    if (item is GoalStatsAdapterModel){
                        val goal = item.goal
                        message += Goal.textOfGoal(goal, isHTML)
                        // Entries in the map that are not GoalStatsAdapterModel add nothing to the
                        // message.
                        val goalsChild = goalsViewModel.goalUncompletedMilestones(goal)
                        if (goalsChild.isEmpty()) {
                            message += if (isHTML) "<br><br><br>" else "\n\n\n"
                        } else {
                            message += if (isHTML) "<br><br>" else "\n\n"
                            goalsChild.forEach { goal ->
                                message += Goal.textOfGoal(goal, isHTML)
                                message += if (isHTML) "<br><br>" else "\n\n"
                            }
                            message += if (isHTML) "<br>" else "\n"
                        }
                    }
                }
            }
        return message
    }

    /**
     * Opens the results page for the goal, passing its objectId under "goalObjectID".
     */
    private fun openMyResultsPage(goal: Goal){
        navigateToFragment(
            R.id.navigation_goals,
            R.id.action_goalsFragment_to_goalResultFragment,
            bundleOf("goalObjectID" to goal.objectId)
        )
    }



    companion object {

        /**
         * Used as both the preference file name and the key of openWebPageCount.
         */
        const val PREF_NAME = "open_web_page"
        const val WEB_PREF_NAME = "from_web_page"
        /**
         * Passed as the mode for getSharedPreferences; 0 is private mode.
         */
        const val PRIVATE_MODE = 0
    }

    private val timeLineUpdateListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            // Only a change of day of year triggers anything. For example, going from 365 to 1 at
            // New Year also differs and causes a recreate.
            if (currentDay != selectedDay){
                // Recreating requires an attached activity; while detached, selectedDay stays old,
                // so the check repeats on the next update.
                if (activity != null) {
                    requireActivity().recreate()
                    selectedDay = currentDay
                }
            }
        }
    }

    override fun getScreenEventName() = "My_Goals"
}
