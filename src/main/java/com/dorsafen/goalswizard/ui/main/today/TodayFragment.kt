/*
 * Runs the "today" screen: a list of the day's tasks and routine occurrences, with a day picker,
 * routine shortcuts, points and a daily-performance bar, daily tips, calendar events and several
 * dialogs. onCreate gets the shared view models and preferences, picks the menu by flavor and
 * registers for day-change events. onViewCreated wires every view to TodayViewModel LiveData and
 * sends list actions (check, context menu, details, swipe, drag) back to the view models or to
 * navigation. Tasks (Task) and routine occurrences (TaskOccurrence) are handled in separate
 * branches because they complete and save differently. The day-change listener added in onCreate
 * is removed in onDestroy.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.ApplicationUtil.Companion.flavor
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.dialogs.GetGiftDialogFragment
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.viewmodels.CongratulationViewModel
import com.dorsafen.goalswizard.viewmodels.RescheduleViewModel
import com.dorsafen.goalswizard.viewmodels.SubTaskViewModel
import com.dorsafen.goalswizard.widgets.WDayPicker
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.isToday
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState

import java.lang.reflect.Type
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Acts as the item-click listener for the task adapter and as the content source for social
 * sharing and printing. Most view models come from the activity, so other screens see the same
 * state. TodayViewModel and CongratulationViewModel belong to this fragment.
 */
class TodayFragment : BaseFragment(true), OnItemClickListener, SocialShareInterface {

    private lateinit var todayViewModel: TodayViewModel
    private lateinit var mainViewModel: MainViewModel
    internal lateinit var congratulationViewModel: CongratulationViewModel
    private lateinit var subTaskViewModel: SubTaskViewModel
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var calendarViewModel: CalendarViewModel
    internal lateinit var accountStatusViewModel: AccountStatusViewModel
    private lateinit var rescheduleViewModel: RescheduleViewModel
    private var menuItemPlus: MenuItem? = null
    private var menuId = 0
    /**
     * Second display-options dialog, used only for tag filtering. It is opened from the main
     * display-options dialog and its items go to todayViewModel.menuTagsManager.
     */
    private val tagsDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()
    private val giftFriendDialogFragment = GetGiftDialogFragment.newInstance()

    /**
     * Holds the calendars saved in the "google_calendar" preferences. It is refilled from JSON in
     * onViewCreated.
     */
    private val calendarsInfoList: MutableList<CalendarsInfo> = ArrayList()
    /**
     * Gson needs this reflective type to build a MutableList<CalendarsInfo> from JSON. A plain
     * class literal would lose the element type.
     */
    private val mutableListCalendarInfo: Type =
        object : TypeToken<MutableList<CalendarsInfo>>() {}.type

    private var calendarSharedPref: SharedPreferences? = null
    var sharedPref: SharedPreferences? = null
    /**
     * Motivation setting read from preferences; it defaults to true. When false, completing an
     * item shows no motivation or congratulation banner.
     */
    private var isChecked: Boolean = true
    private var calendarsData = ""
    val gson = Gson()

