/*
 * Robolectric tests that drive the Activities and Today screens through the ActivitiesRun,
 * AccountRun and MoreRun helpers, then read back what was stored with Task.get, Task.findById or
 * SubTasks.get awaited inside runBlocking. Each test signs in, adds or saves a to-do, and taps
 * through rows and dialogs. After each step it hands waitFor a label and a condition to meet.
 * rowOf lays out Today's list so that its rows exist as children. openToDoMenu saves a to-do,
 * opens its row's options menu and picks an item through tapIn, which finds a dialog's row by its
 * text.
 */
package com.dorsafen.goalswizard.activities

import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.listed
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Calendar
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {

    /**
     * The listed titles are filtered down to these three before the order checks, so any other
     * text that listed returns does not change the compared lists.
     */
    private val names = listOf("Call the bank", "Pay the rent", "Morning run")

    @Test
    fun toDosAndARecurringActivityAreListedUnderTheirTabsInOrder() {
        val main = signedInOnActivities("todo.user@example.com")
        // Pay the rent is added first but dated later than Call the bank, so the expected order
        // below shows the order of adding rather than date order.
        add(main, "Pay the rent", Triple(2031, 4, 20), 9, 30)
        add(main, "Call the bank", Triple(2031, 2, 3), 14, 0)
        add(main, "Morning run", null, 7, 15, recurring = true)

        // Keyed by name. getValue throws if a title was not stored, which fails the test at that
        // line.
        val saved = runBlocking { Task.get().await() }.associateBy { it.name }
        assertEquals("9:30 AM", saved.getValue("Pay the rent").time)
        assertEquals(true, saved.getValue("Morning run").isRecurring)
        assertEquals("PerDay", saved.getValue("Morning run").repeatType)
        assertEquals("1,3,5", saved.getValue("Morning run").repeatDays)

        // The default sort, "Date (oldest)", orders open to-dos by their end date, which open to-dos
        // don't have: they stay in the order they were added.
        waitFor("the to-dos") { listed(main, false).filter { it in names } == listOf("Pay the rent", "Call the bank") }
        tab(main, 1)
        waitFor("the recurring list") { listed(main, true).filter { it in names } == listOf("Morning run") }
    }

    @Test
    fun aRoutineThatEndedYesterdayIsListedOnceAfterThePhoneMovesEast() {
        val zone = TimeZone.getDefault()
        // Two hours east, the end date (midnight where it was picked) falls at 2 AM of that day.
        val east = SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 7_200_000, "East")
        // Yesterday is counted in the east zone, so near midnight it can differ from yesterday in
        // the default zone.
        val yesterday = Calendar.getInstance(east).apply { add(Calendar.DATE, -1) }
        try {
            val main = signedInOnActivities("ended.user@example.com")
            val end = Triple(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE))
            // The routine and its end date are saved while the old default zone is still in force.
            // Only after that does the zone move east.
            add(main, "Evening walk", null, 19, 0, recurring = true, end = end)
            TimeZone.setDefault(east)
            tab(main, 1)
            // Sorted by time, the list has a Done section for routines that have ended.
            MoreRun.menu(main, R.id.display_options)
            tapIn({ (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull() }, "Time")
            // Both conditions must hold: a Done header exists, and the walk appears exactly once
            // rather than under both sections.
            waitFor("the walk listed once, under Done") { listed(main, true).let { "Done" in it && it.count { n -> n == "Evening walk" } == 1 } }
        } finally {
            // TimeZone.setDefault changes the zone for the whole JVM, so the old zone is put back
            // even when the test fails.
            TimeZone.setDefault(zone)
        }
    }

    /** The laid-out row of Today's list with that title. */
    private fun rowOf(list: RecyclerView, title: String): View? {
        // Exact measure specs of 1080 by 20000 pixels make the RecyclerView create rows for every
        // item that fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // A row matches only when its title equals the text and it holds an options button. Null
        // is returned until such a row exists.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title && row.findViewById<View>(R.id.ib_options_menu) != null
        }
    }

    /** A signed-in user's to-do for today on Today, its context menu open at [item]. */
    private fun openToDoMenu(email: String, todo: Task, item: String): Activity {
        val main = AccountRun.signedIn(email)
        // Saving before the list is read gives the to-do its objectId, which the tests later use
        // to find it again.
        runBlocking { todo.save().await() }
        val list = main.findViewById<RecyclerView>(R.id.rv_today)
        AccountRun.tap("the to-do's menu on Today") { rowOf(list, todo.name!!)?.findViewById(R.id.ib_options_menu) }
        tapIn({ (main as FragmentActivity).supportFragmentManager.findFragmentByTag("ContextMenuDialogFragment") as DialogFragment? }, item)
        return main
    }

    /** Taps the row that shows [item] in the dialog that [menu] gives. */
    private fun tapIn(menu: () -> DialogFragment?, item: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == item) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        AccountRun.tap("$item in the menu") {
            var row = menu()?.dialog?.window?.decorView?.let(::find) ?: return@tap null
            // Climbs from the matched text to its first clickable ancestor, which is the view that
            // takes the tap.
            while (!row.isClickable) row = row.parent as View
            row
        }
    }

    @Test
    fun aToDoRescheduledToTomorrowIsStoredForTomorrow() {
        val todo = Task(name = "Call the bank", date = Date(), status = "Not Started")
        val main = openToDoMenu("reschedule.user@example.com", todo, "Reschedule")
        assertEquals(R.id.rescheduleFragment, destination(main))
        AccountRun.click(main, R.id.rb_tomorrow)
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time.removeTime()
        waitFor("the new date") { runBlocking { Task.findById(todo.objectId).await() }?.date?.removeTime() == tomorrow }
    }

    @Test
    fun aSubTaskAddedToAToDoIsStoredAndTickedOnToday() {
        val todo = Task(name = "Pay the rent", date = Date(), status = "Not Started")
        val main = openToDoMenu("subtask.user@example.com", todo, "Add sub-task")
        assertEquals(R.id.subTaskDetailFragment, destination(main))
        AccountRun.type(main, R.id.subTaskDetailTitleET, "Find the papers")
        AccountRun.click(main, R.id.create_sub_task_btn)
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        // Re-reads the store on every call and matches by name and by parentId, so only a sub-task
        // under this to-do counts.
        val stored = { runBlocking { SubTasks.get().await() }.firstOrNull { it.name == "Find the papers" && it.parentId == todo.objectId } }
        waitFor("the sub-task stored") { stored() != null }

        waitFor("Today") { destination(main) == R.id.navigation_today }
        val list = main.findViewById<RecyclerView>(R.id.rv_today)
        fun subTask(v: View): View? = if (v.id == R.id.sub_task_title_tv && (v as TextView).text.toString() == "Find the papers") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { subTask(g.getChildAt(it)) } }
        // The tick button is looked up from the sub-task title's parent, so it belongs to that
        // same sub-task line.
        AccountRun.tap("the sub-task's tick on Today") { (rowOf(list, "Pay the rent")?.let { subTask(it) }?.parent as View?)?.findViewById(R.id.sub_task_icon_ib) }
        waitFor("the sub-task ticked") { stored()?.isCompleted == true }
    }
}
