/*
 * Builds and runs the flavor-dependent "More" screen, which is a list of account, app and support
 * entries with a collapsible set of advanced topics. The list builders run once in onViewCreated
 * and hand MoreAdapter a list of More sections; each tapped MoreItem comes back through
 * setOnMenuItemClickListener, which picks the action by matching the item's display name against
 * the same string resources. Most actions navigate within the nav graph. Free-plan users get an
 * upgrade dialog from openDialog for locked features. Per-topic visit counters are read from the
 * "quiz_score" preferences at view creation and written back on each tap, and support actions hand
 * off to the Freshchat SDK.
 */
package com.dorsafen.goalswizard.ui.main.more

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.Style
import com.dorsafen.goalswizard.dialogs.UsernameDialogFragment
import com.dorsafen.goalswizard.fragments.QuizScoreFragment
import com.dorsafen.goalswizard.manager.FreshchatManager
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.utils.ThemeUtils
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.More
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizardenums.CalendarsSyncState
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.sendEmail
import com.dorsafen.goalswizard.wizard.checkInternetConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as both the adapter's click listener and the username dialog's callback, so every tap and
 * every dialog result is handled here.
 */
class MoreFragment : BaseFragment(true), OnItemClickListener, UsernameDialogFragment.Callback {

    /**
     * Keys for the per-topic intro counters, stored as ints in the "quiz_score" preferences file.
     */
    companion object {
        const val CORE_VAL_PREF_NAME = "core_values"
        const val HABITS_PREF_NAME = "habits"
        const val DREAMS_PREF_NAME = "dreams"
        const val LIFE_PREF_NAME = "life_vision"
        const val SUPPORT_PREF_NAME = "support_team"
    }

    /**
     * Scoped to the host activity in onCreate, so the calendars screen reached from here reads the
     * same instance and the state set before navigating.
     */
    private lateinit var calendarViewModel: CalendarViewModel
    private var moreAdapter: MoreAdapter? = null
    /**
     * Per-topic counts of how many times the intro web page was opened; loaded in
     * getAdvancedWebPageCounts and bumped on each tap until they reach 2.
     */
    private var openCoreWebPageCount = 0
    private var openHabitsWebPageCount = 0
    private var openDreamsWebPageCount = 0
    private var openLifeWebPageCount = 0
    private var openSupportWebPageCount = 0
    private var sharedPref: SharedPreferences? = null
    /**
     * Zero until onCreate picks the flavor's menu resource; onCreateOptionsMenu inflates whatever
     * it holds.
     */
    private var menuId = 0
    /**
     * Set from the current account in onViewCreated; every plan check in the click handler reads
     * it, so clicks must come after view creation.
     */
    private lateinit var account: Account
    /**
     * "SW", "PW" or "GW" by flavor; used only as the FAQ tag filter for user guides.
     */
    private var appPrefix: String? = null

    /**
     * Account section rows, in display order. The names here are the keys the click handler
     * matches on, so a changed string must match in both places. The status row carries a crown
     * and the premium label, and the re-sync row has no arrow drawable.
     */
    private fun getAccountItemList(): List<MoreItem> {
        val context = ApplicationUtil.appContext!!
        return arrayOf(
                MoreItem(R.drawable.ic_account_state,
                        context.getString(R.string.account_status),
                        R.drawable.ic_crown,
                        context.getString(R.string.premium), R.color.text_color),
                MoreItem(R.drawable.ic_settings,
                        context.getString(R.string.account_settings),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_gift_friend,
                        context.getString(R.string.gift_a_friend_get_a_gift),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_export_data,
                        context.getString(R.string.export_data),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_re_sync_data,
                        context.getString(R.string.re_sync_data),
                        colorResId = R.color.text_color)
        ).filterNotNull()
    }