    /**
     * Day of the year this fragment was built for. timeLineUpdateListener compares it with the
     * current day to detect midnight.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

    /**
     * Runs once per fragment instance, before any view exists. It sets the preferences and view
     * models that onViewCreated reads without null checks, for example calendarSharedPref!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // PRIVATE_MODE is 0, the same value as Context.MODE_PRIVATE used on the next line.
        sharedPref = requireActivity().getSharedPreferences("save_motivation_state", PRIVATE_MODE)
        calendarSharedPref =
            requireActivity().getSharedPreferences("google_calendar", Context.MODE_PRIVATE)
        todayViewModel = ViewModelProvider(this).get(TodayViewModel::class.java)
        subTaskViewModel = ViewModelProvider(requireActivity()).get(SubTaskViewModel::class.java)
        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        rescheduleViewModel = ViewModelProvider(requireActivity()).get(RescheduleViewModel::class.java)
        congratulationViewModel = ViewModelProvider(this).get(CongratulationViewModel::class.java)
        congratulationViewModel.fragmentManager = requireActivity().supportFragmentManager
        accountStatusViewModel = ViewModelProvider(requireActivity()).get(AccountStatusViewModel::class.java)

        // SuccessWizard gets its own menu resource. onCreateOptionsMenu inflates whichever id is
        // stored here.
        menuId = when (flavor) {
            Wizard.ApplicationType.SuccessWizard.name -> R.menu.today_sw
            else -> R.menu.today
        }

        // Sets the flag during onboarding so that onStop opens the upgrade page once when the user
        // leaves this screen.
        if (onBoardingViewModel.isOnBoardingProcess) {
            onBoardingViewModel.showUpgradeOptions = true
        }
        // Registered per fragment instance and removed only in onDestroy, so the listener outlives
        // view recreation.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    /**
     * Sets the toolbar title before the view is inflated. The title LiveData may change it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.today)
        return inflater.inflate(R.layout.fragment_today, container, false)
    }

    /**
     * Builds every binding for the current view. The observers use viewLifecycleOwner, so they
     * stop when the view is destroyed and are created again with the next view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoachMarkController.addPage(requireActivity(), Page.PageNames.TodayFragment)

        accountStatusViewModel.initialize(requireContext())

        // Subscriptions are fetched now only when sync has already loaded all data, and only once
        // per view model. Otherwise the fragment registers a sync-state listener and waits.
        if (Wizard.instance.syncController.isAllDataLoaded) {
            if (!accountStatusViewModel.isSubscriptionsLoaded) {
                accountStatusViewModel.getPurchasableSubscriptions()
            }
        } else {
            Wizard.instance.syncController.setOnSyncStateListener(
                SyncStateListener(
                    this
                )
            )
        }

        isChecked = sharedPref?.getBoolean("save_motivation", true) ?: true
        // The key holds a JSON list of calendars. An empty string means none were saved, and the
        // block below is skipped.
        calendarsData = calendarSharedPref!!.getString("google_calendar_sync_by_id", "").orEmpty()
        if (calendarsData != "") {
            calendarsInfoList.clear()
            // Clears the list first so that building the view again does not add the same
            // calendars twice.
            calendarsInfoList.addAll(gson.fromJson(calendarsData, mutableListCalendarInfo))
            // Calendar events are loaded only with READ_CALENDAR granted. Without it the fragment
            // asks for permission and loads nothing on this pass.
            if (permissionAlreadyGranted()) {
                for (calendarsInfo in calendarsInfoList) {
                    calendarViewModel.eventInit(requireContext(), calendarsInfo)
                }
            } else {
                requestPermission()
            }
        }

        todayViewModel.titleLiveData.observe(viewLifecycleOwner, {
            setTitle(it)
        })

        todayViewModel.subtitleLiveData.observe(viewLifecycleOwner, {
            setSubtitle(it)
        })

        // The routine row shows for Today and Yesterday. On Yesterday the morning card is hidden,
        // so only the evening reflection stays visible.
        todayViewModel.isRoutineContainerLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<LinearLayout>(R.id.routine_container).visibility =
                if (it == TodayTabState.Today || it == TodayTabState.Yesterday) View.VISIBLE else View.GONE

            requireView().findViewById<MaterialCardView>(R.id.morning_routine_container).visibility =
                if (it == TodayTabState.Yesterday) View.GONE else View.VISIBLE
        })

        // The value is a fraction of the row width. For example, 0.456 sets the bar to 45.6% width
        // and the label to "45%", because toInt truncates. Exactly 1.0 switches to the "all done"
        // background.
        todayViewModel.dailyPerformanceLiveData.observe(viewLifecycleOwner, {
            val progressContainer =
                requireView().findViewById<ConstraintLayout>(R.id.daily_performance_view_percent_container)

            progressContainer.background = ContextCompat.getDrawable(
                requireContext(), if (it == 1.0f)
                    R.drawable.daily_performance_percent_all_view_background_shape
                else
                    R.drawable.daily_performance_percent_view_background_shape
            )

            (progressContainer.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth =
                it
            progressContainer.requestLayout()

            // Builds the percent label by scaling the fraction to 0–100 and truncating.
            requireView().findViewById<TextView>(R.id.label_daily_performance_percent).text =
                (it * 100).toInt().toString() + "%"

        })

        todayViewModel.pointsInfoLiveData.observe(viewLifecycleOwner, {
            updatePoints(it)
        })

        // Logs points to Firebase and AppsFlyer only for SuccessWizard and only for values of 0 or
        // more.
        todayViewModel.sendFirebaseAnalytics.observe(viewLifecycleOwner, {
            if (flavor == Wizard.ApplicationType.SuccessWizard.name && it >= 0) {
                val params = ParametersBuilder().apply {
                    param("Points", it.toLong())
                }
                firebaseAnalytics.logEvent("Accomplishment_Points", params.bundle)
                val eventValues: MutableMap<String, Any> = HashMap()
                eventValues["Points"] = it.toLong()
                appsFlayer.trackEvent(requireActivity().applicationContext, "Accomplishment_Points", eventValues)
                // Resets the value to -1 after logging. LiveData sends the last value again to new
                // observers, for example when the view is rebuilt, and the -1 makes sure the same
                // points are not logged twice.
                todayViewModel.sendFirebaseAnalytics.value = -1
            }
        })

        dayPickerSetCallback()

        requireView().findViewById<ConstraintLayout>(R.id.btn_morning_routine_container)
            .setOnClickListener {
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_morningThoughtsFragment
                )
            }
        // Tells the reflections screen whether the Yesterday tab was active when the button was
        // tapped.
        requireView().findViewById<ConstraintLayout>(R.id.btn_evening_routine_container)
            .setOnClickListener {
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_dailyReflectionsFragment,
                    bundleOf(ARG_YESTERDAY to (todayViewModel.isRoutineContainerLiveData.value == TodayTabState.Yesterday))
                )
            }

        // The share dialog's edit action handles only Task. Any other IShareObject is ignored.
        val listener = object : ShareItemDialog.ShareItemClickListener {
            override fun edit(shareElement: IShareObject) {
                if (shareElement is Task) {
                    shareTask(shareElement)
                }
            }
        }

        // Opens habit tracking with the task id and, when an occurrence was tapped, the occurrence
        // date as epoch milliseconds. Otherwise the date is null.
        val taskClickListener = object : TargetClickListener {
            override fun targetClickListener(task: Task, taskOccurrence: TaskOccurrence?) {
                navController?.navigate(
                    R.id.action_todayFragment_to_trackHabit, bundleOf(
                        "task_object_id" to task.objectId,
                        "task_occurrence_selected_date" to taskOccurrence?.date?.time,
                    )
                )
            }
        }

        val todayAdapter = TaskAdapter(requireContext(), true, listener, taskClickListener)

        // This drag helper is attached only while isTimeSorting is true (see below). Passing null
        // detaches it, which turns manual reordering off.
        val itemTouchHelper = ItemTouchHelper(ItemMoveCallback(todayAdapter))

        todayViewModel.isTimeSorting.observe(viewLifecycleOwner, {
            if (it) {
                itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.rv_today))
            } else {
                itemTouchHelper.attachToRecyclerView(null)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_today).adapter =
            todayAdapter

        todayAdapter.setListener(this)

        // Each new data set also toggles the empty-state view and hides the loading spinner.
        todayViewModel.dataSetLiveData.observe(viewLifecycleOwner, {
            todayAdapter.setDataSet(it)
            requireView().findViewById<LinearLayout>(R.id.empty_list_container).visibility =
                if (it.isEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<ProgressBar>(R.id.load_activity_pb).visibility = View.GONE
        })

        // After a drag, the adapter reports the new order and the view model stores it as the
        // items' order indexes.
        todayAdapter.dataPosChangedListener {
            todayViewModel.setTodayTaskOrderIndexData(it)
        }

        todayAdapter.setOnGoogleEventClickListener(FullCalendarSyncDialog(this))

        requireView().findViewById<TextView>(R.id.tap_to_add_on_activity_tv).setOnClickListener {
            addActivity()
        }
        // Sets the calendar view model to Import before navigating, so the calendars screen opens
        // in import mode.
        requireView().findViewById<TextView>(R.id.import_calendar_events_tv).setOnClickListener {
            calendarViewModel.state = CalendarsSyncState.Import
            navController?.navigate(
                R.id.action_todayFragment_to_calendars_fragment,
                null
            )
        }

        // Calendar events loaded by eventInit above are merged into today's list by the view
        // model.
        calendarViewModel.eventsViewModel.observe(viewLifecycleOwner, {
            todayViewModel.setCalendarTask(it)
        })

        // Tag filtering and send/print each open their own dialog. Every other option goes to
        // todayViewModel.menuManager. The main dialog is dismissed in each case.
        displayOptionsDialogFragment.setOnClickListener {
            if (it.id == R.id.display_options_today_button_filter_by_tag.toLong()) {
                displayOptionsDialogFragment.dismiss()
                tagsDisplayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    null
                )
            } else if (it.id == R.id.display_options_today_button_send_print.toLong()) {
                displayOptionsDialogFragment.dismiss()
                openPrintDialog(this@TodayFragment)
            } else {
                todayViewModel.menuManager.itemClick(it)
                displayOptionsDialogFragment.dismiss()
            }
        }

        // Copies the current options into the dialog's LiveData, so the dialog shows them the next
        // time it opens.
        todayViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // The view model fills the dialog's items for the long-pressed item before it is shown.
        todayAdapter.setOnContextMenuClickListener { value ->
            todayViewModel.prepareContextMenu(value, contextMenuDialogFragment)
            contextMenuDialogFragment.show(
                requireActivity().supportFragmentManager,
                "ContextMenuDialogFragment"
            )
        }

        // Read-only tasks, or occurrences whose parent task is read-only, do not open
        // rescheduling. Other items are handed to the shared reschedule view model first.
        todayAdapter.setDetailsSectionClickListener {
            if (it is Task) {
                if (it.isReadOnly()) {
                    return@setDetailsSectionClickListener
                }
                rescheduleViewModel.setTask(it)
                navController?.navigate(
                    R.id.action_todayFragment_to_rescheduleFragment,
                    null
                )
            } else if (it is TaskOccurrence) {
                if ((it.task != null) && it.task?.isReadOnly()!!) {
                    return@setDetailsSectionClickListener
                }
                rescheduleViewModel.setTaskOccurrence(it)
                navController?.navigate(
                    R.id.action_todayFragment_to_rescheduleFragment,
                    null
                )
            }
        }

        // Menu ids are read per item type. Task and TaskOccurrence accept different action sets,
        // for example add_sub_task vs add_sub_task_recurring and edit_activity vs edit_routine.
        // The dialog is dismissed after any click.
        contextMenuDialogFragment.setOnClickListener { any, menuItem ->
            if (any is Task) {
                when (menuItem.itemId) {
                    R.id.start_activity -> {
                        navController?.navigate(R.id.start_activity, bundleOf("object_id_key" to any.objectId))
                    }
                    R.id.complete_activity -> {
                        completeTaskClick(any)
                    }
                    R.id.add_sub_task -> {
                        addSubTaskClick(any)
                    }
                    R.id.reschedule_activity -> {
                        rescheduleViewModel.setTask(any)
                        navController?.navigate(
                            R.id.action_todayFragment_to_rescheduleFragment,
                            null
                        )
                    }
                    R.id.edit_activity -> {
                        activityDetailsViewModel.setState(ActivityDetailState.EDIT_ACTIVITY)
                        activityDetailsViewModel.setTask(any)
                        navigateToFragment(
                            R.id.navigation_today,
                            R.id.action_todayFragment_to_activityDetailsFragment
                        )
                    }
                    R.id.delete_activity -> {
                        any.delete()
                    }
                }
            } else if (any is TaskOccurrence) {
                when (menuItem.itemId) {
                    R.id.start_activity -> {
                        // Starts a routine only when the parent task's objectId is not 0L.
                        if (any.task?.objectId != 0L) {
                            navController?.navigate(R.id.start_activity, bundleOf("object_id_key" to any.task?.objectId))
                        }
                    }
                    R.id.complete_activity -> {
                        completeTaskClick(any)
                    }
                    R.id.add_sub_task_recurring -> {
                        any.task?.let { addSubTaskClick(it) }
                    }
                    R.id.reschedule_activity -> {
                        rescheduleViewModel.setTaskOccurrence(any)
                        navController?.navigate(
                            R.id.action_todayFragment_to_rescheduleFragment,
                            null
                        )
                    }
                    // Editing a routine edits its parent Task, not the single occurrence.
                    R.id.edit_routine -> {
                        if (any.task != null) {
                            activityDetailsViewModel.setTask(any.task!!)
                        }
                        activityDetailsViewModel.setState(ActivityDetailState.EDIT_ACTIVITY)
                        navigateToFragment(
                            R.id.navigation_today,
                            R.id.action_todayFragment_to_activityDetailsFragment
                        )
                    }
                    // Skipping changes only this occurrence's status and saves it. The parent task
                    // stays unchanged.
                    R.id.skip_activity -> {
                        any.status = "Skipped"
                        any.save()
                    }
                }
            }
            contextMenuDialogFragment.dismiss()
        }

        // The checkbox and the context menu's complete action share completeTaskClick, so both
        // toggle the same way.
        todayAdapter.setOnCheckboxClickListener {
            completeTaskClick(it)
        }

        // A second ItemTouchHelper on the same list adds swipe menus. It works alongside the drag
        // helper above.
        val touchHelperCallback = RecyclerViewSwipeMenu(
            requireContext(),
            requireView().findViewById<RecyclerView>(R.id.rv_today)
        )
        ItemTouchHelper(touchHelperCallback)
            .attachToRecyclerView(requireView().findViewById(R.id.rv_today))

        touchHelperCallback.setOnClickListener(TaskMenuItemListener(this, todayAdapter))

        // Touch events from the activity go to the swipe callback through this observer.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, SwipeMenuTouchObserver(touchHelperCallback))

        //======= show Gift a Friend dialog

        accountStatusViewModel.isSpecialOfferAvailable.observe(viewLifecycleOwner, {
            // Shows the gift-a-friend dialog only outside onboarding and when no special offer is
            // available. showSendGiftFriendDialog then applies its own frequency limits.
            if (!onBoardingViewModel.isOnBoardingProcess && !it) {
                showSendGiftFriendDialog()
            }
        })

        accountStatusViewModel.limitedOfferLiveData.observe(
            viewLifecycleOwner,
            LimitedOfferObserver(this)
        )

        // The tag dialog shows its bottom view, and tapping it clears every filter in the view
        // model.
        tagsDisplayOptionsDialogFragment.showBottomView()

        tagsDisplayOptionsDialogFragment.setOnClickListener {
            todayViewModel.menuTagsManager.itemClick(it)
        }

        tagsDisplayOptionsDialogFragment.setBottomViewOnClickListener {
            todayViewModel.clearAllFilters()
        }

        todayViewModel.filterByTagLiveData.observe(viewLifecycleOwner, {
            tagsDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Registers the morning-routine button as a coach mark for this page. The page was added
        // above and is removed in onDestroyView.
        CoachMarkController.coachMarkViewList(
            CoachMarkModel(
                requireView().findViewById(R.id.btn_morning_routine_container),
                getString(R.string.start_your_day),
                ViewPosition.getViewPosition(ViewPosition.ViewName.TF_MORNING_ROUTINE.name),
                Page.PageNames.TodayFragment
            )
        )

        // Shows the zero-points labels and first award right away. The points observer overwrites
        // them once LiveData delivers a value.
        updatePoints(0)

        // Exactly one day picker is visible: day_picker_sw for SuccessWizard, day_picker_gw_pw
        // otherwise. The daily performance block appears only for SuccessWizard.
        requireView().findViewById<ConstraintLayout>(R.id.daily_performance_container).visibility =
            if (flavor == Wizard.ApplicationType.SuccessWizard.name) View.VISIBLE else View.GONE

        requireView().findViewById<WDayPicker>(R.id.day_picker_gw_pw).visibility =
            if (flavor != Wizard.ApplicationType.SuccessWizard.name) View.VISIBLE else View.GONE

        requireView().findViewById<WDayPicker>(R.id.day_picker_sw).visibility =
            if (flavor != Wizard.ApplicationType.SuccessWizard.name) View.GONE else View.VISIBLE

        requireView().findViewById<ImageView>(R.id.btn_time_log_icon).setOnClickListener {
            openTimeLogPage()
        }

        requireView().findViewById<ConstraintLayout>(R.id.daily_performance_progress_container)
            .setOnClickListener {
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragmentFragment_to_activityToDoStatsFragment
                )
            }

        // Closing the tips stores today's start-of-day time. todayTipsVisibility is then false
        // until the date changes, and the empty-state margin is computed again without the tips
        // height.
        requireView().findViewById<ImageView>(R.id.close_today_tips)
            .setOnClickListener {
                PrefManager.todayTipsDisableDay = DateTime.now().withTimeAtStartOfDay().millis
                todayTips()
                setEmptyListContainerMarginTop()
            }

        // Runs after all bindings so that tips visibility is known before the empty-state margin
        // is measured.
        todayTips()
        setEmptyListContainerMarginTop()
    }

    /**
     * Only SuccessWizard shows the blocks above the list. If either block has not been measured
     * yet, the margin is computed on a posted runnable after layout, so the heights are no longer
     * zero.
     */
    private fun setEmptyListContainerMarginTop() {
        if (flavor == Wizard.ApplicationType.SuccessWizard.name) {
            // A height of 0 means the view is not measured yet or is GONE. Either way the margin
            // waits for the post.
            if (requireView().findViewById<ConstraintLayout>(R.id.daily_performance_container).height > 0 &&
                requireView().findViewById<ConstraintLayout>(R.id.today_daily_tips_container).height > 0
            ) {
                setTopMargin()
            } else {
                (requireView().findViewById<LinearLayout>(R.id.empty_list_container)).post {
                    // The view may already be destroyed when this runs
                    if (view?.findViewById<LinearLayout>(R.id.empty_list_container) == null) {
                        return@post
                    }

                    setTopMargin()
                }
            }
        }
    }

