/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar and a navigation host whose
 * start page is chosen from the authentication state, plus an optional upgrade-options overlay.
 * onCreate wires the preferences, the flavor-specific bottom menu, the navigation graph, a layout
 * listener that detects the soft keyboard and a receiver for clock changes. After that, the tab
 * listener set in loadFragment drives navigation. onStart reschedules task, routine, goal and
 * use-app reminders, and a process-wide lifecycle observer shows the PIN page when the app returns
 * to the foreground. Two companion flags, calendarPageIsOpen and isFromPictureCaptureScreen, are
 * shared with other screens to suppress that PIN prompt.
 */
package com.dorsafen.goalswizard.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.appsflyer.AppsFlyerLib
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.install.model.ActivityResult
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.UpgradeOptionsFragment
import com.dorsafen.goalswizard.androidwidgets.WidgetProvider
import com.dorsafen.goalswizard.extensions.calendarWithTime
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseActivity
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.ui.main.more.pin.SetPinType
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.today.timekeeper.StopwatchFragment
import com.dorsafen.goalswizard.ui.main.today.timekeeper.TimeKeeperController
import com.dorsafen.goalswizard.ui.main.today.timekeeper.TimerFragment
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.widgets.WToolbar
import com.dorsafen.goalswizard.wizard.AuthenticationManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.checkGoalReminders
import com.dorsafen.goalswizard.wizard.checkMorningRoutineReminder
import com.dorsafen.goalswizard.wizard.checkEveningRoutineReminder
import com.dorsafen.goalswizard.wizard.checkTaskReminders
import com.dorsafen.goalswizard.wizard.checkUseAppNotification
import com.dorsafen.goalswizard.wizard.getVersionName
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logOut
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * onCreate registers the class as an observer of the process lifecycle, so its annotated methods
 * fire when the whole app starts or stops, not just this activity.
 */
class MainActivity : BaseActivity(), LifecycleObserver {