    /**
     * App section rows, chosen by flavor: SuccessWizard gets seven rows, ProductivityWizard six
     * (no reality check) and any other flavor eight, ending with the advanced-topics toggle. Each
     * "About" label joins "about" and the flavor's app name with one space. The click handler
     * builds the same three joined strings, so the spacing must stay identical.
     */
    private fun getAppItemList(): List<MoreItem> {
        val context = ApplicationUtil.appContext!!
        return when {
            ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name -> arrayOf(
                    MoreItem(R.drawable.ic_app_settings,
                            context.getString(R.string.app_settings),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_calendar_sync,
                            context.getString(R.string.calendar_sync),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_sharing_dashboard,
                            getString(R.string.sharing_dashboard),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_appearance,
                            context.getString(R.string.appearance),
                            theme = PrefManager.getTheme() ?: "", colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_daily_tips,
                            context.getString(R.string.daily_tips),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_reality_check,
                            context.getString(R.string.reality_check),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_about,
                            "${context.getString(R.string.about)} ${context.getString(R.string.success_app_name)}",
                            R.drawable.ic_direction, colorResId = R.color.text_color)
            ).filterNotNull()

            ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name -> arrayOf(
                    MoreItem(R.drawable.ic_app_settings,
                            context.getString(R.string.app_settings),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_calendar_sync,
                            context.getString(R.string.calendar_sync),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_sharing_dashboard,
                            getString(R.string.sharing_dashboard),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_appearance,
                            context.getString(R.string.appearance),
                            theme = PrefManager.getTheme() ?: "", colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_daily_tips,
                            context.getString(R.string.daily_tips),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_about,
                            "${context.getString(R.string.about)} ${context.getString(R.string.productivity_app_name)}",
                            R.drawable.ic_direction, colorResId = R.color.text_color)

            ).filterNotNull()

            else -> arrayOf(
                    MoreItem(R.drawable.ic_app_settings, context.getString(R.string.app_settings), R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_calendar_sync, context.getString(R.string.calendar_sync), R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_sharing_dashboard, getString(R.string.sharing_dashboard),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_appearance, context.getString(R.string.appearance),
                            theme = PrefManager.getTheme() ?: "", colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_daily_tips, context.getString(R.string.daily_tips), R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_reality_check, context.getString(R.string.reality_check), R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_about,
                            context.getString(R.string.about) + " " + context.getString(R.string.goals_app_name),
                            R.drawable.ic_direction, colorResId = R.color.text_color),
                    MoreItem(R.drawable.ic_icon_more_advanced_success_topics,
                            context.getString(R.string.advanced_success_topics_inline),
                            R.drawable.ic_direction_down, colorResId = R.color.text_blue)
            ).filterNotNull()
        }
    }

