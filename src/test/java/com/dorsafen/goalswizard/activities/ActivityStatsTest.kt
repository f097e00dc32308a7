/*
 * Robolectric tests of the activity stats screens. They cover the to-do stats' week, month and
 * year pages, the time log a day opens, and the recurring stats' on-hold filter, send/print,
 * results and time columns. daysAgo, ymd and format build the dates the tests add and the labels
 * they expect to read. rows reads one pager page as a title-to-label map, laying its list out with
 * laidOut. routine adds a daily routine through the details and lists it on the recurring tab, and
 * routineAndItsStats then runs a setup block and opens the recurring stats.
 */
package com.dorsafen.goalswizard.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.activities.ActivitiesRun.toolbar
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.today.TodayToolsTest
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesTabFragment
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The to-do stats (week, month, year pages; a day opens its time log) and the recurring stats' display options and send/print. */
@RunWith(RobolectricTestRunner::class)
class ActivityStatsTest {

    /**
     * Now minus that many days; the time of day is kept.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DATE, -days) }
    /**
     * Year, zero-based Calendar month and day, the form passed to ActivitiesRun.add and pickDate.
     */
    private fun ymd(c: Calendar) = Triple(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    /**
     * Labels compared with the screen are formatted in the default locale, with patterns such as
     * EEEE for weekday names and MMM d for days of the month.
     */
    private fun format(c: Calendar, pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(c.time)

    /** Taps the menu button of the row named [name] in the to-do or recurring list, then the context menu's [item]. */
    private fun rowMenu(main: Activity, name: String, recurring: Boolean, item: Int) {
        // The tab's list on screen.
        fun list() = ActivitiesRun.tabs(main)
            .filter { it.requireArguments().getBoolean("isRecurring") == recurring }
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_activities) }.first { it.isShown }
            .apply { measure(0, 0); layout(0, 0, 1080, 5000) }
        fun find(v: View): View? = if (v.findViewById<View>(R.id.ib_options_menu) != null &&
            v.findViewById<TextView>(R.id.tv_title)?.text?.toString() == name) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // list() measures the tab's list and lays it out at 1080 by 5000 pixels on every call, so
        // its rows exist as children before the search.
        AccountRun.tap("the row's menu") { find(list())?.findViewById(R.id.ib_options_menu) }
        AccountRun.tap("the menu's item") { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("ContextMenuDialogFragment")?.view?.findViewById(item) }
    }

    /** The list measured and laid out in full at the test's width, as ActivitiesRun.listed does. */
    private fun laidOut(list: RecyclerView) = list.apply {
        // An exact 1080 width with unspecified height lets the list measure tall enough for all
        // its rows. Layout then uses that measured height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        layout(0, 0, 1080, measuredHeight)
    }

