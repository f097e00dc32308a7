package com.dorsafen.goalswizard.account

import android.app.Activity
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.PaidStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.destination
import com.dorsafen.goalswizard.account.AccountRun.dialogMessage
import com.dorsafen.goalswizard.account.AccountRun.signedIn
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import kotlinx.coroutines.runBlocking
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    /**
     * This runs after every test, including those that never install PaidStore, so a paid store
     * never lasts into the next test.
     */
    @After
    fun unpaidStore() = PaidStore.uninstall()

    // More → Account status, with the store's plans loaded
    private fun openAccountStatus(email: String): Activity {
        val main = signedIn(email)
        // Today loads the plans into the activity's view model; the account status page loads its own afresh,
        // and a plan chosen before that load ends is not offered yet.
        val plans = ViewModelProvider(main as FragmentActivity)[AccountStatusViewModel::class.java].subPlansListLiveData
        waitFor("Today's plans") { plans.value != null }
        // The list object Today loaded is kept so that the page's own load can be told apart from
        // it.
        val todays = plans.value
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        waitFor("More") { destination(main) == R.id.navigation_more }
        clickText(main, main.getString(R.string.account_status))
        // The !== check waits for a different list object, and the "$" check waits for a priced
        // button.
        waitFor("the plans") { plans.value !== todays && main.findViewById<Button>(R.id.one_month_btn)?.text?.contains("$") == true }
        return main
    }

    /**
     * Reads a TextView's text by id, with no wait: the view must already exist.
     */
    private fun text(main: Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun accountStatusShowsTheFreePlanAndAChosenPlanEndsUnpaid() {
        val main = openAccountStatus("free.user@example.com")
        assertEquals(R.id.account_status_fragment, destination(main))
        // The button joins the plan's label and its price with a space.
        assertEquals("${main.getString(R.string.one_month)} $4.99", text(main, R.id.one_month_btn))
        assertEquals("${main.getString(R.string.full_year)} $29.99", text(main, R.id.full_year_btn))
        assertEquals("Then $19.99 for 6 Months", text(main, R.id.premium_offer_label))
        click(main, R.id.showMoreProDataTV)
        // containsAll ignores order and any other texts that are shown.
        assertTrue(AccountRun.visibleTexts(main).containsAll(listOf("Free", "3 (2 after the first month)")))

        click(main, R.id.one_month_btn)
        // With the plain store, the purchase ends in a toast that starts with "Not bought".
        waitFor("the store's answer") { ShadowToast.getTextOfLatestToast()?.startsWith("Not bought") == true }
        // An unbought purchase leaves the account on the free plan.
        assertEquals(Account.Plan.Free, Account.currentAccount()!!.plan)
        assertEquals(R.id.account_status_fragment, destination(main))

        click(main, R.id.learn_more_tv)
        assertEquals(R.id.aboutSubFragment, destination(main))
        // The about page shows the same monthly price as the button.
        assertTrue(text(main, R.id.content_tv).contains("$4.99"))
    }

    @Test
    fun aPaidPurchaseIsValidatedAndChangesThePlan() {
        // Installed before the launch, so the first purchase already gets a purchased,
        // unacknowledged subscription, which the store then acknowledges with OK.
        PaidStore.install()
        val main = openAccountStatus("paying.user@example.com")

        click(main, R.id.full_year_btn)
        // The message is the congratulations string with the product name filled in.
        waitFor("the purchase") { dialogMessage() == main.getString(R.string.subscription_congratulations_message, "GoalsWizard Pro") }
        assertEquals(Account.Plan.Pro, Account.currentAccount()!!.plan)
    }

    @Test
    fun restoreFindsNothingAndSaysSo() {
        val main = signedIn("restore.user@example.com")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        waitFor("More") { destination(main) == R.id.navigation_more }
        clickText(main, main.getString(R.string.account_settings))
        click(main, R.id.account_settings_rest_pur)
        // With the plain store, restore ends in the no-purchases message.
        waitFor("the answer") { dialogMessage() == main.getString(R.string.you_have_no_purchases_to_restore) }
        assertEquals(Account.Plan.Free, Account.currentAccount()!!.plan)
    }

    @Test
    fun aGoalPastTheFreeLimitOpensTheUpgradePage() {
        val main = signedIn("limit.user@example.com")
        // Three major goals are saved straight to the database, with no screens.
        runBlocking { (1..3).forEach { Goal(name = "Goal $it", isMajor = true).save().await() } }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_goals
        // The list shows the goals once it has counted them, as a user sees them before tapping "+".
        waitFor("the goals") { destination(main) == R.id.navigation_goals && AccountRun.visibleTexts(main).any { it.startsWith("Goal ") } }

        click(main, R.id.plus)
        waitFor("the upgrade prompt") { dialogMessage()?.contains("3 goals") == true }
        // The positive button of the limit prompt opens the account status page.
        AccountRun.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.account_status_fragment, destination(main))
    }
}
