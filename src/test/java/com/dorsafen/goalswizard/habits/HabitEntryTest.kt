package com.dorsafen.goalswizard.habits

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.destination
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Habits added and tracked, run in the SuccessWizard build (its package picks the bottom bar with the habits tab). */
@RunWith(RobolectricTestRunner::class)
class HabitEntryTest {

    /** A signed-in user of that build, with [items] stored as the app stores them and synced, on the bottom bar's [tab]. */
    private fun signedIn(email: String, tab: Int, items: () -> Unit): Activity {
        val main = HabitsTest.signedIn(email, items)
        // The first sync has sent the stored items and read them back.
        waitFor("the first sync") { runBlocking { Settings.get().await() }.isNotEmpty() }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        waitFor("the tab") { destination(main) == tab }
        return main
    }

    @Test
    fun aHabitAddedFromScratchIsListedUnderHabits() {
        val main = signedIn("scratch.user@example.com", R.id.habits_routines_fragment) {
            runBlocking { TaskType("Health & Wellness").save().await() }
        }
        clickText(main, main.getString(R.string.menu_plus))
        waitFor("the categories") { visibleTexts(main).contains("Health & Wellness") }
        clickText(main, "Health & Wellness")
        waitFor("the examples") { destination(main) == R.id.habit_example_fragment }
        // No example is picked: the habit is named in the field above them.
        main.findViewById<EditText>(R.id.et_habit_title).setText("Stretch")
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_next))
        assertEquals(R.id.activityDetailsFragment, destination(main))
        listOf(R.id.rb_repeat_specific_days, R.id.cb_day_2, R.id.cb_day_4).forEach { AccountRun.click(main, it) }
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        waitFor("the saved habit") {
            runBlocking { Task.get().await() }.any { it.name == "Stretch" && it.activityType == ActivityType.Habit && it.isScheduled }
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.habits_routines_fragment
        waitFor("the habit in the list") { destination(main) == R.id.habits_routines_fragment && "Stretch" in visibleTexts(main) }
    }

    @Test
    fun aValueTypedPastTheTargetIsKeptWholeAndStored() {
        // A target above 10 counts in whole numbers; 45 is more than two turns of the seek bar's circle.
        val habit = Task(name = "Read", isRecurring = true, habitTypeId = 1, repeatType = "Weekly", repeatDays = "1,2,3,4,5,6,7",
            scheduleDate = Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time, status = "Not Started",
            numericalTarget = 20.0, numericalTargetUnit = "pages")
        val main = signedIn("past.user@example.com", R.id.navigation_today) { runBlocking { habit.save().await() } }
        val today = main.findViewById<RecyclerView>(R.id.rv_today)
        fun target() = ActivitiesRun.habitTarget(today, "Read")
        AccountRun.tap("the habit on Today") { target() }
        waitFor("the habit's page") { destination(main) == R.id.track_habit && "Read" in visibleTexts(main) }
        val value = main.findViewById<EditText>(R.id.label_value_track_habit)
        value.requestFocus()
        value.setText("45")
        AccountRun.click(main, R.id.habit_track_container) // leaving the field commits the typed value
        assertEquals("45", value.text.toString())
        assertEquals("+ 45", main.findViewById<TextView>(R.id.label_difference_track_habit).text.toString())
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        waitFor("the value stored") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.dailyResult == 45.0 }
        }
    }
}
