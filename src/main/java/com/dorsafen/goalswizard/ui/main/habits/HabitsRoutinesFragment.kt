/*
 * Hosts a two-tab pager of habits and other routines and turns events from activity-scoped view
 * models into navigation to add, edit, share, stats and account screens. Each event LiveData is
 * observed with the view's lifecycle, handled once when non-null, then reset to null. Several
 * actions check the current account's plan first and show an upgrade dialog instead of navigating.
 * A day-change listener is registered in onViewCreated and removed in onDestroyView; in between,
 * it rebuilds this destination when the calendar day moves on.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.RescheduleViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState

import kotlinx.android.synthetic.main.habits_routines_fragment.*

import org.joda.time.DateTime

class HabitsRoutinesFragment : BaseFragment(false) {

    /**
     * All four view models come from requireActivity() in onCreate, so any other fragment of the
     * same activity asking for the same class gets these same instances and their state.
     */
    private var activitiesViewModel: ActivitiesViewModel? = null

    private var habitsViewModel: HabitsViewModel? = null

    /**
     * Built in onViewCreated and attached to view_pager there.
     */
    private var habitsRoutinesPagerAdapter: HabitsRoutinesPagerAdapter? = null

    private var activityDetailsViewModel: ActivityDetailsViewModel? = null

    private var rescheduleViewModel: RescheduleViewModel? = null

    /**
     * Only the day of the year is kept, so the listener compares day numbers, e.g. 365 then 1
     * across New Year counts as a change.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

    // Reloads this screen once the day has changed.
    private val timeLineUpdateListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            // The activity check keeps navigation from running while the fragment is detached from
            // its activity.
            if (currentDay != selectedDay && activity != null) {
                // Navigating to this same destination with popUpTo inclusive replaces the current
                // instance with a fresh one built from the same arguments, so all lists reload for
                // the new day.
                navController?.navigate(
                    R.id.habits_routines_fragment, arguments, NavOptions.Builder()
                        .setPopUpTo(R.id.habits_routines_fragment, true).build()
                )
                // Updated after navigating so later ticks on the same day do nothing.
                selectedDay = currentDay
            }
        }
    }

    override fun getScreenEventName(): String? = "Habits &amp; Routines"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        activityDetailsViewModel =
            ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        habitsViewModel = ViewModelProvider(requireActivity()).get(HabitsViewModel::class.java)
        activitiesViewModel =
            ViewModelProvider(requireActivity()).get(ActivitiesViewModel::class.java)
        rescheduleViewModel =
            ViewModelProvider(requireActivity()).get(RescheduleViewModel::class.java)
        // Only the activity-details action with a Task model is handled; any other id, or a model
        // that is not a Task, is silently ignored. editRecurring hands this same action id to
        // activitiesViewModel.navigate.
        activitiesViewModel?.setOnNavigationListener { id, model ->
            if (id == R.id.habitsFragment_to_activityDetailsFragment) {
                val task = model as? Task
                if (task != null) {
                    activityDetailsViewModel?.setTask(task)
                    navigateToFragment(R.id.habits_routines_fragment, id)
                }
            }
        }
        // The flag set here is read and cleared in onStop, which then opens the upgrade page.
        if (onBoardingViewModel.onBoardingProcess) {
            onBoardingViewModel.showUpgradeOptions = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.habits_and_routines))
        return inflater.inflate(R.layout.habits_routines_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener below would never fire.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Back key returns to the today screen.
        view?.setOnKeyListener { _, i, _ ->
            if (i == KeyEvent.KEYCODE_BACK) {
                // Pops back to the today destination and keeps it; returning true consumes the key
                // so the default back handling does not also run.
                navController?.popBackStack(R.id.navigation_today, false)
                true
            } else {
                false
            }
        }
        // The double-bang throws if getMainActivity() returns null.
        habitsRoutinesPagerAdapter = HabitsRoutinesPagerAdapter(getMainActivity()!!)
        view_pager.adapter = habitsRoutinesPagerAdapter
        // Swiping is off, so the page changes only through the tab layout or the restore step
        // below.
        view_pager.isUserInputEnabled = false
        // The title order must match the positions in newInstance: 0 is habits, 1 is other
        // routines.
        val tabTitles = ArrayList<String>()
        tabTitles.add(getString(R.string.habits))
        tabTitles.add(getString(R.string.other_routines))
        TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Saved in the shared view model so the selected tab survives view recreation and
                // is restored by the post block below.
                habitsViewModel?.tabPosition = tab?.position ?: 0
            }

        })
        // LiveData redelivers its last value to a new observer, so each handler resets the value
        // to null after acting; the let skips null and the action is not replayed when the view is
        // recreated.
        habitsViewModel?.addHabit?.observe(viewLifecycleOwner, Observer { type ->
            type?.let {
                addHabit(it)
                habitsViewModel?.addHabit?.value = null
            }
        })

        // Goes through addActivity, so the free-plan recurring limit still applies.
        activitiesViewModel?.addRecurring?.observe(viewLifecycleOwner, Observer { open ->
            open?.let {
                addActivity()
                activitiesViewModel?.addRecurring?.value = null
            }
        })
        habitsViewModel?.shareTask?.observe(viewLifecycleOwner, Observer { task ->
            task?.let {
                shareTask(it)
                habitsViewModel?.shareTask?.value = null
            }
        })
        habitsViewModel?.tracingHistoryPageSelectedTask?.observe(
            viewLifecycleOwner,
            Observer { task ->
                task?.let {
                    openTrackingHistoryPage(it)
                    habitsViewModel?.tracingHistoryPageSelectedTask?.value = null
                }
            })
        habitsViewModel?.editTask?.observe(viewLifecycleOwner, Observer { task ->
            task?.let {
                editHabit(it)
                habitsViewModel?.editTask?.value = null
            }
        })
        activitiesViewModel?.openActivityDetailsFragment?.observe(
            viewLifecycleOwner,
            Observer { item ->
                item?.let {
                    // Sets the edit state, then routes through activitiesViewModel rather than
                    // navigating directly.
                    editRecurring(item)
                    activitiesViewModel?.openActivityDetailsFragment?.value = null
                }
            })
        habitsViewModel?.subTask?.observe(viewLifecycleOwner, Observer { task ->
            task?.let {
                setOnSubTaskItemClickListener(task)
                habitsViewModel?.subTask?.value = null
            }
        })
        habitsViewModel?.statusFragment?.observe(viewLifecycleOwner, Observer { open ->
            open?.let {
                openStatusFragment()
                habitsViewModel?.statusFragment?.value = null
            }
        })
        // The day-part value is forwarded as a bundle argument to the examples screen.
        habitsViewModel?.addRoutine?.observe(viewLifecycleOwner, Observer { dayPartType ->
            dayPartType?.let {
                addRoutine(dayPartType)
                habitsViewModel?.addRoutine?.value = null
            }
        })
        // Posted so it runs after the adapter and mediator have attached; both the tab and the
        // page are set from the saved position, defaulting to 0.
        view_pager.post {
            tab_layout.getTabAt(habitsViewModel?.tabPosition ?: 0)?.select()
            view_pager.currentItem = habitsViewModel?.tabPosition ?: 0
        }
        // Must stay paired with the removal in onDestroyView, or the listener would keep
        // navigating after this view is gone.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activities, menu)
    }

    /**
     * Stats, display options and plus act on the selected tab: position 0 means habits, anything
     * else routines. True is returned for every item, even unknown ids.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.stats -> {
                if (tab_layout.selectedTabPosition == 0) {
                    habitStats()
                } else {
                    recurringStats()
                }
            }
            R.id.dashboard -> {
                dashboard()
            }
            R.id.display_options -> {
                if (tab_layout.selectedTabPosition == 0) {
                    habitsViewModel?.showHabitsDisplayOptionsDialogFragment?.value = true
                } else {
                    activitiesViewModel?.showRecurringDisplayOptionsDialogFragment?.value = true
                }
            }
            R.id.plus -> {
                if (tab_layout.selectedTabPosition == 0) {
                    // With a null view model the count defaults to 0, which takes the navigation
                    // branch of addHabit.
                    addHabit(habitsViewModel?.habitsDataSourceSize ?: 0)
                } else {
                    addActivity()
                }
            }
        }
        return true
    }

    /**
     * Both flavors receive is_habit_stats=true; only the destination differs, chosen by comparing
     * the flavor string to the ProductivityWizard name.
     */
    private fun habitStats() {
        val flavor = ApplicationUtil.flavor
        if (flavor == Wizard.ApplicationType.ProductivityWizard.name) {
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_activityStatsFragment,
                bundleOf("is_habit_stats" to true)
            )
        } else {
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_activityRecurringStatsFragment,
                bundleOf("is_habit_stats" to true)
            )
        }
    }

    /**
     * The productivity flavor opens the shared stats screen with selectPos 1; the other flavor
     * opens the recurring stats screen with no arguments.
     */
    private fun recurringStats() {
        val flavor = ApplicationUtil.flavor
        if (flavor == Wizard.ApplicationType.ProductivityWizard.name) {
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_activityStatsFragment,
                bundleOf("selectPos" to 1)
            )
        } else {
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_activityRecurringStatsFragment
            )
        }
    }

    /**
     * Only a Premium account reaches the dashboard tips screen; every other plan gets the upgrade
     * dialog, and with no current account nothing happens.
     */
    private fun dashboard() {
        val account = Account.currentAccount()
        account?.let {
            if (it.plan != Account.Plan.Premium) {
                val appNamePremium = ApplicationUtil.string.appNamePremium()
                openDialog(
                    appNamePremium,
                    getString(R.string.share_dashboard_access, appNamePremium)
                )
            } else {
                navigateToFragment(
                    R.id.habits_routines_fragment,
                    R.id.action_habitsFragment_to_dashboardTipsFragment
                )
            }
        }

    }

    /**
     * The free plan allows up to 3 habits. With 2 habits the user goes to the categories screen;
     * with 3 or more a dialog is shown whose OK opens the account status screen. Accounts that are
     * not Free skip the check. With no current account nothing
     * happens.
     */
    private fun addHabit(habitDataSreamSize: Int) {
        Account.currentAccount()?.let {
            if (it.plan != Account.Plan.Free) {
                activityDetailsViewModel?.state = ActivityDetailState.ADD_ROUTINE
                navigateToFragment(
                    R.id.habits_routines_fragment,
                    R.id.habitsFragment_to_habitCategoriesFragment
                )
            } else {
                if (habitDataSreamSize >= 3) {
                    // The dialog's OK leads to the account status screen; dismissing it leaves the
                    // user here.
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            requireContext(), R.style.AlertDialogCustom
                        )
                    )
                        .setMessage(
                            getString(
                                R.string.to_set_more_than_3_habits_please_upgrade_to,
                                ApplicationUtil.string.appNamePro()
                            )
                        )
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            navigateToFragment(
                                R.id.habits_routines_fragment,
                                R.id.habitsFragment_to_accountStatusFragment
                            )
                        }
                        .create().show()
                } else {
                    activityDetailsViewModel?.state = ActivityDetailState.ADD_ROUTINE
                    navigateToFragment(
                        R.id.habits_routines_fragment,
                        R.id.habitsFragment_to_habitCategoriesFragment
                    )
                }
            }
        }
    }

    /**
     * Navigation happens only when checkLimitations returns true.
     */
    private fun addActivity() {
        if (checkLimitations()) {
            activityDetailsViewModel?.state = ActivityDetailState.ADD_ROUTINE
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_examplesFragment
            )
        }
    }

    /**
     * No plan limit is checked here, unlike addActivity.
     */
    private fun addRoutine(dayPartType: Int) {
        activityDetailsViewModel?.state = ActivityDetailState.ADD_ROUTINE
        navigateToFragment(
            R.id.habits_routines_fragment,
            R.id.habitsFragment_to_examplesFragment,
            bundleOf("dayPartType" to dayPartType)
        )
    }

    /**
     * Returns false only for a Free account with 3 or more recurring activities, e.g. a count of 3
     * shows the dialog and blocks, 2 passes. A null account or view model passes, since null is
     * not Free and a missing count is 0.
     */
    private fun checkLimitations(): Boolean {
        val account = Account.currentAccount()
        val appName = ApplicationUtil.string.advancedOrPremium()
        if (account?.plan == Account.Plan.Free && (activitiesViewModel?.recurringCount()
                ?: 0) >= 3
        ) {
            openDialog(appName, "To set more than 3 Activities please upgrade to $appName account")
            return false
        }
        return true
    }

    /**
     * Sharing requires Premium; the share screen gets the task's objectId and name with the fixed
     * type "task".
     */
    private fun shareTask(task: Task) {
        Account.currentAccount()?.let {
            if (it.plan != Account.Plan.Premium) {
                val appNamePremium = ApplicationUtil.string.appNamePremium()
                openDialog(
                    appNamePremium,
                    getString(R.string.to_share_a_activity_please_upgrade_to_appName, appNamePremium)
                )
            } else {

                navigateToFragment(
                    R.id.habits_routines_fragment,
                    R.id.action_habitsFragment_to_shareFragment,
                    bundleOf(
                        "objectId" to task.objectId,
                        "objectType" to "task",
                        "objectName" to task.name
                    )
                )
            }
        }
    }

    /**
     * Shared by dashboard, shareTask and checkLimitations; OK always goes to the account status
     * screen, whatever the message.
     */
    private fun openDialog(appName: String, message: String) {
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom)
        )
            .setTitle(appName)
            .setMessage(
                message
            )
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.habits_routines_fragment,
                    R.id.habitsFragment_to_accountStatusFragment
                )
            }.create()
        dialog.show()
    }

    private fun openTrackingHistoryPage(task: Task) {
        // The tracking history screen receives only the task's objectId, not the Task itself.
        navigateToFragment(
            R.id.habits_routines_fragment,
            R.id.action_habitsFragment_to_trackingHistoryFragment,
            bundleOf("habit_task_object_id" to task.objectId)
        )
    }

    private fun editHabit(task: Task) {
        // The state is set before the task and navigation so the details screen opens in edit mode
        // for this task.
        activityDetailsViewModel?.state = ActivityDetailState.EDIT_ACTIVITY
        activityDetailsViewModel?.setTask(task)
        navigateToFragment(
            R.id.habits_routines_fragment,
            R.id.habitsFragment_to_activityDetailsFragment
        )
    }

    private fun editRecurring(any: Any) {
        activityDetailsViewModel?.state = ActivityDetailState.EDIT_ACTIVITY
        activitiesViewModel?.navigate(
            R.id.habitsFragment_to_activityDetailsFragment,
            any
        )
    }

    /**
     * A null task is ignored; otherwise the task is handed to the details view model before
     * opening the subtask screen.
     */
    private fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let {
            activityDetailsViewModel?.setTask(task)
            navigateToFragment(
                R.id.habits_routines_fragment,
                R.id.habitsFragment_to_subTaskDetailFragment
            )
        }
    }

    private fun openStatusFragment() {
        navigateToFragment(
            R.id.habits_routines_fragment,
            R.id.habitsFragment_to_accountStatusFragment
        )
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag before showing the page means the upgrade page appears once per
        // onboarding request. The cast throws if the host is not MainActivity.
        if (onBoardingViewModel.showUpgradeOptions) {
            onBoardingViewModel.showUpgradeOptions = false
            (activity as MainActivity).showUpgradeOptionsPage()
        }
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so the listener no longer reaches this fragment once
        // its view is gone.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

    companion object {
        private const val POSITION = "position"

        /**
         * Position 0 yields HabitsFragment and any other value OtherRoutinesFragment; the position
         * is also stored in the arguments under the "position" key.
         */
        fun newInstance(position: Int): Fragment {
            val args = Bundle()
            args.putInt(POSITION, position)
            val fragment =
                if (position == 0) HabitsFragment()
                else OtherRoutinesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
