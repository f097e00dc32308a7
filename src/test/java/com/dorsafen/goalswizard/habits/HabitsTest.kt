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
import com.dorsafen.goalswizard.more.MoreRun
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
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.FragmentActivity
import com.dorsafen.goalswizard.ui.main.habits.tracking.TrackHabitPagerFragment
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryPagerFragment

/**
 * Habits and routines. The habits tab and the habit categories are the SuccessWizard build's (its
 * package picks the bottom menu): the runs start that build's way, with the app's package read as it.
 */
@RunWith(RobolectricTestRunner::class)
class HabitsTest {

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

    /** Today → the habit's target → its Track habit page, once it shows the habit. */
    private fun trackHabitFromToday(main: Activity) {
        val today = main.findViewById<RecyclerView>(R.id.rv_today)
        AccountRun.tap("the habit on Today") { rowOf(today, "Drink water")?.findViewById(R.id.target_container) }
        waitFor("the habit's page") { destination(main) == R.id.track_habit && visibleTexts(main).contains("Drink water") }
    }

    /** Types the value on the Track habit page and leaves the field, which commits it. */
    private fun track(main: Activity, value: String) {
        val field = main.findViewById<EditText>(R.id.label_value_track_habit)
        field.requestFocus()
        field.setText(value)
        AccountRun.click(main, R.id.habit_track_container)
    }

    /** Habits tab → the habit's target in the list, which opens its tracking history. */
    private fun historyFromHabitsList(main: Activity) {
        tab(main, R.id.habits_routines_fragment)
        // The habits page is made by the tab's pager: its list is looked up afresh.
        AccountRun.tap("the habit in the list") {
            main.findViewById<RecyclerView>(R.id.habits_rv)?.let { rowOf(it, "Drink water", R.id.habit_tv_title) }?.findViewById(R.id.target_container)
        }
    }

    @Test
    fun aHabitAddedFromACategoryExampleIsListedUnderHabits() {
        val main = onHabitsTab("habit.user@example.com")
        clickText(main, main.getString(R.string.menu_plus))
        assertEquals(R.id.habit_categories_fragment, destination(main))
        waitFor("the categories") { visibleTexts(main).contains("Health & Wellness") }
        clickText(main, "Health & Wellness")
        waitFor("the examples") { visibleTexts(main).contains("Drink water") }
        clickText(main, "Drink water")
        assertEquals(R.id.activityDetailsFragment, destination(main))
        listOf(R.id.rb_repeat_specific_days, R.id.cb_day_1, R.id.cb_day_3, R.id.cb_day_5).forEach { AccountRun.click(main, it) }
        clickText(main, "Done")
        waitFor("the saved habit") {
            runBlocking { Task.get().await() }.any { it.name == "Drink water" && it.activityType == ActivityType.Habit && it.isScheduled }
        }
        tab(main, R.id.navigation_today)
        tab(main, R.id.habits_routines_fragment)
        waitFor("the habit in the list") { destination(main) == R.id.habits_routines_fragment && visibleTexts(main).contains("Drink water") }
    }