    /**
     * The top margin is 70dp plus the performance block height, plus the tips height only while
     * tips are shown. For example, at density 2 with heights 200 px and 150 px: 140 + 200 + 150 =
     * 490 px.
     */
    private fun setTopMargin() {

        val layoutParams = (requireView().findViewById<LinearLayout>(R.id.empty_list_container))?.layoutParams as? ViewGroup.MarginLayoutParams
        // Uses the same enable and dismissed-today check as todayTipsVisibility without the flavor
        // test. The only caller has already checked the flavor.
        val topMargin = if (PrefManager.todayTipsEnable &&
            PrefManager.todayTipsDisableDay != DateTime.now().withTimeAtStartOfDay().millis
        ) {
            Utils.dpToPx(requireContext(), 70) + (requireView().findViewById<ConstraintLayout>(R.id.daily_performance_container).height +
                    requireView().findViewById<ConstraintLayout>(R.id.today_daily_tips_container).height)
        } else {
            Utils.dpToPx(requireContext(), 70) + (requireView().findViewById<ConstraintLayout>(R.id.daily_performance_container).height)
        }

        layoutParams?.setMargins(
            0,
            topMargin.toInt(),
            0,
            0
        )

        requireView().findViewById<LinearLayout>(R.id.empty_list_container)?.requestLayout()
    }

