/*
 * Signs a user in, saves three tasks and checks that the Today list shows only the day's items.
 * The three tasks are a to-do dated now, one dated two days ahead, and a weekly recurring one
 * scheduled three days back. It then taps the tick of each shown item and polls storage until the
 * effect lands. A plain task is completed through its own status, while the recurring one is
 * completed through a TaskOccurrence record tied to its objectId. rowOf lays the list out before
 * each search, so rows that have only just loaded are found too.
 */
package com.dorsafen.goalswizard.today

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TodayTest {

    /**
     * Measures and lays the list out at a fixed 1080 by 20000 pixels so its rows are attached as
     * children before they are searched. A row matches only if its title text equals [title] and
     * it also has a tick button (ib_icon), so a header with the same text is passed over. Returns
     * null when no row matches.
     */
    private fun rowOf(list: RecyclerView, title: String): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title && row.findViewById<View>(R.id.ib_icon) != null
        }
    }

    @Test
    fun todayListsTheDaysItemsAndTickingOneCompletesIt() {
        val earlier = Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time
        val main = AccountRun.signedIn("today.user@example.com")
        val todo = Task(name = "Call the bank", date = Date(), status = "Not Started")
        val later = Task(name = "Pay rent", date = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)), status = "Not Started")
        // All seven weekdays are listed in repeatDays, so the habit is expected on Today whatever
        // day the test runs.
        val habit = Task(name = "Read ten pages", isRecurring = true, repeatType = "Weekly", repeatDays = "1,2,3,4,5,6,7",
            scheduleDate = earlier, status = "Not Started")
        runBlocking { listOf(todo, later, habit).forEach { it.save().await() } }
        waitFor("Today") { MoreRun.destination(main) == R.id.navigation_today }
        val list = main.findViewById<RecyclerView>(R.id.rv_today)
        waitFor("the day's items") { rowOf(list, "Call the bank") != null && rowOf(list, "Read ten pages") != null }
        // Two days ahead, "Pay rent" must not be among the day's rows.
        assertEquals(null, rowOf(list, "Pay rent"))

        AccountRun.tap("the to-do's tick") { rowOf(list, "Call the bank")?.findViewById(R.id.ib_icon) }
        // Moves the main looper 600 ms of fake time on, so delayed work started by the tap runs
        // before storage is polled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        waitFor("the to-do completed") { runBlocking { Task.findById(todo.objectId).await()!!.status } == "Completed" }

        AccountRun.tap("the occurrence's tick") { rowOf(list, "Read ten pages")?.findViewById(R.id.ib_icon) }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        waitFor("the occurrence completed") {
            // A recurring item keeps its own status; its tick is seen as a completed occurrence
            // whose taskId is the habit's objectId.
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.isCompleted }
        }
    }
}
