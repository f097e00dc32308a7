package com.dorsafen.goalswizard.account

import android.app.Activity
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.destination
import com.dorsafen.goalswizard.account.AccountRun.dialogMessage
import com.dorsafen.goalswizard.account.AccountRun.launch
import com.dorsafen.goalswizard.account.AccountRun.press
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import androidx.appcompat.widget.SwitchCompat
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Test
    fun newUserSignsUpAfterAMalformedEmailIsRefused() {
        val main = launch()
        click(main, R.id.sign_up_container)
        assertEquals(R.id.sign_up_fragment, destination(main))

        type(main, R.id.sign_up_email_et, "not-an-email")
        type(main, R.id.sign_up_password_et, "secret1")
        type(main, R.id.sign_up_re_password_et, "secret1")
        click(main, R.id.sign_up_btn)
        press(DialogInterface.BUTTON_POSITIVE) // "Create an account with this e-mail address?"
        // The message is matched whole; while no dialog is showing, dialogMessage gives null, so
        // the wait goes on.
        waitFor("the e-mail error") { dialogMessage() == "Please enter a valid email address" }
        press(DialogInterface.BUTTON_POSITIVE)

        // The passwords typed above stay in their fields, so only the address is typed again.
        type(main, R.id.sign_up_email_et, "new.user@example.com")
        click(main, R.id.sign_up_btn)
        press(DialogInterface.BUTTON_POSITIVE)
        // Success is read from the sign-up button, whose text changes to the account_created
        // string.
        waitFor("the new account") {
            main.findViewById<Button>(R.id.sign_up_btn).text == main.getString(R.string.account_created)
        }
        // A new GoalsWizard user goes on to the intro of the onboarding.
        val intro = shadowOf(main).nextStartedActivity
        // The intro is an explicit intent to WebActivity carrying the page's address under its
        // "url" extra.
        assertEquals(WebActivity::class.java.name, intro.component!!.className)
        assertEquals(main.getString(R.string.intro_url), intro.getStringExtra("url"))
    }

    @Test
    fun userLogsInAfterAWrongPasswordIsRefused() {
        val main = launch()
        runBlocking { Account.signUp("login.user@example.com", "secret1").await() }
        click(main, R.id.setup_login_btn)

        type(main, R.id.login_email_et, "login.user@example.com")
        type(main, R.id.login_password_et, "wrong-password")
        click(main, R.id.btn_login)
        // Only part of the server's message is matched, so text around it does not matter.
        waitFor("the server's error") { dialogMessage()?.contains("Invalid email or password") == true }
        press(DialogInterface.BUTTON_POSITIVE)

        type(main, R.id.login_password_et, "secret1")
        click(main, R.id.btn_login)
        // Reaching Today is the sign that the second log-in was accepted.
        waitFor("Today") { destination(main) == R.id.navigation_today }
    }

    /** A user of [email] on the Forgot password screen, reached from the log-in screen, with the address typed. */
    private fun forgotPassword(email: String): Activity {
        val main = launch()
        runBlocking { Account.signUp(email, "secret1").await() }
        click(main, R.id.setup_login_btn)
        click(main, R.id.forgot_psw_tv)
        // click idles the main looper, so the navigation has already happened when this is
        // checked.
        assertEquals(R.id.forgot_fragment, destination(main))
        type(main, R.id.forgot_email_et, email)
        return main
    }

    @Test
    fun forgotPasswordSendsTheReset() {
        val main = forgotPassword("forgot.user@example.com")
        click(main, R.id.btn_reset_psw)
        waitFor("the confirmation") { dialogMessage() == main.getString(R.string.password_sent) }
        assertTrue(AccountRun.server().outbox.any { it.to == "forgot.user@example.com" })
    }

    @Test
    fun leavingForgotPasswordBeforeTheResetIsAnsweredKeepsTheAppRunning() {
        val main = forgotPassword("forgot.leave@example.com")
        // What the app throws outside a test's call (a crash that would close it) is kept here.
        val crashes = mutableListOf<Throwable>()
        // Only this thread's handler is swapped; the finally block puts the old one back even when
        // a wait times out.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            click(main, R.id.btn_reset_psw)
            // Back at once, while the reset is still on its way.
            (main as androidx.fragment.app.FragmentActivity).onBackPressedDispatcher.onBackPressed()
            // Pending transactions are run now, so the Forgot password screen is gone before the
            // server answers.
            main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.executePendingTransactions()
            // A mail in the outbox shows that the request reached the server before the screen was
            // left.
            waitFor("the reset sent") { AccountRun.server().outbox.any { it.to == "forgot.leave@example.com" } }
            val answered = System.currentTimeMillis() + 2_000
            // At 50 ms a round, this is about 40 rounds of idling, well inside waitFor's 30 s, so
            // a late answer reaches the app after its screen is gone.
            waitFor("the reset's answer") { System.currentTimeMillis() >= answered }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list puts any caught crash into the failure message.
        assertEquals(listOf<Throwable>(), crashes)
        // Back from Forgot password leads to the log-in screen.
        assertEquals(R.id.login_fragment, destination(main))
    }

    @Test
    fun aPinSetUnderMoreIsAskedForOnTheNextStart() {
        val main = AccountRun.signedIn("pin.user@example.com")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        waitFor("More") { destination(main) == R.id.navigation_more }
        AccountRun.clickText(main, main.getString(R.string.app_settings))
        // The switch is marked pressed, as during a real tap, before the click.
        AccountRun.onScreen("the PIN switch") { main.findViewById<SwitchCompat>(R.id.app_settings_switch) }.apply { isPressed = true; performClick() }
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.setPinFragment, destination(main))
        // No button is pressed: typing the four digits is all it takes.
        type(main, R.id.txt_pin_entry, "1234")
        waitFor("the PIN to be kept") { destination(main) == R.id.app_settings_fragment }

        // The Application is the same, so ensureFresh resets nothing and the PIN kept above is
        // still there for this launch.
        val next = launch()
        assertEquals(R.id.setPinFragment, destination(next))
        type(next, R.id.txt_pin_entry, "4321")
        // A wrong PIN shows the incorrect toast and leaves the user on the PIN screen.
        assertEquals(next.getString(R.string.incorrect), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.setPinFragment, destination(next))
        type(next, R.id.txt_pin_entry, "1234")
        waitFor("Today") { destination(next) == R.id.navigation_today }
    }

    @Test
    fun coachMarksShowOnTheGoalsPageOnFirstUse() {
        val main = AccountRun.signedIn("coach.user@example.com")
        // The goal is saved after the first sync, as data that is already on the device.
        runBlocking { Goal(name = "Run a marathon", isMajor = true).save().await() }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_goals
        waitFor("Goals") { destination(main) == R.id.navigation_goals }
        val decor = main.window.decorView as ViewGroup
        // The overlay is looked for among the decor view's direct children only.
        waitFor("the coach mark") { (0 until decor.childCount).any { decor.getChildAt(it) is CoachMarkOverlay } }
    }
}