    /**
     * Collects the text of every TextView in the tree, depth-first, whether or not it is shown.
     */
    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else listOf()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf())

    /** The rows (title to label) of the to-do stats' page [page]; empty while that page isn't made yet. */
    private fun rows(main: Activity, page: Int): Map<String, String> {
        // The ViewPager2's first child is its inner RecyclerView, which holds one view holder per
        // page. An empty map is returned until it exists.
        val pager = (main.findViewById<ViewPager2>(R.id.recurring_stats_view_pager)?.getChildAt(0) as? RecyclerView) ?: return mapOf()
        // Only a page already bound has a holder at that position. Its to-do stats list is laid
        // out before it is read.
        val list = pager.findViewHolderForAdapterPosition(page)?.itemView?.findViewById<RecyclerView>(R.id.rv_todo_stats)?.let(::laidOut) ?: return mapOf()
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            // Titles map to labels. A missing title or label becomes the text "null" through
            // toString on a null value, and a repeated title keeps the last label.
            it.findViewById<TextView>(R.id.tv_title)?.text.toString() to it.findViewById<TextView>(R.id.tv_label)?.text.toString()
        }
    }

    private fun openToDoStats(main: Activity) {
        // Called from the to-do tab, the stats menu leads to the to-do stats.
        menu(main, R.id.stats)
        waitFor("the to-do stats") { destination(main) == R.id.activityToDoStatsFragment }
    }

    @Test
    fun toDosDoneShowInTheWeekMonthAndYearPages() {
        val main = signedInOnActivities("todo.pages@example.com")
        val dates = listOf("Water the plants" to daysAgo(0), "Buy stamps" to daysAgo(2), "Pay the rent" to daysAgo(20))
        // Dated today, two days ago and twenty days ago, all at 9:00.
        dates.forEach { (name, day) -> add(main, name, ymd(day), 9, 0) }
        dates.forEach { (name, _) ->
            waitFor("$name listed") { name in ActivitiesRun.listed(main, false) }
            // Each to-do is completed from its row's context menu once it is listed.
            rowMenu(main, name, false, R.id.complete_todo)
        }
        waitFor("the three completed") { runBlocking { Task.get().await() }.count { it.status == "Completed" } == 3 }

        openToDoStats(main)
        waitFor("the week page") {
            // The week page has seven rows: today is titled Today and the other days by weekday
            // name. Each day with a done to-do reads "1 / 1 activities".
            rows(main, 0).let { it["Today"] == "1 / 1 activities" && it[format(daysAgo(2), "EEEE")] == "1 / 1 activities" && it.size == 7 }
        }
        AccountRun.tap("the month tab") { main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.view }
        waitFor("the month page") {
            // The month page has 30 rows titled in the MMM d pattern. The three days read 1 / 1,
            // and yesterday, with no to-do, reads 0 / 0.
            rows(main, 1).let { r -> r.size == 30 && dates.all { r[format(it.second, "MMM d")] == "1 / 1 activities" } && r[format(daysAgo(1), "MMM d")] == "0 / 0 activities" }
        }
        AccountRun.tap("the year tab") { main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.view }
        // Counts the to-dos per month name. For example, if today and two days ago share a month
        // and twenty days ago falls in the month before, that gives 2 and 1, read as 2 / 2 and 1 /
        // 1 activities.
        val perMonth = dates.groupingBy { format(it.second, "MMMM") }.eachCount()
        waitFor("the year page") {
            // The year page has 12 rows, one per month name.
            rows(main, 2).let { r -> r.size == 12 && perMonth.all { (month, n) -> r[month] == "$n / $n activities" } }
        }
    }

    @Test
    fun aTappedDayOpensTheTimeLogOnThatDay() {
        val main = signedInOnActivities("todo.timelog@example.com")
        val day = daysAgo(3)
        // An open to-do dated three days ago, so the week page shows 0 / 1 under that weekday.
        add(main, "Return the books", ymd(day), 10, 0)

        openToDoStats(main)
        val title = format(day, "EEEE")
        waitFor("the day's row") { rows(main, 0)[title] == "0 / 1 activities" }
        // Tapping the day's title opens the time log on that date.
        clickText(main, title)
        waitFor("the time log on that day") {
            // The date header uses the MMM d, yyyy pattern, and the to-do must appear in the
            // laid-out time log list.
            destination(main) == R.id.time_log_fragment && format(day, "MMM d, yyyy") in visibleTexts(main) &&
                main.findViewById<RecyclerView>(R.id.rv_time_log)?.let(::laidOut)?.let { texts(it) }?.contains("Return the books") == true
        }
    }

    /** A daily routine named [name], added through the details screen (the rest filled by [details]), listed on the recurring tab. */
    private fun routine(email: String, name: String, details: (Activity) -> Unit = {}): Activity {
        val main = signedInOnActivities(email)
        toolbar(main, main.getString(R.string.menu_plus))
        waitFor("activity details") { destination(main) == R.id.activityDetailsFragment }
        type(main, R.id.et_name, name)
        click(main, R.id.sw_recurring)
        click(main, R.id.rb_repeat_daily)
        listOf(R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7).forEach { click(main, it) }
        // details runs after the daily repetition and all seven days are set, and before Done.
        details(main)
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the list") { destination(main) == R.id.navigation_activities }
        // The routine is looked for on tab 1, the recurring list.
        tab(main, 1)
        waitFor("$name listed") { name in ActivitiesRun.listed(main, true) }
        return main
    }

    /** The routine as [routine] adds it, then [beforeStats] done and the recurring stats opened. */
    private fun routineAndItsStats(email: String, name: String, details: (Activity) -> Unit = {}, beforeStats: (Activity) -> Unit = {}): Activity {
        val main = routine(email, name, details)
        // beforeStats runs while the recurring tab is showing, so the stats opened after it are
        // the recurring stats.
        beforeStats(main)
        menu(main, R.id.stats)
        waitFor("the recurring stats") { destination(main) == R.id.activityRecurringStatsFragment }
        return main
    }

    @Test
    fun aDailyRoutineCountsOnEachDayOfTheWeekPageFromItsStart() {
        // Begun six days ago, so the week page's first days lie in the routine's first week.
        val main = routine("routine.week@example.com", "Stretch") { ActivitiesRun.pickDate(it, ymd(daysAgo(6))) }
        // Back on tab 0, the stats menu opens the to-do stats, where the routine counts as one
        // activity per day: 0 / 1 on all seven rows.
        tab(main, 0)
        openToDoStats(main)
        waitFor("the week page") { rows(main, 0).let { it.size == 7 && it.values.all { label -> label == "0 / 1 activities" } } }
    }

    /** Opens the display options from the toolbar and taps the row [option] in the dialog's list. */
    private fun displayOptions(main: Activity, option: String) {
        menu(main, R.id.display_options)
        fun row(): View? {
            val dialog = (main as FragmentActivity).supportFragmentManager.findFragmentByTag(DisplayOptionsDialogFragment.TAG)
            val list = dialog?.view?.findViewById<RecyclerView>(R.id.rv_display_options) ?: return null
            // Measured with zero specs, then laid out to 1080 by 5000 pixels so the option rows
            // exist. Null until both the dialog and the row are there.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r ->
                r.findViewById<TextView>(R.id.tv_title)?.text?.toString() == option
            }
        }
        AccountRun.tap("the display options") { row() }
    }

    @Test
    fun aRoutineOnHoldShowsOnlyWithOnHoldRoutinesTicked() {
        val main = routineAndItsStats("hold.stats@example.com", "Stretch") {
            // hold_recurring from the routine's row menu puts it on hold, and the wait checks
            // isOnHold on the stored task.
            rowMenu(it, "Stretch", true, R.id.hold_recurring)
            waitFor("Stretch on hold") { runBlocking { Task.get().await() }.single { t -> t.name == "Stretch" }.isOnHold }
        }
        // The stats list adapter's item count, or null before the list exists.
        val listed = { main.findViewById<RecyclerView>(R.id.rv_recurring_stats)?.let { it.adapter?.itemCount } }
        waitFor("the stats without it") { listed() == 0 }
        assertTrue("Stretch" !in visibleTexts(main))

        // Ticking the on-hold routines option brings the held routine back into the stats.
        displayOptions(main, main.getString(R.string.on_hold_routines))
        waitFor("Stretch in the stats") { listed() == 1 && "Stretch" in visibleTexts(main) }
    }

    @Test
    fun sendPrintHandsAShareIntentWithThePage() {
        val main = routineAndItsStats("print.stats@example.com", "Read")
        waitFor("the routine's week") { "Read" in visibleTexts(main) }

        displayOptions(main, main.getString(R.string.stats_send_print))
        val dialog = { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("TagSendPrintDialog") as DialogFragment? }
        waitFor("the send/print dialog") { dialog()?.dialog?.isShowing == true }
        // The chooser is read from the shadow activity right after this tap, with no wait.
        AccountRun.tap("text only") { dialog()?.view?.findViewById(R.id.send_print_dialog_text_only) }

        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the SEND intent in EXTRA_INTENT, and its subject is the
        // routines_stats string.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(main.getString(R.string.routines_stats), share.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /** The first row of the recurring stats' list [id] (the Results or the Time page), laid out. */
    private fun statsRow(main: Activity, id: Int): View? = main.findViewById<RecyclerView>(id)?.takeIf { it.isShown }?.let(::laidOut)?.getChildAt(0)

    @Test
    fun aRoutinesResultsAndTimeShowAsColumns() {
        // A routine with a target of 20 pages, set on its details once the Recurring switch is on.
        val main = routineAndItsStats("routine.columns@example.com", "Read", { ActivitiesRun.target(it, "20", "pages") }) { main ->
            // 10 pages read today, tracked through its target row on Today.
            ActivitiesRun.track(main, "Read", "10")
            val routine = runBlocking { Task.get().await() }.single { it.name == "Read" }
            waitFor("the pages stored") { runBlocking { TaskOccurrence.get().await() }.any { it.taskId == routine.objectId && it.dailyResult == 10.0 } }
            // An hour spent on it today, logged on Today's time log.
            waitFor("Today") { destination(main) == R.id.navigation_today }
            TodayToolsTest.openTimeLog(main)
            fun logged() = TodayToolsTest.row(main, R.id.rv_time_log, R.id.label_title, "Read")
            AccountRun.tap("the routine's time spent") { logged()?.findViewById(R.id.action_time_spent_container) }
            // Turning the hours picker to 1 stores the occurrence's result as "3600", the hour in
            // seconds.
            TodayToolsTest.turn(logged()!!.findViewById(R.id.np_hours_time_spent), 1)
            waitFor("the hour stored") { runBlocking { TaskOccurrence.get().await() }.any { it.taskId == routine.objectId && it.result == "3600" } }
            // Back to Activities and its recurring tab, so routineAndItsStats opens the recurring
            // stats next.
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_activities
            waitFor("Activities") { destination(main) == R.id.navigation_activities }
            tab(main, 1)
        }
        // include_view7_week and include_view6_week are today's and yesterday's day views. Each
        // holds a percent_container whose height is that day's column.
        fun column(list: Int, day: Int) = statsRow(main, list)!!.findViewById<View>(day).findViewById<View>(R.id.percent_container)
        AccountRun.tap("the Results tab") { main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.view }
        waitFor("the routine's results") {
            statsRow(main, R.id.recurring_results_recycler_view)!!.let { texts(it).containsAll(listOf("Read", "20 pages", format(daysAgo(0), "EEE"))) }
        }
        // Its share of the target: today's column stands half height (10 of 20 pages), yesterday's is empty.
        column(R.id.recurring_results_recycler_view, R.id.include_view7_week).run { assertEquals((parent as View).height / 2.0, height.toDouble(), 1.0) }
        assertEquals(0, column(R.id.recurring_results_recycler_view, R.id.include_view6_week).height)
        // Time: today's column stands full height (its hour is the week's most), yesterday's is empty.
        AccountRun.tap("the Time tab") { main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.view }
        waitFor("the routine's time") { "Read" in texts(statsRow(main, R.id.recurring_time_recycler_view)!!) }
        assertTrue(column(R.id.recurring_time_recycler_view, R.id.include_view7_week).run { height > 0 && height == (parent as View).height })
        assertEquals(0, column(R.id.recurring_time_recycler_view, R.id.include_view6_week).height)
    }

    @Test
    fun statsOpenedAgainSendPrintShowsOneDialog() {
        val main = routineAndItsStats("print.again@example.com", "Read")
        waitFor("the routine's week") { "Read" in visibleTexts(main) }
        // The stats are left and opened again before send/print is asked for, so the dialog count
        // below covers both visits.
        MoreRun.back(main)
        waitFor("Activities") { destination(main) == R.id.navigation_activities }
        menu(main, R.id.stats)
        waitFor("the recurring stats again") { destination(main) == R.id.activityRecurringStatsFragment && "Read" in visibleTexts(main) }

        displayOptions(main, main.getString(R.string.stats_send_print))
        val dialogs = { (main as FragmentActivity).supportFragmentManager.fragments.filter { it.tag == "TagSendPrintDialog" } }
        waitFor("the send/print dialog") { dialogs().isNotEmpty() }
        // One dialog for the page shown, none for the pages of the first visit.
        assertEquals(1, dialogs().size)
    }
}