    @Test
    fun todaysValueTrackedOnTheTrackHabitScreenIsStoredAndInItsTrackingHistory() {
        val habit = waterHabit()
        val main = signedIn("track.user@example.com") { runBlocking { habit.save().await() } }
        val today = main.findViewById<RecyclerView>(R.id.rv_today)
        AccountRun.tap("the habit on Today") { rowOf(today, "Drink water")?.findViewById(R.id.target_container) }
        assertEquals(R.id.track_habit, destination(main))
        waitFor("the habit's page") { visibleTexts(main).contains("Drink water") }
        val value = main.findViewById<EditText>(R.id.label_value_track_habit)
        assertTrue(value.requestFocus())
        value.setText("5")
        AccountRun.click(main, R.id.habit_track_container) // leaving the field commits the typed value
        // The screen's own link to the tracking history, which shows the value.
        AccountRun.click(main, R.id.label_tracking_history_track_habit)
        waitFor("the tracking history") { destination(main) == R.id.trackingHistoryFragment }
        waitFor("the value in the history") { visibleTexts(main).let { "Drink water" in it && "5.0" in it } }
        waitFor("the value stored") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.dailyResult == 5.0 }
        }
    }

    /** The water habit with 4 tracked yesterday (and [today] tracked today, if given), for a signed-in user. */
    private fun withYesterdaysFour(email: String, today: Double? = null): Pair<Task, Activity> {
        val habit = waterHabit()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time.removeTime()
        val main = signedIn(email) {
            runBlocking {
                habit.save().await()
                TaskOccurrence(taskId = habit.objectId, date = yesterday, dailyResult = 4.0).save().await()
                today?.let { TaskOccurrence(taskId = habit.objectId, date = Date().removeTime(), dailyResult = it).save().await() }
            }
        }
        return habit to main
    }

    /** Yesterday's 4 and today's 1 on the tracking history, then today's value tapped: the activity and its dialog. */
    private fun todaysDialog(email: String): Pair<Activity, View> {
        val (_, main) = withYesterdaysFour(email, today = 1.0)
        historyFromHabitsList(main)
        waitFor("the totals") { destination(main) == R.id.trackingHistoryFragment && "5.0" in visibleTexts(main) }
        AccountRun.click(main, R.id.tracking_history_today_value_tv)
        return main to AccountRun.onScreen("the today dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
    }

    @Test
    fun theHistoryOpenedFromTrackHabitCountsTodaysValueAndBackTrackHabitGoesOn() {
        val (habit, main) = withYesterdaysFour("track.history@example.com")
        trackHabitFromToday(main)
        track(main, "3")
        AccountRun.click(main, R.id.label_tracking_history_track_habit)
        // Yesterday's 4 and today's 3, in the period's and the overall totals.
        waitFor("the totals") { destination(main) == R.id.trackingHistoryFragment && visibleTexts(main).count { it == "7.0" } >= 2 }

        MoreRun.back(main)
        waitFor("the habit's page again") { destination(main) == R.id.track_habit && visibleTexts(main).containsAll(listOf("Drink water", "3.0")) }
        track(main, "5")
        MoreRun.back(main)
        waitFor("today's value stored") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.date == Date().removeTime() && it.dailyResult == 5.0 }
        }
    }

    @Test
    fun aLoneDecimalPointLeftOnTheTrackHabitScreenCountsAsZero() {
        val main = signedIn("point.user@example.com") { runBlocking { waterHabit().save().await() } }
        trackHabitFromToday(main)
        track(main, ".")
        assertEquals("0.0", main.findViewById<EditText>(R.id.label_value_track_habit).text.toString())
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aValueWithAFractionIsTrackedWhereTheDecimalSeparatorIsAComma() {
        val main = signedIn("comma.user@example.com") { runBlocking { waterHabit().save().await() } }
        trackHabitFromToday(main)
        track(main, "2.5")
        AccountRun.click(main, R.id.label_tracking_history_track_habit)
        waitFor("the value in the history") { destination(main) == R.id.trackingHistoryFragment && "2.5" in visibleTexts(main) }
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
        historyFromHabitsList(main)
        waitFor("the tracking history") { destination(main) == R.id.trackingHistoryFragment }
        // Today's value, on its day and in the period's totals.
        waitFor("the values") { visibleTexts(main).let { "Drink water" in it && it.count { t -> t == "6.0" } >= 2 } }
    }

    @Test
    fun todaysValueChangedInTheTrackingHistoryLeavesAnEarlierDayAlone() {
        val (main, dialog) = todaysDialog("history.change@example.com")
        dialog.findViewById<EditText>(R.id.label_value_track_habit).setText("2")
        AccountRun.tap("save") { dialog.findViewById(R.id.tracking_history_dialog_btn_cancel) }
        // Yesterday's 4 and today's 2.
        waitFor("the new totals") { visibleTexts(main).count { it == "6.0" } >= 2 }
    }

    @Test
    fun theTrackingHistoryStaysWhenTheDeviceIsTurnedWhileTodaysDialogShows() {
        val (main, _) = todaysDialog("history.turn@example.com")
        val turned = AccountRun.turn(main)
        // The screen is still there with the habit and today's value; the dialog, which lost them, is gone.
        waitFor("the tracking history again") { destination(turned) == R.id.trackingHistoryFragment && visibleTexts(turned).containsAll(listOf("Drink water", "1.0")) }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun theTrackHabitAndHistoryPagesGoWithTheirScreens() {
        val main = signedIn("pages.user@example.com") { runBlocking { waterHabit().save().await() } }
        trackHabitFromToday(main)
        AccountRun.click(main, R.id.label_tracking_history_track_habit)
        waitFor("the tracking history") { destination(main) == R.id.trackingHistoryFragment && "Drink water" in visibleTexts(main) }
        MoreRun.back(main)
        waitFor("the habit's page again") { destination(main) == R.id.track_habit && "Drink water" in visibleTexts(main) }
        MoreRun.back(main)
        waitFor("Today") { destination(main) == R.id.navigation_today }
        val left = (main as FragmentActivity).supportFragmentManager.fragments
        assertTrue(left.none { it is TrackHabitPagerFragment || it is TrackingHistoryPagerFragment })
    }

    companion object {
        /** A signed-in user of the SuccessWizard build on Today, with [items] stored as the app stores them. */
        internal fun signedIn(email: String, items: () -> Unit = {}): Activity {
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
    }
}