    /**
     * Shows or hides the tips card. A tip already cached for today is used as stored; otherwise
     * the tip is fetched in the background.
     */
    private fun todayTips() {
        requireView().findViewById<ConstraintLayout>(R.id.today_daily_tips_container).visibility =
            if (todayTipsVisibility()) View.VISIBLE else View.GONE

        if (todayTipsVisibility()) {
            // PrefManager.dailyTipsDate is compared with today's start-of-day millis, so the
            // cached tip counts only on the same local day.
            if (PrefManager.dailyTipsDate == DateTime.now().withTimeAtStartOfDay().millis) {
                requireView().findViewById<TextView>(R.id.today_daily_tips_author)
                    ?.let { it.text = PrefManager.dailyTipsAuthor }
                requireView().findViewById<TextView>(R.id.today_daily_tips_tip)
                    ?.let { it.text = PrefManager.dailyTipsTip }
            } else {
                // Runs on the main dispatcher because it sets TextViews. It uses view?. rather
                // than requireView, since the fragment view may be gone when the fetch finishes.
                GlobalScope.launch(Dispatchers.Main) {
                    DAL.instance.dailyTipsManager.get(true).await()?.let { triple ->
                        view?.findViewById<TextView>(R.id.today_daily_tips_author)
                            ?.let { it.text = triple.first }
                        // Only the fetched tip is wrapped in quotation marks. The cached branch
                        // shows PrefManager.dailyTipsTip as stored.
                        val tip = "\"${triple.second}\""
                        view?.findViewById<TextView>(R.id.today_daily_tips_tip)
                            ?.let { it.text = tip }
                    }
                }
            }
        }
    }

