/*
 * Robolectric tests that drive the More tab and the screens it opens, each starting from
 * signedInOnMore, which signs up and logs in a fresh account, launches the app and selects the
 * More tab. The tests move through the screens with AccountRun's click, type, press and waitFor
 * helpers, and track where they are with destination and back. They then check the navigation
 * destination, view state, records stored through Settings or Account, the server's outbox, or the
 * activity Robolectric records as started. Each test uses its own e-mail address.
 */
package com.dorsafen.goalswizard.more

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.appcompat.widget.SwitchCompat
import android.widget.RadioButton
import android.widget.TextView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.dialogMessage
import com.dorsafen.goalswizard.account.AccountRun.press
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.language.LocaleManager
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.more.MoreRun.back
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.more.MoreRun.signedInOnMore
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoreTest {

    @Test
    fun theMoreMenuOpensEachOfItsEntries() {
        val main = signedInOnMore("menu.user@example.com", Account.Plan.Premium)
        // Each pair holds a row's text resource and the destination that tapping that text must
        // reach.
        val entries = listOf(
            R.string.account_settings to R.id.account_settings_fragment,
            R.string.export_data to R.id.exportDataFragment,
            R.string.app_settings to R.id.app_settings_fragment,
            R.string.daily_tips to R.id.dailyTipsFragment,
            R.string.reality_check to R.id.reality_check_fragment)
        for ((text, screen) in entries) {
            clickText(main, main.getString(text))
            // The entry's text is the assertion message, so a failure names the entry that went to
            // the wrong screen.
            assertEquals(main.getString(text), screen, destination(main))
            // Popping back to More is needed because the next clickText searches the visible
            // views, and those belong to the screen just opened.
            back(main)
        }
        // The About row's text is the two strings joined by one space, and it must match exactly
        // for clickText to find the row.
        clickText(main, main.getString(R.string.about) + " " + main.getString(R.string.goals_app_name))
        assertEquals(R.id.about_fragment, destination(main))
        assertTrue(main.findViewById<TextView>(R.id.app_version_tv).text.isNotEmpty())
    }

    @Test
    fun eMailAndPasswordChangeOnTheServerAfterTheRefusedTries() {
        // The default Free plan is enough here, because account settings is not gated by plan.
        val main = signedInOnMore("change.user@example.com")
        clickText(main, main.getString(R.string.account_settings))
        click(main, R.id.account_settings_email)
        // A value with no @ and no domain is refused, and the error text appears while the screen
        // stays open.
        type(main, R.id.change_new_email_et, "not-an-email")
        click(main, R.id.change_email_btn)
        waitFor("the e-mail error") { main.findViewById<TextView>(R.id.email_error_tv).text == "Please enter a valid email address" }
        type(main, R.id.change_new_email_et, "changed.user@example.com")
        click(main, R.id.change_email_btn)
        // An accepted address sends the user back to account settings, which is how the test knows
        // the change went through.
        waitFor("account settings") { destination(main) == R.id.account_settings_fragment }

        click(main, R.id.account_settings_psw)
        type(main, R.id.change_password_old, "secret1")
        type(main, R.id.change_password_new, "secret2")
        // The two new-password fields differ, so the mismatch error shows and the change screen
        // stays open.
        type(main, R.id.change_password_new_replace, "secret3")
        click(main, R.id.change_psw_btn)
        waitFor("the mismatch error") { main.findViewById<TextView>(R.id.new_repew_error_tv).text.isNotEmpty() }
        assertEquals(R.id.changePasswordFragment, destination(main))
        // The repeat field is corrected first, so the next refusal can only come from the old
        // password.
        type(main, R.id.change_password_new_replace, "secret2")
        // A wrong old password is refused and the screen stays.
        type(main, R.id.change_password_old, "wrong1")
        click(main, R.id.change_psw_btn)
        waitFor("the old password's error") { main.findViewById<TextView>(R.id.old_psw_error_tv).text == "Invalid email or password" }
        assertEquals(R.id.changePasswordFragment, destination(main))
        type(main, R.id.change_password_old, "secret1")
        click(main, R.id.change_psw_btn)
        waitFor("account settings") { destination(main) == R.id.account_settings_fragment }

        // The server now knows the user by the new address and password.
        click(main, R.id.logout_btn)
        // Logging out starts SplashActivity. nextStartedActivity removes the queued intent it
        // returns, so waitFor polls until that intent is recorded.
        waitFor("the start") { shadowOf(main).nextStartedActivity?.component?.className == SplashActivity::class.java.name }
        // This logs in with the changed address and the second password, the pair accepted in the
        // steps above.
        runBlocking { Account.logIn("changed.user@example.com", "secret2", null).await() }
    }

    @Test
    fun deactivatingTheAccountReturnsToTheStart() {
        val main = signedInOnMore("leaving.user@example.com")
        clickText(main, main.getString(R.string.account_settings))
        // The delete text opens a confirmation dialog, and its positive button confirms the
        // deactivation.
        click(main, R.id.account_delete_tv)
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor("the start") { shadowOf(main).nextStartedActivity?.component?.className == SplashActivity::class.java.name }
        assertTrue(main.isFinishing)
        // The app is started again from the launcher to see what a signed-out user gets.
        val next = AccountRun.launch()
        // The first launch's preview and the later launches' setup both show the setup screen.
        assertTrue(destination(next) in listOf(R.id.preview_fragment, R.id.setup_fragment))
        assertTrue(next.findViewById<android.view.View>(R.id.setup_login_btn).isShown)
    }

    @Test
    fun theSettingsChosenAreKeptAfterARestart() {
        val first = signedInOnMore("settings.user@example.com")
        // The theme is read before Appearance is tapped, so that after the relaunch the test can
        // show the change was kept.
        val themeBefore = PrefManager.getTheme()
        clickText(first, first.getString(R.string.appearance))
        // The new theme recreates the activity.
        val main = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it is com.dorsafen.goalswizard.ui.main.MainActivity }
        clickText(main, main.getString(R.string.app_settings))
        click(main, R.id.firstDayOfTheWeekContainer)
        // The first_day_week_rb_tree option is picked here, and it is checked again after the
        // relaunch.
        click(main, R.id.first_day_week_rb_tree)
        back(main)
        click(main, R.id.notification_container)
        click(main, R.id.morningRoutineContainer)
        // The newest TimePickerDialog is the one this tap opened. updateTime(7, 15) sets the
        // picker to hour 7, minute 15, which the screen shows as "7:15 AM".
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<TimePickerDialog>().last().apply { updateTime(7, 15) }
        AccountRun.tap("the time's OK") { picker.getButton(DialogInterface.BUTTON_POSITIVE) }
        assertEquals("7:15 AM", main.findViewById<TextView>(R.id.appSettingsMorningRoutineTimer).text.toString())
        // The choice is stored in the background; the app is started again once it is.
        waitFor("the stored time") { runBlocking { Settings.get().await() }.firstOrNull()?.morningRoutineReminderTime == "7:15 AM" }

        val next = AccountRun.launch()
        assertTrue(themeBefore != PrefManager.getTheme())
        // After a launch the app lands on Today, as signedInOnMore waits for, so the More tab is
        // selected by hand.
        next.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)
            .selectedItemId = R.id.navigation_more
        waitFor("More") { destination(next) == R.id.navigation_more }
        clickText(next, next.getString(R.string.app_settings))
        click(next, R.id.firstDayOfTheWeekContainer)
        assertTrue(next.findViewById<RadioButton>(R.id.first_day_week_rb_tree).isChecked)
        back(next)
        click(next, R.id.notification_container)
        // The time is polled because the screen fills this field in after it opens.
        waitFor("the kept time") { next.findViewById<TextView>(R.id.appSettingsMorningRoutineTimer).text == "7:15 AM" }
    }

    @Test
    fun aTipRefusedWhileOnlineIsNotBlamedOnTheNetwork() {
        val main = signedInOnMore("tips.user@example.com", Account.Plan.Premium)
        // The session has run out on the server: the tip is refused though the device is online.
        Account.currentAccount()!!.sessionToken = "expired"
        // Toasts are cleared so the null check below only sees toasts shown after this point.
        ShadowToast.reset()
        clickText(main, main.getString(R.string.daily_tips))
        waitFor("More again") { destination(main) == R.id.navigation_more }
        // No toast of any kind is shown, so the refusal is not reported as a network failure.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dailyTipsRefusedOnTheFreePlanShowOffOnReturn() {
        val main = signedInOnMore("free.tips.user@example.com")
        clickText(main, main.getString(R.string.app_settings))
        // The test waits until the stored settings are on screen, shown by the banner switch being
        // checked, so the next tap acts on the loaded state.
        waitFor("the stored banners") { main.findViewById<SwitchCompat>(R.id.appSettingsMotivationBannerSwitch).isChecked }
        // On the Free plan, turning on daily tips opens the account status screen instead of
        // turning the switch on.
        click(main, R.id.appSettingsDailyTipsSwitch)
        waitFor("the account status") { destination(main) == R.id.account_status_fragment }
        back(main)
        waitFor("app settings") { destination(main) == R.id.app_settings_fragment }
        // When the user returns, the switch stays off because the plan refused it.
        assertFalse(main.findViewById<SwitchCompat>(R.id.appSettingsDailyTipsSwitch).isChecked)
    }

    @Test
    fun anotherLanguageChangesTheTexts() {
        val main = signedInOnMore("language.user@example.com")
        clickText(main, main.getString(R.string.app_settings))
        click(main, R.id.language_container)
        // Español, the list's second row
        AccountRun.tap("Español") { ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(R.id.settings_dialog_list_view).getChildAt(1) }
        press(DialogInterface.BUTTON_POSITIVE)
        // The positive button brings up a second dialog whose title asks for the app to be
        // refreshed.
        assertEquals(main.getString(R.string.refresh_app),
            ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // The dialog's OK stores the language and then ends the process for a fresh start, which
        // would end the test's JVM too: the test stores it the same way and starts the app again.
        LocaleManager.setAppLanguage(main, "es")
        val next = AccountRun.launch()
        // "Más" is the More tab's label under the Spanish texts.
        assertTrue(visibleTexts(next).contains("Más"))
    }

    @Test
    fun tagsAreAddedRenamedAndDeleted() {
        val main = signedInOnMore("tags.user@example.com")
        // The ViewModel is scoped to the activity, so the tags screen gets this same instance and
        // the entry set below.
        val tagsViewModel = androidx.lifecycle.ViewModelProvider(main as androidx.fragment.app.FragmentActivity)
            .get(com.dorsafen.goalswizard.viewmodels.TagsViewModel::class.java)
        // The diary editor hands its entry to the tags screen this way before it opens it.
        tagsViewModel.taskLiveData.value = com.dorsafen.goalswizard.wizard.database.models.Diary()
        androidx.navigation.Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.tagsFragment)
        ShadowLooper.idleMainLooper()

        type(main, R.id.et_tag, "Family")
        // Tapping the field's end drawable adds the typed text as a tag.
        MoreRun.tapEndDrawable(main, R.id.et_tag)
        val chips = main.findViewById<ChipGroup>(R.id.cg_tags)
        waitFor("the new tag") { chips.childCount == 1 }
        val chip = chips.getChildAt(0).findViewById<Chip>(R.id.chip_container)
        assertEquals("Family", chip.text.toString())
        // A newly added tag shows up already checked.
        assertTrue(chip.isChecked)

        // The tag's editor is a dialog fragment: its views are in the dialog's window.
        fun editor() = main.supportFragmentManager
            .findFragmentByTag("EditTagDialogFragment")?.view
        // The chip's close icon opens the tag's editor rather than deleting the tag.
        AccountRun.onScreen("the tag") { chip }.performCloseIconClick()
        ShadowLooper.idleMainLooper()
        // The editor shows up with the tag's current name filled in.
        waitFor("the tag's editor") { editor()?.findViewById<EditText>(R.id.et_name)?.text.toString() == "Family" }
        editor()!!.findViewById<EditText>(R.id.et_name).setText("Friends")
        AccountRun.tap("the tag's save") { editor()?.findViewById(R.id.tv_save) }
        // The chip is looked up again, with an empty-string fallback, because the group's child
        // may be rebuilt or briefly missing.
        waitFor("the renamed tag") { (chips.getChildAt(0)?.findViewById<Chip>(R.id.chip_container)?.text ?: "") == "Friends" }

        AccountRun.onScreen("the tag") { chips.getChildAt(0)?.findViewById<Chip>(R.id.chip_container) }.performCloseIconClick()
        waitFor("the tag's editor") { editor() != null }
        AccountRun.tap("the tag's delete") { editor()?.findViewById(R.id.tv_delete) }
        // Deleting from the editor leaves the chip group empty.
        waitFor("no tag") { chips.childCount == 0 }
    }

    @Test
    fun exportDataSendsItsRequestToTheServer() {
        val main = signedInOnMore("export.user@example.com", Account.Plan.Premium)
        clickText(main, main.getString(R.string.export_data))
        // The toolbar's export item opens a confirmation, and its positive button sends the
        // request.
        menu(main, R.id.export)
        press(DialogInterface.BUTTON_POSITIVE)
        // The server's outbox must hold a mail to the user with the export-pdf subject, and the
        // confirmation dialog shows after it.
        waitFor("the export mail") { AccountRun.server().outbox.any { it.to == "export.user@example.com" && it.subject == "export-pdf" } }
        waitFor("the confirmation") { dialogMessage() == main.getString(R.string.data_export_message) }
    }
}
