package com.dorsafen.goalswizard.activities

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TimePicker
import android.widget.TableLayout
import android.widget.TableRow
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.activities.ActivitiesRun.toolbar
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    private val today = Calendar.getInstance().let { Triple(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }

    @Test
    fun toDoStatsCountTodaysToDos() {
        val main = signedInOnActivities("todo.stats@example.com")
        add(main, "Water the plants", today, 9, 0)
        add(main, "Buy stamps", today, 11, 0)

        menu(main, R.id.stats)
        waitFor("the to-do stats") { destination(main) == R.id.activityToDoStatsFragment }
        waitFor("today's row") {
            visibleTexts(main).let { "Today" in it && "0 / 2 activities" in it && "0%" in it }
        }
    }

    /** Opens the details of a new activity from the list, names it, fills the rest with [fill] and saves it. */
    private fun addThroughDetails(main: android.app.Activity, name: String, fill: () -> Unit) {
        toolbar(main, "Plus")
        waitFor("activity details") { destination(main) == R.id.activityDetailsFragment }
        type(main, R.id.et_name, name)
        fill()
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the list after saving $name") { destination(main) == R.id.navigation_activities }
    }

    @Test
    fun recurringStatsTooltipMarksTodayCompleted() {
        val main = signedInOnActivities("recurring.stats@example.com")
        addThroughDetails(main, "Stretch") {
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_daily)
            listOf(R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7)
                .forEach { click(main, it) }
        }
        tab(main, 1)
        menu(main, R.id.stats)
        waitFor("the recurring stats") { destination(main) == R.id.activityRecurringStatsFragment }
        waitFor("the activity's week") { "Stretch" in visibleTexts(main) }

        // Today's cell (the week row's last) opens the tooltip with the marks it allows.
        val row = main.findViewById<RecyclerView>(R.id.rv_recurring_stats).getChildAt(0)
        (row.findViewById<TableLayout>(R.id.in_stats_week).getChildAt(1) as TableRow).getChildAt(6).performClick()
        val tooltip = { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("TooltipDialogFragment") as DialogFragment? }
        waitFor("the tooltip") { tooltip()?.dialog?.isShowing == true }
        tooltip()!!.requireView().findViewById<View>(R.id.completed).performClick()

        val task = runBlocking { Task.get().await() }.single { it.name == "Stretch" }
        waitFor("today's occurrence completed") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == task.objectId && it.status == "Completed" }
        }
        waitFor("the week's 100%") { "100%" in visibleTexts(main) }
    }

    @Test
    fun reminderSetInDetailsIsStored() {
        val main = signedInOnActivities("details.reminder.user@example.com")
        addThroughDetails(main, "Dentist") {
            click(main, R.id.tv_time_label)
            (main.findViewById<ViewGroup>(R.id.time_picker).getChildAt(0) as TimePicker).hour = 15
            click(main, R.id.sw_reminder)
            main.findViewById<NumberPicker>(R.id.np_reminder_minutes).value = 30
        }
        val saved = runBlocking { Task.get().await() }.single { it.name == "Dentist" }
        assertEquals(true, saved.reminderEnabled)
        assertEquals(30, saved.reminderInterval)
    }
}