    /**
     * Tips show only for SuccessWizard, when enabled, and when they were not closed today.
     */
    private fun todayTipsVisibility(): Boolean {
        return flavor == Wizard.ApplicationType.SuccessWizard.name
                && PrefManager.todayTipsEnable
                && PrefManager.todayTipsDisableDay != DateTime.now().withTimeAtStartOfDay().millis
    }

    /**
     * Both pickers send their date to the same LiveData. Only the picker matching the flavor is
     * visible, so only one of them is used.
     */
    private fun dayPickerSetCallback() {
        requireView().findViewById<WDayPicker>(R.id.day_picker_gw_pw).setCallback(object :
            WDayPicker.Callback {
            override fun onDateChange(date: Date) {
                todayViewModel.targetDateLiveData.value = date
            }
        })

        requireView().findViewById<WDayPicker>(R.id.day_picker_sw).setCallback(object :
            WDayPicker.Callback {
            override fun onDateChange(date: Date) {
                todayViewModel.targetDateLiveData.value = date
            }
        })
    }

    /**
     * Limits the gift dialog using a stored list of days on which it was shown. It shows on the
     * first call, then at most once per later day until three days are recorded, then only when 7
     * or more days have passed since the last one. The date is recorded before the dialog opens.
     */
    private fun showSendGiftFriendDialog() {

        if (!PrefManager.isInviteFriendPopupEnabled) {
            return
        }

        // The list is changed in place and then assigned back to PrefManager so the new date is
        // stored.
        val shownDates = PrefManager.inviteFriendPopupShownDates
        val todayDate: Date? = removeTime(Date())
        todayDate?.let { today ->

            when {
                // First time: records today and falls through to show the dialog.
                shownDates.isEmpty() -> {
                    shownDates.add(today)
                    PrefManager.inviteFriendPopupShownDates = shownDates
                }

                // With 1–2 recorded days, shows again only on a day after the last one. The same
                // day returns early.
                shownDates.size < 3 -> {
                    if (today.after(shownDates.last())) {
                        shownDates.add(today)
                        PrefManager.inviteFriendPopupShownDates = shownDates
                    } else {
                        return
                    }
                }

                else -> {
                    // Example for 3 or more recorded days: last shown 10 days ago gives
                    // daysBetween 10, which is at least 7, so the dialog shows. At 6 days it
                    // returns.
                    val last = shownDates.last()

                    // A today that is not after the last recorded day, such as the same day or an
                    // earlier clock, returns before the day count.
                    if (!DateTime(today).isAfter(DateTime(last))) return

                    if (Days.daysBetween(DateTime(last), DateTime(today)).days < 7) return

                    shownDates.add(today)
                    PrefManager.inviteFriendPopupShownDates = shownDates
                }
            }

            // Only reached when one of the branches above has added today's date.
            giftFriendDialogFragment.showDialog(requireActivity().supportFragmentManager,
                null,
                object : GetGiftDialogFragment.Callback {
                    override fun onInviteFriend() {
                        navigateToFragment(
                            R.id.navigation_today,
                            R.id.action_todayFragment_to_giftFriend
                        )
                    }
                })
        }
    }

