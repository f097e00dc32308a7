package com.dorsafen.goalswizard.habits

import android.app.Activity
import android.content.ContextWrapper
import android.widget.EditText
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.destination
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Habits added and tracked, run in the SuccessWizard build (its package picks the bottom bar with the habits tab). */
@RunWith(RobolectricTestRunner::class)
class HabitJobsTest {

    /** A signed-in user of that build, with [items] stored as the app stores them, on the bottom bar's [tab]. */
    private fun signedIn(email: String, tab: Int, items: () -> Unit): Activity {
        AppReset.ensureFresh()
        ApplicationUtil.initContext(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getPackageName() = "com.dorsafen.successwizard"
        })
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        items()
        val main = AccountRun.launch()
        waitFor("Today") { destination(main) == R.id.navigation_today }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        waitFor("the tab") { destination(main) == tab }
        return main
    }

    @Test
    fun aHabitAddedFromScratchIsListedUnderHabits() {
        val main = signedIn("scratch.user@example.com", R.id.habits_routines_fragment) {
            runBlocking { TaskType("Health & Wellness").save().await() }
        }
        clickText(main, "Plus")
        waitFor("the categories") { visibleTexts(main).contains("Health & Wellness") }
        clickText(main, "Health & Wellness")
        waitFor("the examples") { destination(main) == R.id.habit_example_fragment }
        // No example is picked: the habit is named in the field above them.
        main.findViewById<EditText>(R.id.et_habit_title).setText("Stretch")
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_next))
        assertEquals(R.id.activityDetailsFragment, destination(main))
        AccountRun.click(main, R.id.rb_repeat_specific_days)
        listOf(R.id.cb_day_2, R.id.cb_day_4).forEach { AccountRun.click(main, it) }
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        waitFor("the saved habit") {
            runBlocking { Task.get().await() }.any { it.name == "Stretch" && it.activityType == ActivityType.Habit && it.isScheduled }
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.habits_routines_fragment
        waitFor("the habit in the list") { destination(main) == R.id.habits_routines_fragment && "Stretch" in visibleTexts(main) }
    }
}
