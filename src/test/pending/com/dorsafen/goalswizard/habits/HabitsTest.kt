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
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.activities.ActivitiesRun
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    /** A signed-in user of the SuccessWizard build on Today, with [items] stored as the app stores them. */
    private fun signedIn(email: String, items: () -> Unit = {}): Activity {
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
        return main
    }

    /** ... on the habits tab; the server's habit catalogue on the device. */
    private fun onHabitsTab(email: String): Activity {
        // A habit category and one example, stored as the app stores them; the first sync takes them to the server.
        val main = signedIn(email) {
            runBlocking {
                val health = TaskType("Health & Wellness").also { it.save().await() }
                Task(name = "Drink water", isRecurring = true, habitTypeId = health.objectId).save().await()
            }
        }
        tab(main, R.id.habits_routines_fragment)
        return main
    }

    /** A daily habit with a target of 8 glasses, begun three days ago. */
    private fun waterHabit() = Task(name = "Drink water", isRecurring = true, habitTypeId = 1, repeatType = "Weekly",
        repeatDays = "1,2,3,4,5,6,7", scheduleDate = Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time,
        status = "Not Started", numericalTarget = 8.0, numericalTargetUnit = "glasses")

    /** The shown row of the list whose title is [title], the list laid out in full. */
    private fun rowOf(list: RecyclerView, title: String, titleId: Int = R.id.tv_title): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(titleId)?.text?.toString() == title
        }
    }

    private fun tab(main: Activity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        waitFor("the tab") { destination(main) == id }
    }

    @Test
    fun theTrackingHistoryShowsTheValuesTracked() {
        val habit = waterHabit()
        val main = signedIn("history.user@example.com") {
            runBlocking {
                habit.save().await()
                TaskOccurrence(taskId = habit.objectId, date = Date().removeTime(), dailyResult = 6.0).save().await()
            }
        }
        tab(main, R.id.habits_routines_fragment)
        // The habits page is made by the tab's pager: its list is looked up afresh.
        fun target() = main.findViewById<RecyclerView>(R.id.habits_rv)?.let { rowOf(it, "Drink water", R.id.habit_tv_title) }
            ?.findViewById<View>(R.id.target_container)
        waitFor("the habit in the list") { target()?.isShown == true }
        target()!!.performClick()
        waitFor("the tracking history") { destination(main) == R.id.trackingHistoryFragment }
        // Today's value, on its day and in the period's totals.
        waitFor("the values") { visibleTexts(main).let { "Drink water" in it && it.count { t -> t == "6.0" } >= 2 } }
    }
}