    /**
     * Sharing and printing render the task RecyclerView itself.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        callback.onResult(requireView().findViewById(R.id.rv_today)!!)
    }

    /**
     * The subject is the "today targets" string when the picked date is today, otherwise the date
     * as "MMM d, yyyy". It is an empty string when no date is set.
     */
    override fun socialShareMessageSubject(): String {
        return if (todayViewModel.targetDateLiveData.value?.isToday() == true) {
            getString(R.string.widget_label_today_targets)
        } else {
            todayViewModel.targetDateLiveData.value?.toStringFormat("MMM d, yyyy") ?: ""
        }
    }

    /**
     * Builds the shared text from the grouped data set. Only entries keyed by GroupAdapter.Group
     * are used. Groups are separated by three line breaks and items by two, as <br> in HTML or \n
     * in plain text.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var result = ""

        todayViewModel.dataSetLiveData.value?.forEach { (key, value) ->
            if (key is GroupAdapter.Group) {
                // The separator is added only when text already exists, so the output never starts
                // with blank lines.
                if (result.isNotEmpty()) {
                    result += if (isHTML) "<br><br><br>" else "\n\n\n"
                }

                // An empty or null group title adds nothing, but the group's items are still
                // listed.
                if (!key.title.isNullOrEmpty()) {
                    if (isHTML)
                        result += "<label style='font-family:Avenir-Medium;'>${key.title}</label>"
                    else
                        result += key.title
                }

                // Each item is formatted by Task.textOfTask. The result is always separated from
                // earlier text, including the group title.
                value.forEach {
                    if (result.isNotEmpty()) {
                        result += if (isHTML) "<br><br>" else "\n\n"
                    }
                    result += Task.textOfTask(it, false, isHTML)
                }
            }
        }

        return result
    }

    /**
     * Sharing needs a current account. Accounts without the Premium plan get an upgrade dialog
     * instead of the share screen.
     */
    private fun shareTask(task: Task) {
        val account = Account.currentAccount()
        if (account != null) {
            if (account.plan != Account.Plan.Premium) {
                val premiumPlanName = ApplicationUtil.string.appNamePremium()
                openDialog(
                    premiumPlanName,
                    getString(R.string.to_share_a_activity_please_upgrade_to_appName, premiumPlanName)
                )
            } else {
                navController?.navigate(
                    R.id.action_todayFragment_to_shareFragment, bundleOf(
                        "objectId" to task.objectId,
                        "objectType" to "task",
                        "objectName" to task.name
                    )
                )
            }
        }
    }

