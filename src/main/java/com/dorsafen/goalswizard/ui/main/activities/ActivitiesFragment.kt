/*
 * Hosts the activities screen, which pages between a to-do list and a recurring list, and wires
 * that screen's menus, search box, display-option dialogs and navigation. Its ViewModels are
 * scoped to the host activity, so the destinations it navigates to read the task this fragment
 * stores there just before navigating. The selected tab decides which list is watched, what the
 * add-hint says, which limit applies when adding and which stats or options screen opens.
 * Listeners are paired by lifecycle: the timeline listener lives from onCreate to onDestroy and
 * the coach-mark page lives from onViewCreated to onDestroyView.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.init
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.viewmodels.RescheduleViewModel
import com.dorsafen.goalswizard.widgets.WViewPager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import org.joda.time.DateTime

class ActivitiesFragment : BaseFragment(false) {

    private lateinit var sectionsPagerAdapter: ActivitiesPagerAdapter
    private lateinit var activitiesViewModel: ActivitiesViewModel
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var rescheduleViewModel: RescheduleViewModel

    /**
     * Each dialog is created once per fragment instance and reused on every show; the two tag
     * dialogs are opened only from the matching display-options dialog.
     */
    private val todoDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val recurringDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val tagsTodoDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val tagsRecurringDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    /**
     * Day of year (1 to 366) seen at creation, compared against the current day by
     * timeLineUpdateListener to detect a date change.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

    /**
     * Upsell prompt: pressing OK sends the user to the account status screen, and dismissing it
     * any other way stays here.
     */
    private fun openDialog(appName: String, message: String) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setTitle(appName)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.navigation_activities,
                    R.id.action_activitiesFragment_to_accountStatusFragment
                )
            }
            .create()
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoping to requireActivity() gives the same instances that the details and reschedule
        // screens obtain, which is how a task is handed to them.
        activitiesViewModel = ViewModelProvider(requireActivity()).get(ActivitiesViewModel::class.java)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        rescheduleViewModel = ViewModelProvider(requireActivity()).get(RescheduleViewModel::class.java)

        // The task is stored before navigate() so the destination finds it when it opens;
        // arguments that are not a Task, and any other action id, are ignored without navigating.
        activitiesViewModel.setOnNavigationListener { id, arguments ->
            if (id == R.id.action_activitiesFragment_to_activityDetailsFragment) {
                (arguments as? Task)?.let {
                    activityDetailsViewModel.setTask(it)
                    navController?.let { nc ->
                        nc.navigate(id)
                    }
                }
            } else if (id == R.id.action_activitiesFragment_to_rescheduleFragment) {
                (arguments as? Task)?.let {
                    rescheduleViewModel.setTask(it)
                    navController?.let { nc ->
                        nc.navigate(id)
                    }
                }
            }
        }
        // Raised only during onboarding and consumed once in onStop, which then opens the upgrade
        // options page.
        if (onBoardingViewModel.isOnBoardingProcess()) {
            onBoardingViewModel.showUpgradeOptions = true
        }

        // Registered per fragment instance rather than per view, and removed in onDestroy.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    override fun getScreenEventName(): String? = "Activities"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.activities)
        return inflater.inflate(R.layout.fragment_activities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoachMarkController.addPage(requireActivity(), Page.PageNames.ActivitiesFragment)

        // The root view must be focusable and focused to receive key events, so Back is handled
        // here.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, _ ->
            var result = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back returns to the Today destination, keeping Today on the stack, and the key
                // is reported as consumed.
                navController?.popBackStack(R.id.navigation_today, false)
                result = true
            }
            result
        }

        // The pages stay in this fragment's child manager while its view is rebuilt, so the
        // adapter that holds them is made once.
        if (!::sectionsPagerAdapter.isInitialized) sectionsPagerAdapter = ActivitiesPagerAdapter(childFragmentManager)
        requireView().findViewById<WViewPager>(R.id.view_pager).adapter = sectionsPagerAdapter
        // The tab layout and pager are linked in both directions, so a swipe moves the tab
        // indicator and a tab tap changes the page.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager),true)
        requireView().findViewById<WViewPager>(R.id.view_pager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.tab_layout)))
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(requireView().findViewById(R.id.view_pager)))

        // Starts watching the list matching the tab shown when the view is (re)built, before any
        // page change fires.
        if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
            toDoSection()
        } else {
            recurringSection()
        }

        requireView().findViewById<WViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 is the to-do page and any other position is treated as the recurring
            // page.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    toDoSection()
                } else {
                    recurringSection()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tap_to_add_todo_recurring_tv).setOnClickListener {
            addActivity()
        }

        requireView().findViewById<SearchView>(R.id.search_view).init()
        // Every keystroke and every submit posts the text to the ViewModel, so filtering follows
        // typing; returning false leaves the SearchView's own default handling in place.
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                activitiesViewModel.searchKeyWordLiveData.postValue(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                activitiesViewModel.searchKeyWordLiveData.postValue(newText)
                return false
            }
        })

        todoDisplayOptionsDialogFragment.setOnClickListener {
            // Ids arrive as Long, so the resource ids are widened with toLong() before matching.
            when (it.id) {
                R.id.display_options_activities_button_filter__by_tag.toLong() -> {
                    todoDisplayOptionsDialogFragment.dismiss()
                    // The display-options dialog closes before the tag filter dialog opens, so
                    // only one is visible at a time.
                    tagsTodoDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
                }
                R.id.display_options_activities_button_send_print.toLong() -> {
                    todoDisplayOptionsDialogFragment.dismiss()
                    // Requires the to-do page to already exist in the adapter and implement
                    // SocialShareInterface; the cast throws otherwise.
                    openPrintDialog(sectionsPagerAdapter.getToDoFragment()!! as SocialShareInterface)
                }
                else -> {
                    // Every other option is handled by the to-do menu manager.
                    activitiesViewModel.menuManagerToDo.itemClick(it)
                }
            }
        }
        // Bound to viewLifecycleOwner, so the dialog stops receiving menu updates once this view
        // is destroyed and gets them again after it is rebuilt.
        activitiesViewModel.todoDisplayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            todoDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })
        recurringDisplayOptionsDialogFragment.setOnClickListener {
            when (it.id) {
                R.id.display_options_activities_button_filter__by_tag.toLong() -> {
                    recurringDisplayOptionsDialogFragment.dismiss()
                    tagsRecurringDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
                }
                R.id.display_options_activities_button_send_print.toLong() -> {
                    recurringDisplayOptionsDialogFragment.dismiss()
                    // Same precondition as the to-do case, for the recurring page.
                    openPrintDialog(sectionsPagerAdapter.getRecurringFragment()!! as SocialShareInterface)
                }
                else -> {
                    activitiesViewModel.menuManagerRecurring.itemClick(it)
                }
            }
        }
        activitiesViewModel.recurringDisplayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            recurringDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // The bottom view acts as a "clear all" control: tapping it removes every to-do tag filter
        // at once.
        tagsTodoDisplayOptionsDialogFragment.showBottomView()
        tagsTodoDisplayOptionsDialogFragment.setOnClickListener {
            activitiesViewModel.menuToDoTagsManager.itemClick(it)
        }
        tagsTodoDisplayOptionsDialogFragment.setBottomViewOnClickListener {
            activitiesViewModel.clearTodoTagAllFilters()
        }
        activitiesViewModel.filterByTagToDoLiveData.observe(viewLifecycleOwner, Observer {
            tagsTodoDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Mirrors the to-do tag dialog, clearing the recurring tag filters instead.
        tagsRecurringDisplayOptionsDialogFragment.showBottomView()
        tagsRecurringDisplayOptionsDialogFragment.setOnClickListener {
            activitiesViewModel.menuRecurringTagsManager.itemClick(it)
        }
        tagsRecurringDisplayOptionsDialogFragment.setBottomViewOnClickListener {
            activitiesViewModel.clearRecurringTagAllFilters()
        }
        activitiesViewModel.filterByTagRecurringLiveData.observe(viewLifecycleOwner, Observer {
            tagsRecurringDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // In the SuccessWizard flavor the tabs are hidden, so the user cannot switch away from
        // whichever page is current.
        requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = if (ApplicationUtil.flavor != Wizard.ApplicationType.SuccessWizard.name) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Makes the recurring list drive the empty-state hint: it prepares the recurring data set and
     * replaces any earlier observer.
     */
    private fun recurringSection() {
        activitiesViewModel.initRecurringDataSet()
        // Both lists are cleared of this view's observers, so only the current tab's list toggles
        // the hint and selecting the same tab again does not stack a second observer.
        activitiesViewModel.todoDataSetLiveData.removeObservers(viewLifecycleOwner)
        activitiesViewModel.recurringDataSetLiveData.removeObservers(viewLifecycleOwner)
        requireView().findViewById<TextView>(R.id.tap_to_add_todo_recurring_tv).text = getString(R.string.tap_add_recurring_activity)
        activitiesViewModel.recurringDataSetLiveData.observe(viewLifecycleOwner, Observer {
            // The hint shows only while the recurring list is empty, e.g. 0 items gives VISIBLE
            // and 1 or more gives GONE.
            requireView().findViewById<TextView>(R.id.tap_to_add_todo_recurring_tv).visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
    }

    /**
     * To-do counterpart of recurringSection, with the same observer replacement and empty-list
     * rule.
     */
    private fun toDoSection() {
        activitiesViewModel.initToDoDataSet()
        activitiesViewModel.recurringDataSetLiveData.removeObservers(viewLifecycleOwner)
        activitiesViewModel.todoDataSetLiveData.removeObservers(viewLifecycleOwner)
        requireView().findViewById<TextView>(R.id.tap_to_add_todo_recurring_tv).text = getString(R.string.tap_to_add_activity)
        activitiesViewModel.todoDataSetLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tap_to_add_todo_recurring_tv).visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activities, menu)
    }

    /**
     * Every item, including unrecognised ones, is reported as handled by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.stats -> {
                // The ProductivityWizard flavor opens one stats screen and passes "selectPos" (0
                // for to-do, 1 for recurring); other flavors pick a separate stats destination per
                // tab.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                    val bundle = if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
                        bundleOf(Pair("selectPos", 0))
                    } else {
                        bundleOf(Pair("selectPos", 1))
                    }
                    navigateToFragment(
                        R.id.navigation_activities,
                        R.id.action_activitiesFragment_to_activityStatsFragment,
                        bundle
                    )
                } else {
                    val routeId = if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
                        R.id.action_activitiesFragment_to_activityToDoStatsFragment
                    } else {
                        R.id.action_activitiesFragment_to_activityRecurringStatsFragment
                    }
                    navigateToFragment(
                        R.id.navigation_activities,
                        routeId
                    )
                }
            }

            R.id.dashboard -> {
                // With no current account nothing happens; a non-Premium plan gets the upsell
                // dialog, and only Premium reaches the dashboard.
                val account = Account.currentAccount()
                if (account != null) {
                    if (account.plan != Account.Plan.Premium) {
                        val appName = ApplicationUtil.string.appNamePremium()
                        val message = getString(R.string.share_dashboard_access, ApplicationUtil.string.appNamePremium())
                        openDialog(appName, message)
                    } else {
                        navigateToFragment(
                            R.id.navigation_activities,
                            R.id.action_activitiesFragment_to_dashboardTipsFragment
                        )
                    }
                }
            }

            R.id.display_options -> {
                // The options dialog matches the visible tab, so its menu acts on that list.
                if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
                    todoDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
                } else {
                    recurringDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
                }
            }

            R.id.plus -> addActivity()
        }
        return true
    }

    private fun addActivity() {
        // A blocked add has already shown the upgrade dialog, so this only stops.
        if (!checkLimitations()) {
            return
        }
        if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
            // A to-do add starts from a fresh Task in ADD_ACTIVITY state on the details screen.
            val task = Task()
            activityDetailsViewModel.setTask(task)
            activityDetailsViewModel.setState(ActivityDetailState.ADD_ACTIVITY)
            navController?.let { nc ->
                nc.navigate(R.id.action_activitiesFragment_to_activityDetailsFragment)
            }
        } else {
            // A recurring add sets ADD_ROUTINE and opens the examples screen, without placing a
            // task in the shared ViewModel.
            activityDetailsViewModel.setState(ActivityDetailState.ADD_ROUTINE)
            navController?.let { nc ->
                nc.navigate(R.id.action_activitiesFragment_to_examplesFragment)
            }
        }
    }

    // Free accounts are limited in how many to-do / recurring activities they can add.
    private fun checkLimitations(): Boolean {
        val account = Account.currentAccount()
        // The limit depends on the tab: 50 for to-do, 3 for recurring.
        val maxCount = if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
            50
        } else {
            3
        }
        val appName = ApplicationUtil.string.advancedOrPremium()

        if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
            // The elvis result is what gets compared, so a missing account or any plan other than
            // Free skips the limit.
            if (account?.plan ?: null  == Account.Plan.Free) {
                // The count may reach but not exceed the limit: with 49 to-dos an add goes ahead,
                // and with 50 it is refused.
                if (activitiesViewModel.todoCount() >= maxCount) {
                    openDialog(appName, "To set more than ${maxCount} Activities please upgrade to $appName account")
                    return false
                }
            }
        } else {
            if (account?.plan ?: null  == Account.Plan.Free) {
                // For recurring, 2 existing items allow an add and 3 block it.
                if (activitiesViewModel.recurringCount() >= maxCount) {
                    openDialog(appName, "To set more than ${maxCount} Activities please upgrade to $appName account")
                    return false
                }
            }
        }
        // Reached when the plan is not Free or the count is under the limit.
        return true
    }

    override fun onStop() {
        // Clearing the flag first makes the upgrade page open only on the first stop after
        // onboarding set it.
        if(onBoardingViewModel.showUpgradeOptions) {
            onBoardingViewModel.showUpgradeOptions = false
            (activity as MainActivity).showUpgradeOptionsPage()
        }
        super.onStop()
    }

    override fun onDestroyView() {
        // Undoes the addPage made in onViewCreated, keeping coach marks in step with this view's
        // lifetime.
        CoachMarkController.removePage(Page.PageNames.ActivitiesFragment)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, so a destroyed fragment no longer recreates the
        // activity.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroy()
    }

    // Recreates the activity once the day has changed so the lists reflect the new date.
    private val timeLineUpdateListener = object: UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            // Only the day of year is compared, so any change is detected, e.g. 365 to 1 across
            // New Year counts as a new day.
            val day = DateTime.now().withTimeAtStartOfDay().dayOfYear
            if (day != selectedDay) {
                // selectedDay is updated only when an activity is attached; when detached the
                // stored day stays unchanged, so a later update still sees the change and
                // recreates.
                activity?.let {
                    it.recreate()
                    selectedDay = day
                }
            }
        }
    }
}
