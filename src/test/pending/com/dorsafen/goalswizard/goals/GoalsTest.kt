package com.dorsafen.goalswizard.goals

import android.app.Activity
import android.widget.EditText
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoalsTest {

    /** A user signed up and signed in, the app started from its launcher, on the Goals tab. */
    private fun onGoals(email: String): Activity {
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        val main = AccountRun.launch()
        waitFor("Today") { destination(main) == R.id.navigation_today }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_goals
        waitFor("Goals") { destination(main) == R.id.navigation_goals }
        return main
    }

    /** Presses a toolbar item as a tap on it does (through the activity to the fragment on screen). */
    private fun menu(main: Activity, id: Int) {
        shadowOf(main).clickMenuItem(id)
        ShadowLooper.idleMainLooper()
    }

    /** Goals tab → "+" → a category → its examples → a typed name → goal details. */
    private fun newGoalFromCategory(main: Activity, name: String) {
        clickText(main, "Plus")
        assertEquals(R.id.goalCategoriesFragment, destination(main))
        clickText(main, "Work & Career")
        assertEquals(R.id.examplesFragment, destination(main))
        type(main, R.id.et_title, name)
        click(main, R.id.add_goal_plus_iv)
        assertEquals(R.id.goalDetailsFragment, destination(main))
    }

    @Test
    fun aNewGoalFromACategoryIsRefusedWithoutANameThenShowsInTheGoalsList() {
        val main = onGoals("goal.user@example.com")
        newGoalFromCategory(main, "Run a marathon")
        assertEquals("Run a marathon", main.findViewById<EditText>(R.id.et_name).text.toString())

        type(main, R.id.et_name, "")
        menu(main, R.id.next)
        assertEquals(main.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.goalDetailsFragment, destination(main))

        type(main, R.id.et_name, "Run a marathon")
        menu(main, R.id.next)
        assertEquals(R.id.milestonesFragment, destination(main))
        menu(main, R.id.done)
        waitFor("the goals list") { destination(main) == R.id.navigation_goals && "Run a marathon" in visibleTexts(main) }
    }
}
