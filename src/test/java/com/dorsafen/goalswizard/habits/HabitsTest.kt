package com.dorsafen.goalswizard.habits

import android.app.Activity
import android.content.ContextWrapper
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.destination
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Habits and routines. The habits tab and the habit categories are the SuccessWizard build's (its
 * package picks the bottom menu): the runs start that build's way, with the app's package read as it.
 */
@RunWith(RobolectricTestRunner::class)
class HabitsTest {

    /** A signed-in user of the SuccessWizard build on the habits tab; the server's habit catalogue on the device. */
    private fun onHabitsTab(email: String): Activity {
        AppReset.ensureFresh()
        ApplicationUtil.initContext(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getPackageName() = "com.dorsafen.successwizard"
        })
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        // A habit category and one example, stored as the app stores them; the first sync takes them to the server.
        runBlocking {
            val health = TaskType("Health & Wellness").also { it.save().await() }
            Task(name = "Drink water", isRecurring = true, habitTypeId = health.objectId).save().await()
        }
        val main = AccountRun.launch()
        waitFor("Today") { destination(main) == R.id.navigation_today }
        tab(main, R.id.habits_routines_fragment)
        return main
    }

    private fun tab(main: Activity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        waitFor("the tab") { destination(main) == id }
    }

    @Test
    fun aHabitAddedFromACategoryExampleIsListedUnderHabits() {
        val main = onHabitsTab("habit.user@example.com")
        clickText(main, "Plus")
        assertEquals(R.id.habit_categories_fragment, destination(main))
        waitFor("the categories") { visibleTexts(main).contains("Health & Wellness") }
        clickText(main, "Health & Wellness")
        waitFor("the examples") { visibleTexts(main).contains("Drink water") }
        clickText(main, "Drink water")
        assertEquals(R.id.activityDetailsFragment, destination(main))
        AccountRun.click(main, R.id.rb_repeat_specific_days)
        listOf(R.id.cb_day_1, R.id.cb_day_3, R.id.cb_day_5).forEach { AccountRun.click(main, it) }
        clickText(main, "Done")
        waitFor("the saved habit") {
            runBlocking { Task.get().await() }.any { it.name == "Drink water" && it.activityType == ActivityType.Habit && it.isScheduled }
        }
        tab(main, R.id.navigation_today)
        tab(main, R.id.habits_routines_fragment)
        waitFor("the habit in the list") { destination(main) == R.id.habits_routines_fragment && visibleTexts(main).contains("Drink water") }
    }
}