    /**
     * A one-button dialog whose OK opens the account status screen. It is used for every upgrade
     * prompt in this fragment.
     */
    private fun openDialog(title: String, body: String) {
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(title)
            .setMessage(
                body
            )
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_accountStatusFragment
                )
            }.create()
        dialog.show()
    }

    /**
     * Checks only READ_CALENDAR, while requestPermission asks for read and write together.
     */
    private fun permissionAlreadyGranted(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CALENDAR
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests both calendar permissions with request code 102. The granted result is not handled
     * in this fragment.
     */
    private fun requestPermission() {
        val requestCode = 102
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ),
            requestCode
        )
    }

    /**
     * The task is placed in the shared activity-details view model before navigating, so the
     * sub-task screen finds it there.
     */
    private fun addSubTaskClick(task: Task) {
        activityDetailsViewModel.setTask(task)
        navigateToFragment(
            R.id.navigation_today,
            R.id.action_todayFragment_to_subTaskDetailFragment
        )
    }

    /**
     * Toggles completion. Task uses its status string and completedDate, while TaskOccurrence uses
     * its isCompleted flag. Completing plays a sound and, if the motivation setting is on, shows
     * banners. Either type is saved after the change.
     */
    private fun completeTaskClick(value: Any) {
        if (value is Task) {
            // Un-completing a Task sets "Not Started" and leaves completedDate as it was.
            if (value.status == "Completed") {
                value.status = "Not Started"
            } else {
                todayViewModel.playAudioComplete(requireContext())
                value.status = "Completed"
                // The completion date has its time removed, so it records only the day.
                value.completedDate = removeTime(Date())

                if (isChecked) {
                    todayViewModel.showMotivationBanner(requireActivity().supportFragmentManager)
                    val isMotivationBannerShown = congratulationViewModel.showMotivationBanner(value)
                    if (isMotivationBannerShown) {
                        // When the congratulation banner is shown, a CompleteTaskTimer starts for
                        // 3000 ms with 1000 ms ticks. Each tick stores the remaining time in
                        // finishTime.
                        var finishTime: Long = 3000L
                        object : CompleteTaskTimer(
                            this, kotlin.jvm.internal.Ref.LongRef().also { it.element = finishTime },
                            finishTime,
                            1000
                        ) {
                            override fun onTick(millisUntilFinished: Long) {
                                finishTime = millisUntilFinished
                            }
                        }.start()
                    }
                }
            }
            value.save()
        } else if (value is TaskOccurrence) {
            // Occurrences get only the general motivation banner, not the per-task congratulation
            // banner.
            if (value.isCompleted) {
                value.isCompleted = false
            } else {
                todayViewModel.playAudioComplete(requireContext())
                value.isCompleted = true

                if (isChecked) {
                    todayViewModel.showMotivationBanner(requireActivity().supportFragmentManager)
                }
            }
            value.save()
        }
    }

    /**
     * Formats the points label and picks a title and award icon from four tiers. 0 and 1 use the
     * singular string. Tiers: up to 24 is 1, 25–49 is 2, 50–99 is 3, 100 and above is 4. For
     * example, 30 points gives titles[1] and award 2. Negative values fall into tier 1.
     */
    private fun updatePoints(points: Int) {
        val value = "$points ${
            if (points == 0 || points == 1) getString(R.string.point) else getString(
                R.string.points
            )
        }"
        requireView().findViewById<TextView>(R.id.points_count).text = value

        val place = when {
            points <= 24 -> 1
            points <= 49 -> 2
            points < 100 -> 3
            else -> 4
        }

        // The string array needs at least four entries, because tier 4 reads titles[3].
        val titles = resources.getStringArray(R.array.daily_performance_text_list)

        requireView().findViewById<TextView>(R.id.points_title).text =
            when (place) {
                1 -> titles[0]
                2 -> titles[1]
                3 -> titles[2]
                4 -> titles[3]
                else -> titles[0]
            }

        requireView().findViewById<ImageView>(R.id.award_icon).setImageResource(
            when (place) {
                2 -> R.drawable.ic_icon_award_2
                3 -> R.drawable.ic_icon_award_3
                4 -> R.drawable.ic_icon_award_4
                else -> R.drawable.ic_icon_award_1
            }
        )
    }

    /**
     * Caches the plus item so addActivity can anchor its popup to the item's action view.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
        menuItemPlus = menu.findItem(R.id.plus)
    }

    /**
     * Returns true for every item, including ids not listed, so the selection always counts as
     * handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.calendar -> {
                getMainActivity()?.goToCalendarPage()
            }
            R.id.settings -> {
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_navigation_more
                )
            }
            R.id.display_options -> {
                displayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    "DisplayOptionsDialogFragment"
                )
            }
            R.id.plus -> {
                addActivity()
            }
            R.id.time_log -> {
                openTimeLogPage()
            }
        }
        return true
    }

    /**
     * Shows the add-activity / add-routine popup next to the plus button. If the button sits in
     * the bottom third of the screen, the popup opens above it with the rotated background;
     * otherwise it opens below.
     */
    private fun addActivity() {
        val inflater: LayoutInflater =
            LayoutInflater.from(context)
        val mView: View = inflater.inflate(R.layout.dialog_edit, null, false)
        val popupWindow = PopupWindow(
            mView,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        val viewLocation = IntArray(2)
        // If the action view is null, viewLocation stays [0, 0], so viewY is 0 and the popup takes
        // the below branch.
        menuItemPlus?.actionView?.getLocationInWindow(viewLocation)
        val viewY = viewLocation[1]
        val screenHeight = requireContext().resources.displayMetrics.heightPixels
        // Example: on a 1800 px screen the threshold is 1200, so an anchor at y = 150 shows the
        // popup below.
        val windowHeightWithTwoThirds = screenHeight * 2 / 3

        val mLayoutParams: LinearLayout.LayoutParams =
            mView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams as LinearLayout.LayoutParams

        mView.findViewById<TextView>(R.id.dialog_hint_edit_tv).text =
            getString(R.string.add_activity)
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv).text =
            getString(R.string.schedule_routine)
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.dialog_hint_delete_tv).visibility = View.GONE
        mView.findViewById<View>(R.id.share_bottom_view).visibility = View.GONE

        popupWindow.apply {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
        }

        popupItemClick(mView, popupWindow)

        // Each branch sets the background, the container margins and the drop-down offset and
        // gravity as a matching set.
        if (viewY > windowHeightWithTwoThirds) {
            mView.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_popover_base_rotate
                )
            mLayoutParams.setMargins(0, 40, 0, 50)
            popupWindow.apply {
                isTouchable = true
                isFocusable = true
                isOutsideTouchable = true
            }

            popupWindow.showAsDropDown(menuItemPlus?.actionView, -350, -560, Gravity.TOP)
        } else {
            mView.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_popover_base
                )
            mLayoutParams.setMargins(0, 80, 0, 0)
            popupWindow.apply {
                isTouchable = true
                isFocusable = true
                isOutsideTouchable = true
            }

            popupWindow.showAsDropDown(menuItemPlus?.actionView, -350, -85, Gravity.BOTTOM)
        }

        // The edited margins are assigned back to the container so they take effect.
        mView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = mLayoutParams

        popupWindow.dimBehind()
    }

    /**
     * Used by both the time-log icon and the time_log menu item.
     */
    private fun openTimeLogPage() {
        navigateToFragment(
            R.id.navigation_today,
            R.id.action_todayFragment_to_timeLogFragment
        )
    }

    /**
     * Both choices dismiss the popup first, then open activity details only if checkLimitations
     * passes. A one-time activity is dated today; a routine gets only isRecurring = true.
     */
    private fun popupItemClick(mView: View, popupWindow: PopupWindow) {
        mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)?.setOnClickListener {
            popupWindow.dismiss()
            if (checkLimitations(ActivityDetailState.ADD_ACTIVITY)) {
                activityDetailsViewModel.setState(ActivityDetailState.ADD_ACTIVITY)
                activityDetailsViewModel.setTask(
                    Task(
                        date = removeTime(Date()),
                        isRecurring = false
                    )
                )
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_activityDetailsFragment
                )
            }
        }
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
            popupWindow.dismiss()
            if (checkLimitations(ActivityDetailState.ADD_ROUTINE)) {
                activityDetailsViewModel.setState(ActivityDetailState.ADD_ROUTINE)
                activityDetailsViewModel.setTask(
                    Task(
                        isRecurring = true
                    )
                )
                navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_activityDetailsFragment
                )
            }
        }
    }

    private fun checkLimitations(state: ActivityDetailState): Boolean {
        val account = Account.currentAccount()
        // Any state other than ADD_ACTIVITY uses the routine limit of 3.
        val limit = if (state == ActivityDetailState.ADD_ACTIVITY) 50 else 3
        val planName = ApplicationUtil.string.advancedOrPremium()
        if (state == ActivityDetailState.ADD_ACTIVITY) {
            if (account?.plan == Account.Plan.Free) {
                if (todayViewModel.todoCount() >= limit) {
                    openDialog(planName,"To set more than $limit Activities please upgrade to $planName account")
                    return false
                }
            }
        } else {
            if (account?.plan == Account.Plan.Free) {
                if (todayViewModel.recurringCount() >= limit) {
                    openDialog(planName, "To set more than $limit Activities please upgrade to $planName account")
                    return false
                }
            }
        }
        return true
    }

    /**
     * A sub-task checkbox change from the adapter is saved through the shared sub-task view model.
     */
    override fun changeSubTaskStateListener(subTasks: SubTasks) {
        subTaskViewModel.saveSateSubTask(subTasks)
    }

    /**
     * A null task is ignored. Otherwise the sub-task screen opens for it.
     */
    override fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let {
            addSubTaskClick(task = it)
        }
    }

    override fun setOnMenuItemClickListener(moreItem: MoreItem) {
        super.setOnMenuItemClickListener(moreItem)
    }

    override fun socialShareContentReady() {
        super.socialShareContentReady()
    }

    /**
     * Uses the flag set in onCreate during onboarding. It is cleared before opening the page, so
     * the page opens once per fragment instance.
     */
    override fun onStop() {
        super.onStop()
        if (onBoardingViewModel.showUpgradeOptions) {
            onBoardingViewModel.showUpgradeOptions = false
            (activity as MainActivity).showUpgradeOptionsPage()
        }
    }

    /**
     * Rebuilds the activity when the day changes while the screen exists, so every "today" value
     * is built again. activity?.let skips the rebuild when the fragment is detached.
     */
    private val timeLineUpdateListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val today = DateTime.now().withTimeAtStartOfDay().dayOfYear

            // Compares day of year only. For example, from day 59 to day 60 it recreates; repeated
            // events on the same day do nothing.
            if (today != selectedDay) {
                activity?.let {
                    requireActivity().recreate()
                    selectedDay = today
                }
            }
        }
    }

    /**
     * Screen name returned to the base fragment.
     */
    override fun getScreenEventName(): String {
        return "Today"
    }

    /**
     * Undoes the per-view registrations: coach-mark page and account status state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountStatusViewModel.resetState()
        CoachMarkController.removePage(Page.PageNames.TodayFragment)
    }

    /**
     * Removes the listener added in onCreate. It is not removed in onDestroyView, because it must
     * survive view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
    }

    companion object {
        /**
         * Same value as Context.MODE_PRIVATE, passed when opening the motivation preferences.
         */
        const val PRIVATE_MODE = 0
        const val PREF_NAME = "save_today_task_pos"
        /**
         * Bundle key telling the daily reflections screen whether the Yesterday tab was active.
         */
        const val ARG_YESTERDAY = "yesterday"
    }
}