    /**
     * Advanced-topic rows, all blue with an arrow and no leading icon; getList attaches them only
     * to the App section.
     */
    private fun getAdvances(): List<MoreItem> {
        val context = ApplicationUtil.appContext!!
        return arrayOf(
                MoreItem(name = context.getString(R.string.core_values), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.habits), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.skills_amp_strengths), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.passion), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.dreams), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.life_vision), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue),
                MoreItem(name = context.getString(R.string.support_team), themeRes = R.drawable.ic_direction,
                        colorResId = R.color.text_blue)
        ).filterNotNull()
    }

    /**
     * Support section rows; each name has its own branch in the click handler.
     */
    private fun getSupportItemList(): List<MoreItem> {
        val context = ApplicationUtil.appContext!!
        return arrayOf(
                MoreItem(R.drawable.ic_send_question,
                        context.getString(R.string.send_a_question_or_comment),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_user_guides, context.getString(R.string.user_guides),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_online_support, context.getString(R.string.online_support),
                        R.drawable.ic_direction, colorResId = R.color.text_color),
                MoreItem(R.drawable.ic_personal_coaching_coupon,
                        context.getString(R.string.personal_coaching_coupon),
                        R.drawable.ic_direction, colorResId = R.color.text_color)
        ).filterNotNull()
    }

    /**
     * Three sections in fixed order: Account, App and Support. Only App gets a non-empty second
     * list (the advanced topics); the other two pass emptyList().
     */
    private fun getList(): List<More> {
        val context = ApplicationUtil.appContext!!
        return arrayOf(
                More(context.getString(R.string.account_name), getAccountItemList(), emptyList()),
                More(context.getString(R.string.app), getAppItemList(), getAdvances()),
                More(context.getString(R.string.support), getSupportItemList(), emptyList())
        ).filterNotNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's options menu callbacks below would not run.
        setHasOptionsMenu(true)
        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        // SuccessWizard shows the back menu; every other flavor inflates R.menu.nun instead.
        menuId = if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) R.menu.back else R.menu.nun
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // SuccessWizard titles the screen "settings and support"; the other flavors use "more".
        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
            setTitle(R.string.settings_and_support_fragment_title)
        } else {
            setTitle(R.string.more)
        }
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only GoalsWizard and ProductivityWizard intercept the hardware back key. The root view
        // must be focusable in touch mode and hold focus, or it would receive no key events.
        if (ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name
                || ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
            getView()?.apply {
                isFocusableInTouchMode = true
                requestFocus()
                // Back pops to the Today destination, with false keeping Today on the stack, and
                // returns true so the activity does not also handle the key. Any other key returns
                // false and passes through.
                setOnKeyListener { _, i, _ ->
                    if (i == KeyEvent.KEYCODE_BACK) {
                        navController?.popBackStack(R.id.navigation_today, false)
                        true
                    } else false
                }
            }
        }

        val moreList = view.findViewById<RecyclerView>(R.id.fragment_more_rv)
        // The non-null assertion makes a missing current account throw here; the plan checks later
        // depend on this field.
        account = Account.currentAccount()!!
        // Must be assigned before getAdvancedWebPageCounts, which dereferences sharedPref with
        // non-null assertions.
        sharedPref = requireActivity().getSharedPreferences("quiz_score", QuizScoreFragment.PRIVATE_MODE)
        getAdvancedWebPageCounts()
        // The adapter is built only while a context exists; if context is null, moreAdapter stays
        // null and the list gets no adapter.
        moreAdapter = context?.let { MoreAdapter(it) }
        // Passes this fragment as the listener, so every row tap arrives in
        // setOnMenuItemClickListener.
        moreAdapter?.setMoreData(getList(), this@MoreFragment)
        appPrefix = if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) "SW"
        else if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) "PW" else "GW"
        moreList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        moreList.adapter = moreAdapter
        // Each sync-state change redraws the whole list. The work is posted to the main dispatcher
        // because adapter updates must run on the UI thread, and the safe call skips it once
        // onDestroyView has cleared moreAdapter.
        Wizard.getInstance().syncController.setOnSyncStateListener { _, _ ->
            GlobalScope.launch(Dispatchers.Main) {
                moreAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads the five counters, defaulting to 0 for keys never written, so a fresh install shows
     * each topic's intro twice.
     */
    private fun getAdvancedWebPageCounts() {
        openCoreWebPageCount = sharedPref!!.getInt(CORE_VAL_PREF_NAME, 0)
        openHabitsWebPageCount = sharedPref!!.getInt(HABITS_PREF_NAME, 0)
        openDreamsWebPageCount = sharedPref!!.getInt(DREAMS_PREF_NAME, 0)
        openLifeWebPageCount = sharedPref!!.getInt(LIFE_PREF_NAME, 0)
        openSupportWebPageCount = sharedPref!!.getInt(SUPPORT_PREF_NAME, 0)
    }

    /**
     * Dispatches purely on the item's display text, compared against strings resolved from
     * resources at click time. An item whose name matches no branch is ignored.
     */
    override fun setOnMenuItemClickListener(moreItem: MoreItem) {
        when (moreItem.name) {
            getString(R.string.account_status) -> {
                // Premium accounts just get a congratulations dialog. Any other plan must pass the
                // connectivity check before it can open the account status screen.
                when (account.plan) {
                    Account.Plan.Premium -> {
                        showDialog(requireContext(),
                                getString(R.string.subscription_congratulations_message,
                                        ApplicationUtil.getString().appNamePremium()))
                    }
                    else -> {
                        try {
                            // This check signals no network by throwing WizardException, which the
                            // catch below turns into the network-unavailable dialog, so navigation
                            // happens only when it returns normally.
                            checkInternetConnection(requireContext())
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_accountStatusFragment)
                        } catch (e: WizardException) {
                            showDialog(requireContext(), getString(R.string.error_message_network_unavailable))
                        }
                    }
                }
            }
            getString(R.string.gift_a_friend_get_a_gift) -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_friendGiftFragment)
            getString(R.string.account_settings) -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_accountSettingsFragment)
            // Free accounts get the export upgrade dialog; every other plan opens the export
            // screen.
            getString(R.string.export_data) -> when (account.plan) {
                Account.Plan.Free -> openDialog("Export")
                else -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_exportDataFragment)
            }
            getString(R.string.re_sync_data) -> {
                // Starts a forced sync. The listener registered in onViewCreated then refreshes
                // the list as the sync state changes.
                Wizard.getInstance().forceSync()
            }
            getString(R.string.app_settings) -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_appSettingsFragment)
            getString(R.string.calendar_sync) -> {
                // Sets the shared view model's mode before navigating, so the calendars screen
                // opens in import/export mode.
                calendarViewModel.state = CalendarsSyncState.ImportExport
                navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_calendarsFragment)
            }
            getString(R.string.sharing_dashboard) -> {
                when (account.plan) {
                    // Sharing is the one gate that checks for Premium rather than Free: any
                    // non-Premium plan gets the "Share" dialog.
                    Account.Plan.Premium -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_dashboardTipsFragment)
                    else -> openDialog("Share")
                }
            }
            getString(R.string.appearance) -> {
                // When ThemeUtils.setTheme returns false the activity is recreated. Either way the
                // status bar style is then reapplied for the current activity.
                if (!ThemeUtils.setTheme(requireContext())) {
                    requireActivity().recreate()
                }
                Style.statusBarLightMode(requireActivity())
            }
            getString(R.string.daily_tips) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Daily")
                    else -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_dailyTipsFragment)
                }
            }
            getString(R.string.reality_check) -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_realityCheckFragment)
            // Matches all three flavor "About" labels, each built exactly as in getAppItemList, so
            // a tap reaches the about screen whichever flavor built the list.
            getString(R.string.about) + " " + getString(R.string.success_app_name),
            getString(R.string.about) + " " + getString(R.string.productivity_app_name),
            getString(R.string.about) + " " + getString(R.string.goals_app_name) ->
                navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_aboutFragment)

            // For Core Values, Habits, Dreams, Life Vision and Support Team, Free accounts get the
            // "Message" upgrade dialog. Paid accounts always open the topic screen, and also get
            // the intro web page while that topic's counter is below 2.
            getString(R.string.core_values) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> {
                        // The intro web page is also shown on the first two visits
                        if (openCoreWebPageCount < 2) {
                            // The counter goes up before it is saved. With apply() the write is
                            // asynchronous, and the next view creation reads it back. Worked
                            // count: 0 becomes 1 (intro shown), 1 becomes 2 (intro shown), and at
                            // 2 only the screen opens.
                            openCoreWebPageCount++
                            val editor = sharedPref?.edit()
                            editor?.putInt(CORE_VAL_PREF_NAME, openCoreWebPageCount)
                            editor?.apply()
                            // Navigation runs before the web activity starts, so the topic screen
                            // is already the current destination underneath the intro.
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_prioritiesFragment)
                            openWebPage(
                                    resources.getString(R.string.learn_more_title_identify_your_values),
                                    resources.getString(R.string.learn_more_url_identify_your_values),
                                    resources.getString(R.string.learn_more_video_url_identify_your_values),
                                    R.drawable.intro_identify_your_values
                            )
                        } else {
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_prioritiesFragment)
                        }
                    }
                }
            }

            getString(R.string.habits) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> {
                        // Same two-visit rule as core values, kept separately under
                        // HABITS_PREF_NAME.
                        if (openHabitsWebPageCount < 2) {
                            openHabitsWebPageCount++
                            val editor = sharedPref?.edit()
                            editor?.putInt(HABITS_PREF_NAME, openHabitsWebPageCount)
                            editor?.apply()
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_habitsFragment)
                            openWebPage(
                                    resources.getString(R.string.learn_more_title_notice_your_habits),
                                    resources.getString(R.string.learn_more_url_notice_your_habits),
                                    resources.getString(R.string.learn_more_video_url_notice_your_habits),
                                    R.drawable.intro_notice_your_habits
                            )
                        } else {
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_habitsFragment)
                        }
                    }
                }
            }

            // Skills and Passion have no intro counter: Free accounts get the dialog and every
            // other plan goes straight to the screen.
            getString(R.string.skills_amp_strengths) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_skillsFragment)
                }
            }

            getString(R.string.passion) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_passionFragment)
                }
            }

            getString(R.string.dreams) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> {
                        if (openDreamsWebPageCount < 2) {
                            openDreamsWebPageCount++
                            val editor = sharedPref?.edit()
                            editor?.putInt(DREAMS_PREF_NAME, openDreamsWebPageCount)
                            editor?.apply()
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_dreamsFragment)
                            openWebPage(
                                    resources.getString(R.string.learn_more_title_realize_your_dreams),
                                    resources.getString(R.string.learn_more_url_realize_your_dreams),
                                    resources.getString(R.string.learn_more_video_url_realize_your_dreams),
                                    R.drawable.intro_realize_your_dreams
                            )
                        } else {
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_dreamsFragment)
                        }
                    }
                }
            }

            getString(R.string.life_vision) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> {
                        if (openLifeWebPageCount < 2) {
                            openLifeWebPageCount++
                            val editor = sharedPref?.edit()
                            editor?.putInt(LIFE_PREF_NAME, openLifeWebPageCount)
                            editor?.apply()
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_lifeVisionFragment)
                            openWebPage(
                                    resources.getString(R.string.learn_more_title_visualize_your_future),
                                    resources.getString(R.string.learn_more_url_visualize_your_future),
                                    resources.getString(R.string.learn_more_video_url_visualize_your_future),
                                    R.drawable.intro_visualize_your_future
                            )
                        } else {
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_lifeVisionFragment)
                        }
                    }
                }
            }

            getString(R.string.support_team) -> {
                when (account.plan) {
                    Account.Plan.Free -> openDialog("Message")
                    else -> {
                        if (openSupportWebPageCount < 2) {
                            openSupportWebPageCount++
                            val editor = sharedPref?.edit()
                            editor?.putInt(SUPPORT_PREF_NAME, openSupportWebPageCount)
                            editor?.apply()
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_supportTeamFragment)
                            openWebPage(
                                    resources.getString(R.string.learn_more_title_accountability_buddy),
                                    resources.getString(R.string.learn_more_url_accountability_buddy),
                                    resources.getString(R.string.learn_more_video_url_accountability_buddy),
                                    R.drawable.intro_accountability_buddy
                            )
                        } else {
                            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_supportTeamFragment)
                        }
                    }
                }
            }

            getString(R.string.send_a_question_or_comment) -> {
                // The local account shadows the field and is re-read here. A missing account
                // leaves email and status as empty strings instead of failing.
                val version = Wizard.getInstance().versionCode
                val account = Account.currentAccount()
                val email = account?.email ?: ""
                val status = account?.plan?.name ?: ""

                // The body begins with two blank lines, then one "label: value" line each for app
                // version, email, plan name, device type and OS release.
                val body =
                        "\n\n App Version: $version" +
                                " \nAccount Email: $email" +
                                " \nStatus: $status" +
                                " \nDevice Type: Android" +
                                " \nOS Version: ${Build.VERSION.RELEASE}"
                // Subject is the flavor's app name followed by " Feedback".
                sendEmail(requireContext(), "contact@app.example", "${ApplicationUtil.getString().appName()} Feedback", body)
            }

            getString(R.string.user_guides) -> {
                // The SDK manager gets the current context and registers before the FAQ screen
                // opens.
                FreshchatManager.getInstance().apply {
                    setContext(requireContext())
                    register()
                }
                // Shows only FAQs tagged with this flavor's prefix, under the "User Guides"
                // category filter.
                val options = FaqOptions()
                        .filterByTags(listOf(appPrefix), "User Guides", FaqOptions.FilterType.CATEGORY)
                Freshchat.showFAQs(requireContext(), options)
            }

            // With a stored username, conversations open directly. Otherwise the username dialog
            // is shown, and its callbacks below open conversations. Any exception along the way
            // also falls back to the dialog.
            getString(R.string.online_support) -> {
                try {
                    val freshChatManager = FreshchatManager.getInstance().apply {
                        setContext(requireContext())
                    }
                    if (freshChatManager.hasUsername()) {
                        showFreshchatConversations()
                    } else {
                        UsernameDialogFragment().apply {
                            callback = this@MoreFragment
                            show(requireActivity().supportFragmentManager, "UsernameDialogFragment")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    UsernameDialogFragment().apply {
                        callback = this@MoreFragment
                        show(requireActivity().supportFragmentManager, "UsernameDialogFragment")
                    }
                }
            }

            getString(R.string.personal_coaching_coupon) -> {
                // Opens the coupon page through an ACTION_VIEW intent, which leaves the choice of
                // app to the system.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://partner.example")))
            }
        }
    }

    /**
     * Starts WebActivity with four extras under the keys "title", "url", "videoUrl" and "imageId";
     * the image is passed as a drawable resource id.
     */
    private fun openWebPage(title: String, url: String, videoUrl: String, previewImg: Int) {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("imageId", previewImg)
        startActivity(intent)
    }

    /**
     * Dialog callback: a null username is replaced by a single space, the same default
     * showFreshchatConversations uses.
     */
    override fun onChange(username: String?) {
        showFreshchatConversations(username ?: " ")
    }

    /**
     * Cancelling the username dialog still opens conversations, registering with the default
     * single-space name.
     */
    override fun onCancel() {
        showFreshchatConversations()
    }

    /**
     * Registers with the given name before showing conversations; callers that pass nothing
     * register " ".
     */
    private fun showFreshchatConversations(username: String = " ") {
        FreshchatManager.getInstance().register(username)
        Freshchat.showConversations(requireContext())
    }

    /**
     * Inflates the resource chosen in onCreate: back for SuccessWizard, nun otherwise.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    /**
     * Only the back item acts, popping one destination. The method returns true for every item, so
     * no item selection reaches other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }

    /**
     * Shows the non-cancelable upgrade dialog. The from key picks the message: "Message", "Daily"
     * and "Export" fill in the advanced-or-premium text, while "Share" fills in the premium app
     * name. Any other key leaves the message null.
     */
    private fun openDialog(from: String) {
        val advancedOrPremium = ApplicationUtil.getString().advancedOrPremium()
        val message = when (from) {
            "Message" -> {
                getString(R.string.advanced_section_limit, advancedOrPremium)
            }
            "Daily" -> {
                getString(R.string.daily_tips_limit, advancedOrPremium)
            }
            "Share" -> {
                getString(R.string.share_dashboard_access, ApplicationUtil.getString().appNamePremium())
            }
            "Export" -> {
                getString(R.string.export_data_limit, advancedOrPremium)
            }
            else -> null
        }
        // Wrapped in AlertDialogCustom so the dialog takes that style rather than the fragment's
        // theme.
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        builder.setTitle(ApplicationUtil.getString().appNamePro())
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { _, _ -> }
                .setCancelable(false)
        val alertDialog = builder.create()
        // Setting BUTTON_POSITIVE after create replaces the builder's no-op OK. Pressing the
        // system "OK" label therefore opens the account status screen and then dismisses the
        // dialog.
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                resources.getString(android.R.string.ok)
        ) { _, _ ->
            navigateToFragment(R.id.navigation_more, R.id.moreFragment_to_accountStatusFragment)
            alertDialog.dismiss()
        }
        // With setCancelable(false), back or an outside tap cannot close it; only the positive
        // button does.
        alertDialog.show()
    }

    override fun onDestroyView() {
        // Cleared before super so any later sync callback finds no adapter to notify.
        moreAdapter = null
        super.onDestroyView()
    }

    /**
     * The fixed name "More" is supplied to BaseFragment for this screen's event.
     */
    override fun getScreenEventName(): String = "More"
}