    private var appBarLayout: AppBarLayout? = null
    private var navController: NavController? = null
    /**
     * Opened on the PREF_NAME file, which stores the count of goals web page openings under the
     * key PREF_NAME.
     */
    var sharedPref: SharedPreferences? = null
    /**
     * The JVM name is changed because the property's default getter would clash with
     * getBottomNav() below. This getter looks the view up on each access and may return null.
     */
    @get:JvmName("bottomNavOrNull")
    val bottomNav: BottomNavigationView? get() = findViewById(R.id.nav_view)
    private var appVersionForReminderSharedPref: SharedPreferences? = null
    private var useAppSharedPref: SharedPreferences? = null
    /**
     * Loaded from sharedPref in onCreate and written back each time loadFragment opens the goals
     * intro page.
     */
    private var openWebPageCount = 0
    /**
     * True only between onStart and onStop, so the upgrade fragment transaction is not committed
     * while the activity is stopped.
     */
    private var showUpgradeOptionsPage  = true
    private var upgradeOptions: UpgradeOptionsFragment? = null
    /**
     * Set when the tab listener must navigate even though the tapped tab already looks selected,
     * as after a state restore or a forceSelectTab call. The listener consumes and clears it.
     */
    private var shouldForceSelect = false
    private var timeTickReceiver: TimeTickReceiver? = null
    private var preferenceManager: PrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<WToolbar>(R.id.toolbar))

        GooglePlay.init(this)
        AppsFlyerLib.getInstance().startTracking(this)
        OpenDialog.initActivity(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        appBarLayout = findViewById(R.id.app_bar_container)
        preferenceManager = PrefManager

        sharedPref = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        appVersionForReminderSharedPref = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        useAppSharedPref = getSharedPreferences(USE_APP_PREF_NAME, PRIVATE_MODE)

        // Defaults to 0 when nothing has been stored yet.
        openWebPageCount = sharedPref!!.getInt(PREF_NAME, 0)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val flavor = ApplicationUtil.getFlavor()

        // The flavor decides which bottom menu is inflated and which colors it uses. Any flavor
        // other than the two named here gets the goals menu.
        if (flavor == Wizard.ApplicationType.SuccessWizard.name) {
            navView.inflateMenu(R.menu.bottom_nav_menu_sw)

            navView.itemTextColor = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_sw_gw)
            navView.itemIconTintList = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_sw_gw)

        } else if (flavor == Wizard.ApplicationType.ProductivityWizard.name) {
            navView.inflateMenu(R.menu.bottom_nav_menu_pw)

            navView.itemTextColor = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_pw)
            navView.itemIconTintList = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_pw)

        } else {
            navView.inflateMenu(R.menu.bottom_nav_menu_gw)

            navView.itemTextColor = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_sw_gw)
            navView.itemIconTintList = ContextCompat.getColorStateList(this, R.drawable.bottom_navigation_colors_sw_gw)
        }

        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        val inflater = navController!!.navInflater
        val graph = inflater.inflate(R.navigation.nav_graph)

        val authenticationManager = AuthenticationManager(this)
        // The start destination is set on the graph before the graph is assigned below, because
        // assigning the graph opens its start destination.
        when (authenticationManager.getAuthenticationState()) {
            AuthenticationManager.AuthenticationState.Undefined -> {

                // When the state is Undefined, a first launch goes to the preview page and later
                // launches go to setup.
                if (preferenceManager!!.isFirstTimeLaunch) {
                    graph.startDestination = R.id.preview_fragment
                } else {
                    graph.startDestination = R.id.setup_fragment
                }
            }
            AuthenticationManager.AuthenticationState.Authorized ->
                graph.startDestination = R.id.navigation_today
            AuthenticationManager.AuthenticationState.Authenticated ->
                graph.startDestination = R.id.setup_fragment
        }
        navController!!.graph = graph
        // Shows the bottom bar only on the listed tab and settings pages. It is hidden everywhere
        // else, including preview, setup and the PIN page.
        navController!!.addOnDestinationChangedListener { _, destination: NavDestination, _: Bundle? ->
            when (destination.id) {
                R.id.navigation_today,
                R.id.navigation_goals,
                R.id.navigation_activities,
                R.id.navigation_journal,
                R.id.navigation_more,
                R.id.habits_routines_fragment,
                R.id.morningThoughtsFragment,
                R.id.account_settings_fragment,
                R.id.account_status_fragment,
                R.id.app_settings_fragment,
                R.id.calendars_fragment,
                R.id.reality_check_fragment,
                R.id.about_fragment,
                R.id.life_vision_fragment,
                R.id.support_team_fragment,
                R.id.goalPlanFragment,
                R.id.activityStatsFragment,
                R.id.activityToDoStatsFragment,
                R.id.activityRecurringStatsFragment -> navView.visibility = View.VISIBLE
                else -> navView.visibility = View.GONE
            }
        }

        // Links the bar to the controller. loadFragment then replaces the item listener this
        // installs with its own.
        NavigationUI.setupWithNavController(navView, navController!!)

        loadFragment(navView)

        GooglePlay.checkForUpdates(this, findViewById<View>(android.R.id.content))

        ApplicationUtil.initContext(this)

        KeyboardBulletNumber.initActivity(this)

        // The keyboard's done button only hides the soft keyboard.
        keyboard_done.setOnClickListener {
            Utils.hideKeyboard(this)
        }

        initKeyboardListener()

        timeTickReceiver = TimeTickReceiver()
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, so the filter is
        // registered here and removed in onDestroy.
        registerReceiver(timeTickReceiver, timeTickIntent)

        Wizard.instance.syncController.setOnDeactivateAccountListener {
            GlobalScope.launch(Dispatchers.Main) {
                // The dialog is shown on the main dispatcher, and only if the activity is not
                // finishing and is at least CREATED when the coroutine runs.
                if (!isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    showDeactivatedAccountPopup()
                }
            }
        }

        val getPinCode = PrefManager.getPinCode()
        // A stored, non-empty PIN sends the user to the PIN entry page right after the graph is
        // set up.
        if (!getPinCode.isNullOrEmpty()) {
            showPinPage()
        }
    }

    /**
     * Detects the soft keyboard by watching how the window's visible height changes between global
     * layout passes, because there is no direct keyboard callback.
     */
    private fun initKeyboardListener() {
        val decorView = window.decorView

        decorView.viewTreeObserver.addOnGlobalLayoutListener(object:
                ViewTreeObserver.OnGlobalLayoutListener {

            private val windowVisibleDisplayFrame = Rect()

            // Zero means no layout has been measured yet, so the first callback only records the
            // height.
            private var lastVisibleDecorViewHeight: Int = 0

            override fun onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)

                val visibleDecorViewHeight = windowVisibleDisplayFrame.height()

                if (lastVisibleDecorViewHeight != 0) {
                    val THRESHOLD_HEIGHT = 150
                    // A shrink of more than 150 pixels counts as the keyboard opening. For
                    // example, going from 1800 to 1000 passes, since 1800 > 1000 + 150.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + THRESHOLD_HEIGHT) {
                        // The keyboard height is the part of the decor view that lies below the
                        // visible frame.
                        var keyboardHeight = decorView.height - windowVisibleDisplayFrame.bottom
                        var minusContainerHeight = false
                        // On API 24 and later, setKeyboardView also subtracts the bullet bar's own
                        // height plus 10 from its margin.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            minusContainerHeight = true
                        }
                        setKeyboardView(keyboardHeight ,minusContainerHeight)
                    } else if (lastVisibleDecorViewHeight + THRESHOLD_HEIGHT < visibleDecorViewHeight) {
                        setKeyboardView(0 ,false)
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight
            }
        })
    }

    private fun setKeyboardView(keyboardHeight: Int, minusContainerHeight: Boolean) {
        if (keyboardHeight > 0) {

            // The bullet bar appears only when KeyboardBulletNumber reports a bullet edit text as
            // selected. Otherwise an opening keyboard changes nothing here.
            if (KeyboardBulletNumber.selectBulletEditText) {
                val getNavViewHeight =
                if (nav_view.visibility == View.VISIBLE) {
                    nav_view.height
                } else {
                    0
                }

                // With a 120 px bullet bar and a visible 150 px bottom bar, the content gets a
                // bottom margin of -30. With the bottom bar hidden, it gets 120.
                setFragmentContainerMargins(bullet_container.height - getNavViewHeight)

                KeyboardBulletNumber.refreshEditText(true)

                val setMinusViewHeight =
                if (minusContainerHeight) {
                    bullet_container.height + 10
                } else {
                    0
                }

                val layoutParams = bullet_container.layoutParams as ConstraintLayout.LayoutParams
                // For example, with an 800 px keyboard and a 120 px bar on API 24 or later, the
                // margin is 800 - 130 = 670. Below API 24 it is the full 800.
                layoutParams.bottomMargin = keyboardHeight - setMinusViewHeight
                bullet_container.layoutParams = layoutParams
                bullet_container.visibility = View.VISIBLE
            }
        } else {
            // When the keyboard closes, the content margin is reset and the bullet bar is hidden.
            setFragmentContainerMargins(0)

            bullet_container.visibility = View.GONE
        }
    }

    private fun setFragmentContainerMargins(bottomMarginParam: Int) {
        // The existing params are changed in place, so requestLayout is needed for the new margin
        // to take effect.
        if (coordinator_layout_main.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = coordinator_layout_main.layoutParams as ViewGroup.MarginLayoutParams
            p.bottomMargin = bottomMarginParam
            coordinator_layout_main.requestLayout()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // -1112 marks that no tab was saved. Setting selectedItemId runs the item listener as a
        // tap would, and shouldForceSelect makes that listener navigate instead of popping back.
        val navId = savedInstanceState.getInt("currentNavId", -1112)
        if (navId != -1112) {
            shouldForceSelect = true
            nav_view.selectedItemId = navId
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onRestoreInstanceState to reselect the same tab.
        outState.putInt("currentNavId", nav_view.selectedItemId)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun loadFragment(navView: BottomNavigationView) {

        // Inside this listener, selectedItemId still holds the previously selected tab, so
        // comparing it with the tapped item detects a re-tap.
        navView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {

                R.id.navigation_today -> {
                    navController?.navigate(R.id.navigation_today)
                }
                R.id.navigation_goals -> {

                    // Re-tapping Goals pops back to the Goals root instead of pushing another
                    // copy, unless a forced select is pending.
                    if (navView.selectedItemId == R.id.navigation_goals && !shouldForceSelect) {
                        navController?.popBackStack(R.id.navigation_goals, false)
                    } else {
                        shouldForceSelect = false
                        if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.GoalsWizard.name) {
                            // In the goals flavor, the intro web page opens on top of Goals for
                            // the first two openings. With a stored count of 0, then 1, the page
                            // opens and the count becomes 1, then 2. From 2 on, only navigation
                            // happens.
                            if (openWebPageCount < 2) {
                                openWebPageCount++
                                val editor = sharedPref?.edit()
                                editor?.putInt(PREF_NAME, openWebPageCount)
                                editor?.apply()
                                navController?.navigate(R.id.navigation_goals)
                                openWebPage()
                            } else {
                                navController?.navigate(R.id.navigation_goals)
                            }
                        } else {
                            navController?.navigate(R.id.navigation_goals)
                        }
                    }
                }
                R.id.navigation_activities -> {
                    // Re-tapping Activities pops back to its root, the same way as Goals.
                    if (navView.selectedItemId == R.id.navigation_activities && !shouldForceSelect) {
                        navController?.popBackStack(R.id.navigation_activities, false)
                    } else {
                        shouldForceSelect = false
                        navController?.navigate(R.id.navigation_activities)
                    }
                }
                R.id.navigation_journal -> {
                    navController?.navigate(R.id.navigation_journal)
                }
                R.id.navigation_more -> {
                    navController?.navigate(R.id.navigation_more)
                }
                R.id.habits_routines_fragment -> {
                    navController?.navigate(R.id.habits_routines_fragment)
                }
            }
            // Returning true marks the tapped item as selected.
            return@setOnNavigationItemSelectedListener true
        }
    }

    fun showUpgradeOptionsPage() {
        // Hides the bottom bar and shows the upgrade fragment in its own container, replacing any
        // fragment already there.
        if (showUpgradeOptionsPage) {
            nav_view.visibility = View.GONE
            upgradeOptions = UpgradeOptionsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.upgrade_options_container, upgradeOptions!!).commit()
        }
    }

    fun removeUpgradeOptionsPage() {
        // Shows the bar again and removes the fragment if one was created.
        nav_view.visibility = View.VISIBLE
        if (upgradeOptions != null) {
            supportFragmentManager.beginTransaction().remove(upgradeOptions!!).commit()
        }
    }

    private fun openWebPage() {
        // The extras give WebActivity the title, page and video URLs and image for the goals
        // introduction.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", this.resources.getString(R.string.learn_more_title_goals))
        intent.putExtra("url", this.resources.getString(R.string.learn_more_url_goals))
        intent.putExtra("videoUrl", this.resources.getString(R.string.intro_my_goals_video_url))
        intent.putExtra("imageId", R.drawable.intro_my_goals)
        this.startActivity(intent)
    }

    fun forceSelectTab() {
        // Makes the next tab selection navigate even if that tab is already the selected one.
        shouldForceSelect = true
    }

    fun getBottomNav(): BottomNavigationView {
        return nav_view
    }

    override fun onStart() {
        showUpgradeOptionsPage = true
        super.onStart()
        // Reminders are rescheduled only while an account is signed in.
        if (Account.currentAccount() != null) {
            // selectedNotifyId comes from the launching intent, and 0 means none.
            val notifyId = intent.getIntExtra("selectedNotifyId", 0)

            checkOccurrenceReminders()
            checkRoutineReminders()
            checkGoalReminders()

            var usedAppCount = useAppSharedPref!!.getInt("usedAppCounter", 0)
            // A value of 3 increments usedAppCounter while the counter is at most 3, so the
            // counter stops at 4. For example, a stored 2 becomes 3.
            if (notifyId == 3 && usedAppCount <= 3) {
                usedAppCount++
                val editor = useAppSharedPref!!.edit()
                editor?.putInt("usedAppCounter", usedAppCount)
                editor?.apply()
            }

            // While the counter is below 3, every start schedules a use-app notification again. A
            // counter of 3 or more stops this.
            if (usedAppCount < 3) {
                createNotificationForUse()
            }
        }
    }

    override fun onStop() {
        updateTaskWidget()
        showUpgradeOptionsPage = false
        super.onStop()
        // Clearing the extra keeps the same intent from being counted again on the next onStart.
        intent.putExtra("selectedNotifyId", 0)
    }

    private fun updateTaskWidget() {
        runOnUiThread {
            // Asks the home-screen widget to refresh whenever the activity stops.
            WidgetProvider.sendRefreshBroadcast(this)
        }
    }

    private fun checkOccurrenceReminders() {
        // The empty default makes a first run count as an updated version too.
        val sharedPrefVersion = appVersionForReminderSharedPref!!.getString(APP_VERSION_PREF_NAME, "") ?: ""
        val currentVersion = getVersionName(this)
        var isUpdatedVersion = false
        if (sharedPrefVersion != currentVersion) {
            isUpdatedVersion = true
            val editor = appVersionForReminderSharedPref?.edit()
            editor?.putString(APP_VERSION_PREF_NAME, currentVersion)
            editor?.apply()
        }
        // Passes whether the app version changed since the last stored value, and stores the new
        // version first.
        checkTaskReminders(isUpdatedVersion)
    }

    private fun checkRoutineReminders() {
        // runBlocking holds the main thread, since onStart runs there, until the settings query
        // completes.
        runBlocking {
            val settings = Settings.get().await().firstOrNull()
            val calendarCurrent = Calendar.getInstance()

            // Without a settings row, the morning reminder defaults to 8:00 AM and the evening one
            // to 8:00 PM. Times that toTime cannot parse schedule nothing.
            val morningReminderTime = settings?.morningRoutineReminderTime ?: "8:00 AM"
            morningReminderTime.toTime()?.let { time ->
                val notifyTime = time.calendarWithTime()
                // A time still ahead is used as is; otherwise one day is added. For example, at
                // 9:00 an 8:00 AM reminder is set for tomorrow at 8:00.
                if (calendarCurrent.time.before(notifyTime.time)) {
                    checkMorningRoutineReminder(notifyTime.time)
                } else {
                    notifyTime.add(Calendar.DAY_OF_MONTH, 1)
                    checkMorningRoutineReminder(notifyTime.time)
                }
            }

            val eveningReminderTime = settings?.eveningRoutineReminderTime ?: "8:00 PM"
            eveningReminderTime.toTime()?.let { time ->
                val notifyTime = time.calendarWithTime()
                if (calendarCurrent.time.before(notifyTime.time)) {
                    checkEveningRoutineReminder(notifyTime.time)
                } else {
                    notifyTime.add(Calendar.DAY_OF_MONTH, 1)
                    checkEveningRoutineReminder(notifyTime.time)
                }
            }
        }
    }

    private fun createNotificationForUse() {
        // Maps the flavor to one of three application type names, and any unknown flavor becomes
        // GoalsWizard.
        val flavor = ApplicationUtil.getFlavor()
        val applicationType : String
        if (flavor == Wizard.ApplicationType.SuccessWizard.name) {
            applicationType = Wizard.ApplicationType.SuccessWizard.name
        } else if (flavor == Wizard.ApplicationType.ProductivityWizard.name) {
            applicationType = Wizard.ApplicationType.ProductivityWizard.name
        } else {
            applicationType = Wizard.ApplicationType.GoalsWizard.name
        }

        val calendarInstance = Calendar.getInstance()
        // The notification is aimed three days from now at the same clock time. For example, a
        // start on the 10th at 14:00 gives the 13th at 14:00.
        calendarInstance.add(Calendar.DAY_OF_MONTH, 3)
        checkUseAppNotification(applicationType, calendarInstance.time)
    }

    // region In-App Update
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for REQUEST_CODE_UPDATE are handled. Each of the three listed outcomes
        // shows its own toast, and other result codes show nothing.
        if (requestCode == REQUEST_CODE_UPDATE) {
            when (resultCode) {
                RESULT_OK -> Toast.makeText(this, getString(R.string.update_completed_successfully), Toast.LENGTH_SHORT).show()
                RESULT_CANCELED -> Toast.makeText(this, getString(R.string.update_canceled), Toast.LENGTH_SHORT).show()
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Toast.makeText(this, getString(R.string.update_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }
    //endregion

    override fun onBackPressed() {
        // While an upgrade fragment reference is held, back goes straight to the default handling.
        if (upgradeOptions != null) {
            super.onBackPressed()
        } else {
            // The timer and the stopwatch are pages of the timekeeper, itself inside the navigation host.
            fun allOf(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + allOf(it.childFragmentManager.fragments) }
            val fragments = allOf(supportFragmentManager.fragments)
            // Closing the timekeeper once is enough, so the search stops at the first timer or
            // stopwatch found anywhere in the fragment tree.
            for (fragment in fragments) {
                if (fragment is TimerFragment || fragment is StopwatchFragment) {
                    TimeKeeperController.onClose()
                    break
                }
            }

            val navController = NavHostFragment.findNavController(
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            )

            val currentDestinationId = navController.currentDestination?.id

            // Today is treated as the root page, so back there closes the activity instead of
            // popping the stack.
            if (currentDestinationId != R.id.navigation_today) {
                super.onBackPressed()
            } else {
                finish()
            }
        }
    }

    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // Any exception from unregistering is swallowed, so onDestroy still reaches super.
        try {
            unregisterReceiver(timeTickReceiver)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    internal fun showDeactivatedAccountPopup() {
        // The dialog cannot be cancelled, so OK is the only way to dismiss it. The message is
        // formatted with the current account's email, which may be null.
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
            .setTitle(R.string.account_status)
            .setMessage(
                getString(
                    R.string.deactivate_account_message,
                    Account.currentAccount()?.email))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // Logs out first, then restarts at the splash screen and closes this
                        // activity. On failure, the stack trace is printed and the user stays
                        // here.
                        Account.currentAccount()?.logOut()?.await()
                        startActivity(Intent(this@MainActivity, SplashActivity::class.java))
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.setCancelable(false)
        builder.create().show()
    }

    // region Pins Lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // Runs when the whole process comes to the foreground. While the calendar page is open,
        // the check is skipped and the picture flag is left as it is.
        if (!calendarPageIsOpen) {
            val getPinCode = PrefManager.getPinCode()
            // The picture-capture flag suppresses one prompt and is then cleared.
            if (!getPinCode.isNullOrEmpty() && isFromPictureCaptureScreen.not()) {
                showPinPage()
            }
            isFromPictureCaptureScreen = false
        }
    }

    private fun showPinPage() {
        // Avoids stacking a second PIN page when one is already the current destination.
        if (navController?.currentDestination?.id != R.id.setPinFragment) {
            val bundle = bundleOf(
                "screen_type" to SetPinType.Enter)

            navController?.navigate(R.id.setPinFragment, bundle)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
    }
    // endregion

    companion object {
        /**
         * Used both as the preferences file name and as the key of the web page count inside it.
         */
        const val PREF_NAME = "open_web_page"
        const val PRIVATE_MODE = 0

        const val APP_VERSION_PREF_NAME = "app_version_for_reminder"
        const val USE_APP_PREF_NAME = "app_version_for_reminder"

        const val REQUEST_CODE_UPDATE = 2001

        /**
         * Set from other screens, and read and cleared in onAppForegrounded.
         */
        var isFromPictureCaptureScreen: Boolean = false
        var calendarPageIsOpen: Boolean = false

        /**
         * Covers the minute tick, time zone changes and manual time changes. The filter is
         * registered for TimeTickReceiver in onCreate.
         */
        var timeTickIntent: IntentFilter? = IntentFilter()
        init {
            timeTickIntent?.addAction(Intent.ACTION_TIME_TICK);
            timeTickIntent?.addAction(Intent.ACTION_TIMEZONE_CHANGED)
            timeTickIntent?.addAction(Intent.ACTION_TIME_CHANGED)
        }
    }

    fun goToCalendarPage() {
        // While this flag is true, onAppForegrounded shows no PIN page.
        calendarPageIsOpen = true

        val intent = Intent(this, CalendarActivity::class.java)
        startActivity(intent)
    }

}
