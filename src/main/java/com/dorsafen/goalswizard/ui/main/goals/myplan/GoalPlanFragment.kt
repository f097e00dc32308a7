/*
 * Shows one goal's plan screen: a header with the goal's image, name, note, dates, progress bar,
 * percentage label and sharing badge, above a drag-reorderable list of its milestones and
 * activities. It also handles completing goals and milestones, sharing, printing and navigation to
 * related screens. GoalPlanViewModel is initialized with the goal id in onCreateView and supplies
 * the goal and its header LiveData. GoalPlanListViewModel is then initialized with that goal in
 * onViewCreated and feeds the list, the display options and the goal used for progress. Completing
 * switches a status string between "Completed" and "" and saves it; for milestones it also adds or
 * removes the quantitative target in the parent goal's dated progress entries.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.dialogs.DatePickerFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.formatKeepingSpans
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.goals.GoalDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.milestone.MilestoneDetailsViewModel
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.viewmodels.CongratulationViewModel
import com.dorsafen.goalswizard.viewmodels.SubTaskViewModel
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import com.dorsafen.goalswizard.wizardenums.CheckListType

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Implements OnItemClickListener so the adapter's sub-task callbacks land here. Implements
 * SocialShareInterface so the send/print flow can pull the list view, subject and body from this
 * screen.
 */
class GoalPlanFragment : BaseFragment(false), OnItemClickListener, SocialShareInterface {
    /**
     * Id of the goal to show, read from the goalObjectID argument in onCreate. It stays 0 when
     * there are no arguments, and it is passed to GoalPlanViewModel.initialize and to the stats
     * screen.
     */
    private var goalObjectID = 0L
    internal lateinit var goalPlanViewModel: GoalPlanViewModel
    private lateinit var activitiesViewModel: ActivitiesViewModel
    internal lateinit var goalPlanListViewModel: GoalPlanListViewModel
    internal lateinit var congratulationViewModel: CongratulationViewModel
    internal lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    internal lateinit var milestoneDetailsViewModel: MilestoneDetailsViewModel
    internal lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private lateinit var subTaskViewModel: SubTaskViewModel
    /**
     * Created once with the fragment, so the same dialog instance and the click listener set in
     * onViewCreated are reused each time the display_options menu item shows it.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()
    /**
     * Preferences file save_motivation_state; its save_motivation flag is copied into isChecked
     * each time the view is created.
     */
    var sharedPref: SharedPreferences? = null
    /**
     * When true, completing a goal or milestone may show the motivation banner; it defaults to
     * true when the preference is missing.
     */
    internal var isChecked = true
    /**
     * Local copy of the rows last delivered by dataSetLiveData; each row pairs an Int with a model
     * object, and the rows are searched for a Task to decide whether the add-activity button is
     * hidden.
     */
    private var dataSetList: MutableList<Pair<Int, Any>> = mutableListOf()

    /**
     * Day of year at the start of the current day, captured when the fragment is created; the
     * timeline listener compares against it to detect a date change.
     */
    private var selectedDay =
        DateTime.now().withTimeAtStartOfDay().dayOfYear
    /**
     * Rebuilds the screen once the day changes. For example, opened on day 45 and notified on day
     * 46, it navigates to goalPlanFragment again with the same arguments, popping the current
     * entry inclusively so only the new instance remains, then stores 46. The activity check skips
     * navigation while the fragment is detached.
     */
    private val timeLineUpdateListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            if (currentDay != selectedDay && activity != null) {
                navController?.navigate(
                    R.id.goalPlanFragment, arguments,
                    NavOptions.Builder().setPopUpTo(R.id.goalPlanFragment, true).build()
                )
                selectedDay = currentDay
            }
        }
    }

    /**
     * Delegates to the implementation from OnItemClickListener, named explicitly through the super
     * target.
     */
    override fun setOnMenuItemClickListener(moreItem: MoreItem) {
        super<OnItemClickListener>.setOnMenuItemClickListener(moreItem)
    }

    /**
     * Delegates to the implementation from SocialShareInterface.
     */
    override fun socialShareContentReady() {
        super<SocialShareInterface>.socialShareContentReady()
    }

    companion object {
        /**
         * Passed as the mode to getSharedPreferences; 0 is the same value as Context.MODE_PRIVATE.
         */
        const val PRIVATE_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // View models fetched from requireActivity() are shared with other fragments of the same
        // activity, so data set here, such as the task in createActivity, outlives navigation away
        // from this screen; the ones fetched from this are owned by this fragment.
        subTaskViewModel = ViewModelProvider(requireActivity()).get(SubTaskViewModel::class.java)
        goalPlanViewModel = ViewModelProvider(this).get(GoalPlanViewModel::class.java)
        activitiesViewModel = ViewModelProvider(this).get(ActivitiesViewModel::class.java)
        goalPlanListViewModel = ViewModelProvider(this).get(GoalPlanListViewModel::class.java)
        congratulationViewModel = ViewModelProvider(this).get(CongratulationViewModel::class.java)
        activityDetailsViewModel =
            ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        milestoneDetailsViewModel =
            ViewModelProvider(requireActivity()).get(MilestoneDetailsViewModel::class.java)
        goalDetailsViewModel =
            ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)

        // Set here, before any completion on this screen can request a banner or rate dialog from
        // this view model.
        congratulationViewModel.fragmentManager = requireActivity().supportFragmentManager

        this.sharedPref =
            requireActivity().getSharedPreferences("save_motivation_state", PRIVATE_MODE)

        // getLong returns 0 when the key is absent, so a bundle without goalObjectID leaves the id
        // at 0.
        arguments?.let { bundle ->
            goalObjectID = bundle.getLong("goalObjectID")
        }
        // During onboarding this raises the flag that onStop reads to open the upgrade page once.
        if (onBoardingViewModel.isOnBoardingProcess()) {
            onBoardingViewModel.setShowUpgradeOptions(true)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_plan)
        // Must run before onViewCreated, which reads goalPlanViewModel.goal to build the adapter,
        // the list view model and the header.
        goalPlanViewModel.initialize(goalObjectID)
        return inflater.inflate(R.layout.fragment_goal_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reread on each view creation, so a changed motivation setting is picked up when the user
        // returns to this screen.
        isChecked = sharedPref?.getBoolean("save_motivation", true) ?: true
        // Registers this page for coach marks; onDestroyView removes it.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.GoalPlanFragment)
        // Paired with removeTimeChangeListener in onDestroyView, so the listener is detached
        // together with the view.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
        // Unless the screen is opened with fromGoal set to true, the hardware back key selects the
        // goals tab instead of popping the back stack; a missing argument counts as not true. The
        // root view is made focusable and is focused because a View only receives key events while
        // it has focus.
        if (arguments?.getBoolean("fromGoal") != true) {
            this.view?.isFocusableInTouchMode = true
            this.view?.requestFocus()
            this.view?.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getMainActivity()?.getBottomNav()?.selectedItemId = R.id.navigation_goals
                    true
                } else {
                    false
                }
            }
        }
        val goal = goalPlanViewModel.goal
        // The list view model receives the same goal object and this fragment before any of its
        // LiveData is observed below.
        goalPlanListViewModel.initialize(goal, this)

        val myPlanAdapter = GoalPlanAdapter(requireContext(), goal)
        myPlanAdapter.setListener(this)

        // Each emission replaces both the local copy and the adapter data with the full new list.
        // If any row holds a Task, the add-activity button is hidden.
        goalPlanListViewModel.dataSetLiveData.observe(viewLifecycleOwner, { data ->
            data?.let {
                if (dataSetList.isNotEmpty()) {
                    dataSetList.clear()
                    myPlanAdapter.notifyItemRangeRemoved(0, dataSetList.size)
                }
                dataSetList.addAll(it)
                myPlanAdapter.setData(it)
                myPlanAdapter.notifyDataSetChanged()
                dataSetList.firstOrNull {
                    it.second is Task
                }?.let {
                    val addActivityBtn = requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn)
                    addActivityBtn.visibility = View.GONE
                }

            }
        })

        // Called by the adapter with the new milestone order, which is handed to the list view
        // model for storage.
        myPlanAdapter.milestonePosChangeListener {
                newPositionData -> goalPlanListViewModel.setMilestoneOrderIndexData(milestoneList = newPositionData)
        }

        // Runs before the click listeners below are set; for read-only goals it hides the add
        // buttons and the more button.
        checkGoalStatus(goal)
        myPlanAdapter.onClickListener = GoalPlanCellClickListener(this)
        // The adapter's checked item is passed to CompleteItemAction with !!, so a null item
        // throws.
        myPlanAdapter.setOnCheckedChangeListener { item -> CompleteItemAction(this)(item!!)
        }

        // The cast requires GoalPlanAdapter to implement ItemTouchHelperContract, which
        // ItemMoveCallback uses for drag moves on goal_plan_rv.
        val callback = ItemMoveCallback(myPlanAdapter as ItemMoveCallback.ItemTouchHelperContract)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.goal_plan_rv))


        (requireView().findViewById(R.id.goal_plan_rv) as RecyclerView).adapter = myPlanAdapter
        // Opens the milestone screen with this goal's objectId passed as parentGoalId.
        requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).setOnClickListener {
            val bundle = Bundle()
            bundle.putLong("parentGoalId", goalPlanViewModel.goal.objectId)
            navigateToFragment(
                R.id.goalPlanFragment,
                R.id.goalsPlanFragment_to_milestonesFragment,
                bundle
            )
        }

        // Starts the add-activity flow with a new Task already linked to this goal's objectId.
        requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).setOnClickListener {
            createActivity(Task(goalId = goalPlanViewModel.goal.objectId))
        }

        // Menu item ids are Long, so the send/print resource id is widened with toLong before the
        // comparison. Send/print dismisses the dialog first and then opens the print dialog; every
        // other item goes to menuManager and then dismisses.
        displayOptionsDialogFragment.setOnClickListener {
            if (it.id == R.id.display_options_goal_plan_button_send_print.toLong()) {
                displayOptionsDialogFragment.dismiss()
                openPrintDialog(this)
            } else {
                goalPlanListViewModel.menuManager.itemClick(it)
                displayOptionsDialogFragment.dismiss()
            }
        }

        // Pushes each new list of display options into the dialog's LiveData, so the dialog shows
        // the current choices whenever it is opened.
        goalPlanListViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Without an image file, the goal type's large category image is shown, or resource 0 when
        // the goal has no type. Otherwise loadImage draws the file and is also given the goal's
        // image field.
        goalPlanViewModel.goalImageFile.observe(viewLifecycleOwner, { file ->
            if (file == null) {
                requireView().findViewById<ImageView>(R.id.goal_image_iv)
                    .setImageResource(goal.goalType?.categoryBigResID() ?: 0)
            } else {
                loadImage(
                    context,
                    file,
                    goalPlanViewModel.goal.image,
                    null,
                    requireView().findViewById<ImageView>(R.id.goal_image_iv)
                )
            }
        })
        goalPlanViewModel.goalName.observe(viewLifecycleOwner, { name ->
            requireView().findViewById<TextView>(R.id.goal_plan__title_tv).text = name
        })
        // The note is set once from the goal object and is not observed.
        requireView().findViewById<TextView>(R.id.goal_plan__note_tv).text = goal.note
        // Styles the header by the status at view creation. A goal that is not completed gets
        // text_color, full alpha and strike-through cleared with and-inv. A completed goal gets
        // bali_hai, 0.8 alpha and strike-through added. completedDate is changed on the in-memory
        // goal only; nothing is saved here.
        if (goal.status != "Completed") {
            goal.completedDate = null
            goalCompleteViewUpdate(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_color
                ), 1f, requireView().findViewById<TextView>(R.id.goal_plan__title_tv).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            )
        } else {
            goal.completedDate = removeTime(Date())
            val color =
                ContextCompat.getColor(requireContext(), R.color.bali_hai)
            goalCompleteViewUpdate(
                color,
                0.8f,
                requireView().findViewById<TextView>(R.id.goal_plan__title_tv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            )
        }

        // Builds a new three-item popup on each tap of the more button; the complete item is
        // marked selected while the goal is not completed.
        requireView().findViewById<ImageView>(R.id.goal_plan_more_iv).setOnClickListener {
            val menu = com.dorsafen.goalswizard.controls.PopupMenu(view.context, it, requireContext().getString(R.string.complete_goal))
            val menuItems = listOf(
                MenuItem(0, itemsIconId = R.mipmap.ic_share_menu_item, title = requireContext().getString(R.string.share_goal), isSelected = false),
                MenuItem(0, itemsIconId = R.mipmap.results_menu_icon, title = requireContext().getString(R.string.my_results), isSelected = false),
                MenuItem(0, itemsIconId = R.mipmap.ic_complete_menu_item, title = requireContext().getString(R.string.complete_goal), isSelected = goal.status != "Completed")
            )

            // Items are matched by their title text, so these strings must equal those used to
            // build the items. Both the complete and the mark-incomplete titles lead to
            // completeGoalPopup, and the popup is dismissed after any choice, even one that
            // matches no branch.
            menu.addMenuItems(menuItems) { menuItem ->
                when (menuItem.title) {
                    requireContext().getString(R.string.share_goal) -> {
                        shareGoal(goal)
                    }
                    requireContext().getString(R.string.my_results) -> {
                        openMyResultsPage(goal)
                    }
                    requireContext().getString(R.string.complete_goal), requireContext().getString(
                        R.string.mark_incomplete
                    ) -> {
                        completeGoalPopup(goal)
                    }
                }
                menu.dismiss()
            }


        }

        // Only the first value of goalInterval, the week text, is used.
        goalPlanViewModel.goalInterval.observe(viewLifecycleOwner, {
            it?.let {
                requireView().findViewById<TextView>(R.id.goal_plan_week_tv).text = it.first
            }
        })

        // Only the color from goalDateInterval is used here; the date text itself comes from
        // goalTargetDate below.
        goalPlanViewModel.goalDateInterval.observe(viewLifecycleOwner, {
            it?.let {
                requireView().findViewById<TextView>(R.id.goal_plan_date_tv).setTextColor(it.second)
            }
        })

        goalPlanViewModel.goalTargetDate.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.goal_plan_date_tv).text = it
        })

        // Each goal emitted by the list view model refreshes both the percentage label and the
        // progress bar.
        goalPlanListViewModel.goalLiveData.observe(viewLifecycleOwner, {
            it?.let { goal ->
                setLabel1(goal)
                setProgressBar(goal)
            }
        })
    }

    /**
     * Asks about related objects only when completing. Yes completes them through the list view
     * model and then toggles the goal; No only toggles it. A completed goal is toggled back
     * without a dialog.
     */
    internal fun completeGoalPopup(goal: Goal) {
        if (goal.status != "Completed") {
            requireContext().showDialog(
                title = getString(R.string.complete_goal),
                message = getString(R.string.complete_goal_related_objects),
                buttonTitle1 = getString(R.string.yes),
                buttonTitle2 = getString(R.string.no),
                onPositive = {
                    goalPlanListViewModel.completeRelatedObjects()
                    completeSwitch(goal)
                },
                onNegative = { completeSwitch(goal) })
        } else {
            completeSwitch(goal)
        }
    }

    /**
     * Toggles the goal between "Completed" and "", and updates completedDate and the header
     * styling to match. It then saves the goal and calls rateAppDialog on every toggle, in either
     * direction.
     */
    private fun completeSwitch(goal: Goal) {
        if (goal.status != "Completed") {
            goal.status = "Completed"
            goal.completedDate = removeTime(Date())
            if (isChecked) {
                // When the banner is shown, a CountDownTimer of 3000 ms with 1000 ms ticks closes
                // it; ticks are ignored and only onFinish acts.
                if (congratulationViewModel.showMotivationBanner(goal)) {
                    object :
                        CountDownTimer(3000L, 1000L) {
                        override fun onTick(p0: Long) {
                        }

                        override fun onFinish() {
                            congratulationViewModel.dismissDialog()
                        }
                    }.start()
                }
            }
            goalCompleteViewUpdate(
                ContextCompat.getColor(requireContext(), R.color.bali_hai),
                0.8f,
                requireView().findViewById<TextView>(R.id.goal_plan__title_tv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            )
        } else {
            // An empty status marks the goal as not completed.
            goal.status = ""
            goal.completedDate = null
            goalCompleteViewUpdate(
                ContextCompat.getColor(requireContext(), R.color.text_color),
                1f,
                requireView().findViewById<TextView>(R.id.goal_plan__title_tv).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            )
        }
        goal.save()
        congratulationViewModel.rateAppDialog()
    }

    /**
     * Does nothing when there is no current account. Accounts not on the Premium plan get a
     * non-cancelable upgrade dialog naming the premium app; Premium accounts go to the share
     * screen with the goal's objectId and name.
     */
    internal fun shareGoal(goal: Goal) {
        Account.currentAccount()?.let { account ->
            if (account.plan != Account.Plan.Premium) {
                val appName = ApplicationUtil.getString().appNamePremium()
                val message = getString(R.string.to_share_a_goal_please_upgrade_to_app, appName)
                openDialog(appName, message)
            } else {
                val bundle = bundleOf(
                    Pair("objectId", goal.objectId),
                    Pair("objectName", goal.name)
                )
                navigateToFragment(R.id.goalPlanFragment, R.id.share_fragment, bundle)
            }
        }
    }

    /**
     * Picks the bar's look from the status. It is hidden when Completed and gray when On Hold.
     * Otherwise it follows the days left before the achieve date: below 0 red, 0 to 30 orange,
     * above 30 blue. For example, 12 days gives orange and -1 gives red.
     */
    private fun setProgressBar(goal: Goal) {
        when (goal.status) {
            "Completed" -> {
                requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).visibility =
                    View.INVISIBLE
            }
            "On Hold" -> {
                requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).progressDrawable =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.progress_bar_background_gray
                    )
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).visibility =
                    View.VISIBLE
                val daysBefore = goal.daysBeforeAchieveDate()
                when {
                    daysBefore < 0 -> {
                        requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).progressDrawable =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.progress_bar_background_red
                            )
                    }
                    daysBefore <= 30 -> {
                        requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).progressDrawable =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.progress_bar_background_orange
                            )
                    }
                    else -> {
                        requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).progressDrawable =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.progress_bar_background_blue
                            )
                    }
                }
            }
        }

        // Progress is truncated to an Int, so 45.7 becomes 45; this runs for every status,
        // including the hidden Completed case.
        requireView().findViewById<ProgressBar>(R.id.goal_plan_pb).progress =
            goal.progress.toInt()
    }

    /**
     * Builds the percentage label shown beside a status icon. The icon follows the same day
     * thresholds as setProgressBar, except that Completed and On Hold both use the gray check.
     */
    private fun setLabel1(goal: Goal) {
        // A progress of 67.9 gives "67%".
        val label = goal.progress.toInt().toString() + "%"

        // The semi-bold font goes with digit = true and the regular font with digit = false; the
        // color below is likewise applied once for each value of digit.
        var result = label.setTextAppearance(
            ResourcesCompat.getFont(
                requireContext(),
                R.font.sf_pro_text_semi_bold
            ), digit = true
        )

        result = result.setTextAppearance(
            ResourcesCompat.getFont(
                requireContext(),
                R.font.sf_pro_text_regular
            ), digit = false
        )

        // Completed and On Hold goals get bali_hai_transparent in both passes; all other statuses
        // get rv_item_date_text_color.
        if (goal.status == "Completed" || goal.status == "On Hold") {
            result =
                result.setTextAppearance(
                    color = ContextCompat.getColor(
                        requireContext(),
                        R.color.bali_hai_transparent
                    ), digit = true
                ).setTextAppearance(color = ContextCompat.getColor(
                    requireContext(),
                    R.color.bali_hai_transparent
                ), digit = false)
        } else {
            result = result.setTextAppearance(
                color = ContextCompat.getColor(
                    requireContext(),
                    R.color.rv_item_date_text_color
                ),
                digit = true
            ).setTextAppearance(color = ContextCompat.getColor(
                requireContext(),
                R.color.rv_item_date_text_color
            ), digit = false)
        }

        // Always replaced by one of the branches below before use.
        var drawable = 0

        if (goal.status == "Completed" || goal.status == "On Hold") {
            drawable = R.drawable.ic_check_gray
        } else {
            val daysBefore = goal.daysBeforeAchieveDate()
            drawable = when {
                daysBefore < 0 -> {
                    R.drawable.ic_check_red
                }
                daysBefore <= 30 -> {
                    R.drawable.ic_check_orange
                }
                else -> {
                    R.drawable.ic_check_blue
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_label_1).visibility = View.VISIBLE
        // The styled label is passed to formatKeepingSpans on the progresses string, and the
        // chosen icon is placed at the start of the text.
        requireView().findViewById<TextView>(R.id.tv_label_1).text = resources.getString(R.string.progresses).formatKeepingSpans(result)
        requireView().findViewById<TextView>(R.id.tv_label_1)
            .setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    }

    /**
     * Sets the sharing badge and which edit controls show, testing in this order: read-only, owner
     * and shared with me, collaborator, shared by me, then none. The first match wins, so a
     * read-only goal that is also a collaborator shows as shared. Only the read-only branch hides
     * the more button, the add buttons and goal_plan_text_tv, and tints the container.
     */
    private fun checkGoalStatus(goal: Goal) {
        if (goal.isReadOnly()) {
            requireView().findViewById<TextView>(R.id.goal_status_tv).text =
                requireContext().getString(R.string.shared)
            requireView().findViewById<TextView>(R.id.goal_status_tv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.goal_plan_more_iv).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.goal_status_tv).backgroundTintList =
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.mystic
                )
            requireView().findViewById<ConstraintLayout>(R.id.goal_plan_container)
                .setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.lite_gray)
                )
            requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.goal_plan_text_tv).visibility = View.GONE
        } else if (goal.isOwner() && goal.isSharedWithMe()) {
            requireView().findViewById<TextView>(R.id.goal_status_tv).text =
                requireContext().getString(R.string.assigned)
            requireView().findViewById<TextView>(R.id.goal_status_tv).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.goal_status_tv).backgroundTintList =
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.scotch_mist
                )

            requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.goal_plan_text_tv).visibility = View.VISIBLE
        } else if (goal.isCollaborator()) {
            requireView().findViewById<TextView>(R.id.goal_status_tv).text =
                requireContext().getString(R.string.collaborating)
            requireView().findViewById<TextView>(R.id.goal_status_tv).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.goal_status_tv).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.mabel)

            requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.goal_plan_text_tv).visibility = View.VISIBLE
        } else if (goal.isSharedByMe()) {
            requireView().findViewById<TextView>(R.id.goal_status_tv).text =
                requireContext().getString(R.string.owner)
            requireView().findViewById<TextView>(R.id.goal_status_tv).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.goal_status_tv).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.mabel)

            requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.goal_plan_text_tv).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.goal_status_tv).visibility = View.GONE
            requireView().findViewById<Button>(R.id.goal_plan_add_milestone_btn).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.goal_plan_add_activity_btn).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.goal_plan_text_tv).visibility =
                View.VISIBLE
        }

        // The coach mark for the more button is registered only while that button is visible, so
        // read-only goals get none.
        if (requireView().findViewById<ImageView>(R.id.goal_plan_more_iv).visibility == View.VISIBLE) {

            CoachMarkController.coachMarkViewList(
                CoachMarkModel(requireView().findViewById<ImageView>(R.id.goal_plan_more_iv), requireContext().getString(
                    R.string.edit_goal_add_milestones_share_goal
                ), ViewPosition.getViewPosition(ViewPosition.ViewName.GPF_BURGER.name), Page.PageNames.GoalPlanFragment)
            )
        }

        // Tapping the badge opens the collaborators screen only for a collaborator on a goal not
        // shared with them, and only when myRelation() is non-null; the relation value itself is
        // not used.
        requireView().findViewById<TextView>(R.id.goal_status_tv).setOnClickListener {
            if (!goal.isSharedWithMe() && goal.isCollaborator()) {
                goal.myRelation()
                    ?.let { collaborator ->
                        navigateToFragment(
                            R.id.goalPlanFragment,
                            R.id.milestonesFragment_to_collaboratorsFragment,
                            Bundle().apply {
                                putBoolean("isDeepLink", false)
                                putLong("objectId", goal.objectId)
                                putString("objectName", goal.name)
                            })
                    }
            }
        }
    }

    /**
     * Stores the task and the ADD_ACTIVITY state in the activity-scoped details view model before
     * navigating, so both are already set when the details screen is opened.
     */
    fun createActivity(task: Task) {
        activityDetailsViewModel.setTask(task)
        activityDetailsViewModel.setState(ActivityDetailState.ADD_ACTIVITY)
        navigateToFragment(
            R.id.goalPlanFragment,
            R.id.goalsPlanFragment_to_activityDetailsFragment
        )
    }

    /**
     * color is a color int and alpha is an alpha. paintFlags is replaced outright: passing 0 clears
     * every paint flag, so the completed case passes the current flags ORed with strike-through.
     */
    private fun goalCompleteViewUpdate(color: Int, alpha: Float, strikeThruTextFlag: Int) {
        // The title, note, week and date views all get the same color and alpha; only the title's
        // paint flags change.
        requireView().findViewById<TextView>(R.id.goal_plan__title_tv).setTextColor(color)
        requireView().findViewById<TextView>(R.id.goal_plan__title_tv).alpha = alpha
        requireView().findViewById<TextView>(R.id.goal_plan__title_tv).paintFlags =
            strikeThruTextFlag

        requireView().findViewById<TextView>(R.id.goal_plan__note_tv).setTextColor(color)
        requireView().findViewById<TextView>(R.id.goal_plan__note_tv).alpha = alpha
        requireView().findViewById<TextView>(R.id.goal_plan_week_tv).setTextColor(color)
        requireView().findViewById<TextView>(R.id.goal_plan_week_tv).alpha = alpha
        requireView().findViewById<TextView>(R.id.goal_plan_date_tv).setTextColor(color)
        requireView().findViewById<TextView>(R.id.goal_plan_date_tv).alpha = alpha
    }

    /**
     * Passes the goal's objectId under goalObjectID to the results screen.
     */
    internal fun openMyResultsPage(goal: Goal) {
        val bundle = bundleOf(Pair("goalObjectID", goal.objectId))
        navigateToFragment(
            R.id.goalPlanFragment,
            R.id.goalsPlanFragment_to_goalResultFragment, bundle
        )
    }

    /**
     * Toggles the milestone directly when it is already completed or has no tasks. Otherwise it
     * asks whether its tasks should be completed too: Yes completes the milestone first and then
     * its related tasks, and No completes only the milestone.
     */
    internal fun completeMilestoneFlow(milestone: Goal) {
        if (milestone.status == "Completed" || goalPlanListViewModel.milestoneTasks(
                milestone
            ).isEmpty()
        ) {
            completeMilestone(milestone)
        } else {
            requireContext().showDialog(
                title = getString(R.string.complete_milestone),
                message = getString(R.string.mark_completed_related_tasks),
                buttonTitle1 = getString(R.string.yes),
                buttonTitle2 = getString(R.string.no),
                onPositive = {
                    completeMilestone(milestone)
                    goalPlanListViewModel.completeRelatedTasks(milestone)
                },
                onNegative = { completeMilestone(milestone) })
        }
    }

    /**
     * Toggles the milestone and keeps the parent goal's dated progress in step with its
     * quantitative target. parentGoal is read with !!, so a milestone without a parent goal throws
     * in either branch.
     */
    private fun completeMilestone(milestone: Goal) {
        if (milestone.status != "Completed") {
            milestone.status = "Completed"
            // The current time is formatted with MM/dd/yyyy and converted back with toDate;
            // removeTargetValueFromResult later uses this value to find the progress entry.
            milestone.completedDate = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy").toDate()
            addTargetValueInResult(milestone, milestone.parentGoal!!)
            // Sound and banner happen only when completing, never when uncompleting.
            goalPlanListViewModel.playAudioComplete(requireContext())
            if (isChecked) {
                if (congratulationViewModel.showMotivationBanner(milestone)) {
                    object :
                        CountDownTimer(3000L, 1000L) {
                        override fun onTick(p0: Long) {
                        }

                        override fun onFinish() {
                            congratulationViewModel.dismissDialog()
                        }
                    }.start()
                }
            }
        } else {
            // completedDate is left in place, because removeTargetValueFromResult looks up the
            // progress entry by it and returns early when it is null.
            milestone.status = ""
            removeTargetValueFromResult(milestone, milestone.parentGoal!!)
        }
        // Saved in both branches, after the progress entry has been changed.
        milestone.save()
    }

    /**
     * Shares the task through the activity-scoped details view model and opens the sub-task
     * screen.
     */
    private fun addSubTaskClick(task: Task) {
        activityDetailsViewModel.setTask(task)
        navigateToFragment(
            R.id.goalPlanFragment,
            R.id.goalsPlanFragment_to_subTaskDetailFragment
        )
    }

    /**
     * Saves a sub-task's changed state through the activity-scoped sub-task view model.
     */
    override fun changeSubTaskStateListener(subTasks: SubTasks) {
        subTaskViewModel.saveSateSubTask(subTasks)
    }

    /**
     * A null task is ignored.
     */
    override fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let { selectedTask ->
            addSubTaskClick(selectedTask)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.goals_plan, menu)
    }

    /**
     * Returns true for every item, including ids not handled here. back selects the goals tab,
     * like the back key does. stats opens the stats screen with the argument goal id.
     * display_options shows the shared dialog instance.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                getMainActivity()?.getBottomNav()?.selectedItemId = R.id.navigation_goals
            }
            R.id.stats -> {
                val bundle = bundleOf(Pair("goalObjectID", goalObjectID))
                navigateToFragment(
                    R.id.goalPlanFragment,
                    R.id.goalsPlanFragment_to_goalStatsFragment, bundle
                )
            }
            R.id.display_options -> {
                displayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    "DisplayOptionsDialogFragment"
                )
            }
        }
        return true
    }

    /**
     * Non-cancelable dialog whose only button, OK, navigates to the account status screen.
     */
    private fun openDialog(appName: String, message: String) {
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(appName)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.goalPlanFragment,
                    R.id.goalsPlanFragment_to_accountStatusFragment
                )
            }
            .create()

        dialog.show()
    }

    /**
     * Adds the milestone's quantitative target to the parent goal's progress entry for today, or
     * creates that entry when none exists. Nothing happens for a null argument or a target of 0.0.
     * For example, a target of 10.0 and an existing entry of 5.0 for today give 15.0; with no
     * entry, a new GoalProgress of 10.0 is saved.
     */
    private fun addTargetValueInResult(milestone: Goal?, goal: Goal?) {
        if (goal != null && milestone != null) {

            if (milestone.quantitativeTarget == 0.0) {
                return
            }

            // Units are compared only when both the goal and the milestone have one
            if (!goal.unitObject?.name.isNullOrEmpty() && !milestone.unitObject?.name.isNullOrEmpty()) {
                // Different unit names, such as km and miles, stop here; when either side has no
                // unit name, the target is added without any check.
                if (!goal.unitObject?.name.equals(milestone.unitObject?.name!!)) {
                    return
                }
            }

            // Formatted once as MM/dd/yyyy and used both for the lookup, after toDate, and as the
            // string date of a new entry.
            val currentDate = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy")
            goalPlanListViewModel.getGoalProgress(goal, currentDate.toDate())?.let { goalProgress ->
                goalProgress.progress += milestone.quantitativeTarget
                goalPlanListViewModel.saveGoalProgress(goalProgress)
            } ?: run {
                val newGoalProgress =
                    GoalProgress(goal.objectId, milestone.quantitativeTarget, currentDate)
                goalPlanListViewModel.saveGoalProgress(newGoalProgress)
            }
        }
    }

    /**
     * Reverses addTargetValueInResult on the entry for the milestone's completedDate, clamping at
     * zero: an entry of 3.0 with a target of 5.0 becomes 0.0 rather than -2.0. It changes nothing
     * for a null argument, a 0.0 target, a null completedDate, different unit names, or no entry
     * for that date.
     */
    private fun removeTargetValueFromResult(milestone: Goal?, goal: Goal?) {
        goal?.let {
            milestone?.let {
                if (milestone.quantitativeTarget == 0.0) {
                    return
                }

                if (milestone.completedDate == null) {
                    return
                }

                if (!goal.unitObject?.name.isNullOrEmpty() && !milestone.unitObject?.name.isNullOrEmpty()) {
                    if (!goal.unitObject?.name.equals(milestone.unitObject?.name!!)) {
                        return
                    }
                }

                goalPlanListViewModel.getGoalProgress(goal, milestone.completedDate)
                    ?.let { goalProgress ->

                        goalProgress.progress -= milestone.quantitativeTarget
                        if (goalProgress.progress < 0.0) {
                            goalProgress.progress = 0.0
                        }
                        goalPlanListViewModel.saveGoalProgress(goalProgress)
                    }
            }

        }
    }

    /**
     * Hands the plan's list view to the send/print flow through the callback.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback)
    {
        callback.onResult(requireView().findViewById(R.id.goal_plan_rv))
    }

    override fun socialShareMessageSubject() = getString(R.string.my_plan)

    /**
     * Builds plain text or HTML: the goal, then headed sections for uncompleted milestones and
     * tasks, with each entry followed by a double break. In plain text with one milestone and one
     * task, the result is the goal, three newlines, the milestones heading, two newlines, the
     * milestone, two newlines, one more newline, then the activities heading and the task.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String
    {
        var contentStr = ""
        contentStr += Goal.textOfGoal(goal = goalPlanViewModel.goal, isHTML = isHTML)

        //  uncompleted milestones
        val milestones = goalPlanListViewModel.uncompletedMilestones()
        if (milestones.isNotEmpty())
        {
            contentStr += if (isHTML) "<br><br><br>" else "\n\n\n"

            // In HTML the heading is wrapped in a label element styled with the Avenir-Medium
            // font; plain text uses the bare string.
            contentStr += if (isHTML) "<label style='font-family:Avenir-Medium;'>" + getString(R.string.milestones) + "</label>"
                          else  getString(R.string.milestones)

            contentStr += if (isHTML) "<br><br>" else "\n\n"

            milestones.forEach {
                contentStr += Goal.textOfGoal(goal = it, isHTML = isHTML)
                contentStr += if (isHTML) "<br><br>" else "\n\n"
            }
        }

        //  uncompleted tasks
        val tasks = goalPlanListViewModel.uncompletedTasks()
        if (tasks.isNotEmpty())
        {
            // After milestones, the last entry already ended with a double break, so one more
            // break makes three, the same gap used when there are no milestones.
            contentStr += if (milestones.isEmpty()) if (isHTML) "<br><br><br>" else "\n\n\n"
                          else if (isHTML) "<br>" else "\n"

            contentStr += if (isHTML) "<label style='font-family:Avenir-Medium;'>" + getString(R.string.activities) + "</label>"
                          else getString(R.string.activities)

            contentStr += if (isHTML) "<br><br>" else "\n\n"

            tasks.forEach {
                // Tasks are written with their date.
                contentStr += Task.textOfTask(any = it, withDate = true, isHTML = isHTML)
                contentStr += if (isHTML) "<br><br>" else "\n\n"
            }
        }
        return contentStr
    }
    /**
     * Opens the upgrade page once after an onboarding visit; the flag is cleared first so later
     * stops skip it. The activity is cast to MainActivity here.
     */
    override fun onStop() {
        super.onStop()
        if (onBoardingViewModel.showUpgradeOptions) {
            onBoardingViewModel.setShowUpgradeOptions(false)
            (activity as MainActivity).showUpgradeOptionsPage()
        }
    }

    /**
     * Undoes the coach-mark and timeline registrations made in onViewCreated before the view is
     * destroyed.
     */
    override fun onDestroyView() {
        CoachMarkController.removePage(Page.PageNames.GoalPlanFragment)
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

    /**
     * Name reported for this screen.
     */
    override fun getScreenEventName() = "My_Plan"
}

/** The named form of the yes/no dialog that this screen calls. */
private fun android.content.Context.showDialog(title: String, message: String, buttonTitle1: String, buttonTitle2: String, onPositive: () -> kotlin.Unit, onNegative: () -> kotlin.Unit) =
    showDialog(this, title, message, buttonTitle1, buttonTitle2, onPositive, onNegative)
