/*
 * Robolectric tests that create and edit activities through the details screen, then check both
 * the screens and the stored records. addThroughDetails is the usual path: the toolbar plus, a
 * name, the caller's fill block run on the details, then Done and a wait for the list. rowMenu
 * opens a to-do row's context menu item. pick turns a NumberPicker and notifies its listener,
 * linkGoal picks a goal from the linked-goal screen, and bottomTab and tap move between screens.
 * Results are read back from Task, TaskOccurrence, SubTasks, File, Goal and Settings records,
 * awaited inside runBlocking.
 */
package com.dorsafen.goalswizard.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.listed
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.activities.ActivitiesRun.toolbar
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.habits.HabitsTest
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    /**
     * Held as year, zero-based Calendar month and day, the form passed to ActivitiesRun.add. JUnit
     * builds a new instance for each test, so it is read when each test starts.
     */
    private val today = Calendar.getInstance().let { Triple(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }

    @Test
    fun toDoStatsCountTodaysToDos() {
        val main = signedInOnActivities("todo.stats@example.com")
        add(main, "Water the plants", today, 9, 0)
        add(main, "Buy stamps", today, 11, 0)

        menu(main, R.id.stats)
        waitFor("the to-do stats") { destination(main) == R.id.activityToDoStatsFragment }
        waitFor("today's row") {
            // Two to-dos today with none done give the row "0 / 2 activities" and "0%".
            visibleTexts(main).let { "Today" in it && "0 / 2 activities" in it && "0%" in it }
        }
    }

    /** Opens the details of a new activity from the list, names it, fills the rest with [fill] and saves it. */
    private fun addThroughDetails(main: android.app.Activity, name: String, fill: () -> Unit) {
        toolbar(main, main.getString(R.string.menu_plus))
        waitFor("activity details") { destination(main) == R.id.activityDetailsFragment }
        type(main, R.id.et_name, name)
        fill()
        toolbar(main, main.getString(R.string.menu_done))
        // Callers read the stored Task as soon as this returns, once the list is back on screen.
        waitFor("the list after saving $name") { destination(main) == R.id.navigation_activities }
    }

    @Test
    fun recurringStatsTooltipMarksTodayCompleted() {
        val main = signedInOnActivities("recurring.stats@example.com")
        addThroughDetails(main, "Stretch") {
            // Turns Recurring on and picks daily repetition, then clicks each of the seven day
            // boxes once.
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_daily)
            listOf(R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7)
                .forEach { click(main, it) }
        }
        // With tab 1, the recurring tab, selected, the stats menu opens the recurring stats rather
        // than the to-do stats.
        tab(main, 1)
        menu(main, R.id.stats)
        waitFor("the recurring stats") { destination(main) == R.id.activityRecurringStatsFragment }
        waitFor("the activity's week") { "Stretch" in visibleTexts(main) }

        // Today's cell (the week row's last) opens the tooltip with the marks it allows; the app draws the tapped cell,
        // which takes it laid out.
        AccountRun.tap("today's cell") {
            // Child 1 of the week table is the row of cells, and its child 6 is the seventh cell.
            // Null is returned until that cell is laid out, so the tap waits for it.
            val row = main.findViewById<RecyclerView>(R.id.rv_recurring_stats).getChildAt(0)
            (row.findViewById<TableLayout>(R.id.in_stats_week).getChildAt(1) as TableRow).getChildAt(6).takeIf { it.isLaidOut }
        }
        // Looked up again on each call, since the tooltip appears only after the tap.
        val tooltip = { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("TooltipDialogFragment") as DialogFragment? }
        waitFor("the tooltip") { tooltip()?.dialog?.isShowing == true }
        AccountRun.tap("the tooltip's completed") { tooltip()?.view?.findViewById(R.id.completed) }

        val task = runBlocking { Task.get().await() }.single { it.name == "Stretch" }
        waitFor("today's occurrence completed") {
            // Any occurrence of this task marked Completed passes; its date is not checked.
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == task.objectId && it.status == "Completed" }
        }
        waitFor("the week's 100%") { "100%" in visibleTexts(main) }
    }

    @Test
    fun reminderAndPictureSetInDetailsAreStoredWithThatActivityAlone() {
        val main = signedInOnActivities("details.reminder.user@example.com")
        addThroughDetails(main, "Dentist") {
            // Tapping the time label shows the time picker. The container's first child is the
            // TimePicker, whose hour is then set to 15 directly.
            click(main, R.id.tv_time_label)
            (main.findViewById<ViewGroup>(R.id.time_picker).getChildAt(0) as TimePicker).hour = 15
            click(main, R.id.sw_reminder)
            // The minutes picker's 30 is the value reminderInterval must hold after saving.
            main.findViewById<NumberPicker>(R.id.np_reminder_minutes).value = 30
            // The add-picture plus asks the gallery, which answers with a picture of its own.
            click(main, R.id.iv_add_image_plus)
            // The started intent is taken from the shadow activity, so no gallery opens. It must
            // be a GET_CONTENT request.
            val gallery = shadowOf(main).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
            val picture = Uri.parse("content://media/external/images/media/1")
            // A 40 by 30 PNG is registered under the uri, so reading that uri through the content
            // resolver returns real image bytes.
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(main.contentResolver).registerInputStream(picture, ByteArrayInputStream(png.toByteArray()))
            // The result goes back to the activity as a gallery's pick would: RESULT_OK, with the
            // uri as data.
            shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
            waitFor("the picture shown") { main.findViewById<View>(R.id.iv_task).isShown }
        }
        val saved = runBlocking { Task.get().await() }.single { it.name == "Dentist" }
        assertEquals(true, saved.reminderEnabled)
        assertEquals(30, saved.reminderInterval)

        // The next new activity opens with no picture and is saved with none.
        addThroughDetails(main, "Evening run") {
            // Waits until either the picture or the add-picture plus is shown, so the next check
            // runs on a drawn section.
            waitFor("its picture section") { main.findViewById<View>(R.id.iv_task).isShown || main.findViewById<View>(R.id.iv_add_image_plus).isShown }
            assertEquals(false, main.findViewById<View>(R.id.iv_task).isShown)
        }
        // Lists the model ids of stored files whose model type is the activity type.
        fun pictured() = runBlocking { File.get().await() }.filter { it.modelType == File.MODEL_TYPE_ACTIVITY }.map { it.modelId }
        // Waits for the File record as well as the second Task, so the check below does not run
        // before the record is stored.
        waitFor("both saved and the picture stored") { runBlocking { Task.get().await() }.any { it.name == "Evening run" } && pictured().isNotEmpty() }
        // Exactly one pictured activity, Dentist; the picture does not carry over to Evening run.
        assertEquals(listOf(saved.objectId), pictured())
    }

    /** Taps the menu button of the to-do row named [name], then the context menu's item [item]. */
    private fun rowMenu(main: android.app.Activity, name: String, item: Int) {
        // The to-do tab's list on screen.
        fun list() = ActivitiesRun.tabs(main)
            .filter { !it.requireArguments().getBoolean("isRecurring") }.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_activities) }.first { it.isShown }
        // Searches depth-first for a view that holds a menu button and whose title, found by
        // findViewById in it or its descendants, equals the name.
        fun find(v: View): View? = if (v.findViewById<View>(R.id.ib_options_menu) != null &&
            (v.findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString() == name)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        AccountRun.tap("the row's menu") { find(list())?.findViewById(R.id.ib_options_menu) }
        // The item is found by view id inside the view of the dialog tagged
        // ContextMenuDialogFragment.
        AccountRun.tap("the menu's item") { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("ContextMenuDialogFragment")?.view?.findViewById(item) }
    }

    @Test
    fun anActivityIsRenamedThenDeleted() {
        val main = signedInOnActivities("edit.delete@example.com")
        add(main, "Call mom", today, 10, 0)
        waitFor("the new row") { "Call mom" in listed(main, false) }
        // The id is kept so that the rename and the delete are both checked on the same record.
        val id = runBlocking { Task.get().await() }.single { it.name == "Call mom" }.objectId

        rowMenu(main, "Call mom", R.id.edit_todo)
        waitFor("the details") { destination(main) == R.id.activityDetailsFragment }
        type(main, R.id.et_name, "Call dad")
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the renamed row") { destination(main) == R.id.navigation_activities && "Call dad" in listed(main, false) }
        waitFor("the new name stored") { runBlocking { Task.findById(id).await() }?.name == "Call dad" }

        rowMenu(main, "Call dad", R.id.delete_todo)
        // Deleted means both that the row is gone from the to-do list and that findById returns
        // null.
        waitFor("the activity gone") { "Call dad" !in listed(main, false) && runBlocking { Task.findById(id).await() } == null }
    }

    /** Turns the picker to [value] as a swipe on it does: the value changes, then its listener hears of it. */
    private fun pick(main: Activity, id: Int, value: Int) {
        val picker = main.findViewById<NumberPicker>(id)
        // Setting value on a NumberPicker does not call its OnValueChangeListener. The listener
        // held by the shadow is therefore called with the old and new values, and the main looper
        // then runs what that queued.
        val old = picker.value
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
        ShadowLooper.idleMainLooper()
    }

    private fun text(main: Activity, id: Int) = main.findViewById<TextView>(id)?.text?.toString()

    private fun bottomTab(main: Activity, id: Int) {
        // Selects the item as a tap would. The menu item ids are the same as the destination ids
        // waited for.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        waitFor("the tab") { destination(main) == id }
    }

    private fun tap(main: Activity, text: String) {
        waitFor("\"$text\" on screen") { text in visibleTexts(main) }
        clickText(main, text)
    }

    /** The details' linked goal row → the goals to link → the one named [name] → Set. */
    private fun linkGoal(main: Activity, name: String) {
        click(main, R.id.tv_linked_goal)
        // Both the goal list screen and the named entry must be showing before the entry is
        // tapped.
        waitFor("the goals to link") { destination(main) == R.id.linkedGoalFragment && name in visibleTexts(main) }
        clickText(main, name)
        toolbar(main, main.getString(R.string.menu_set))
        waitFor("the details linked to $name") { destination(main) == R.id.activityDetailsFragment && text(main, R.id.tv_linked_goal) == name }
    }

    @Test
    fun aNewActivityIsLinkedToAGoalThenTheLinkChanged() {
        val main = signedInOnActivities("linked.goal@example.com")
        // A goal and its milestone, set on the goals tab.
        bottomTab(main, R.id.navigation_goals)
        tap(main, main.getString(R.string.menu_plus))
        // The category chosen on the goals tab leads to the examples screen, where the goal is
        // typed and added.
        tap(main, "Work & Career")
        waitFor("the examples") { destination(main) == R.id.examplesFragment }
        type(main, R.id.et_title, "Run a marathon")
        click(main, R.id.add_goal_plus_iv)
        waitFor("the goal details") { destination(main) == R.id.goalDetailsFragment }
        toolbar(main, main.getString(R.string.menu_next))
        waitFor("the milestones") { destination(main) == R.id.milestonesFragment }
        // The milestone Run 10 km is added under the goal before the two Done taps return to the
        // goals list.
        click(main, R.id.btn_add_milestone)
        waitFor("the milestone details") { destination(main) == R.id.milestoneDetailsFragment }
        type(main, R.id.et_name, "Run 10 km")
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the milestone in the list") { destination(main) == R.id.milestonesFragment && "Run 10 km" in visibleTexts(main) }
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the goals") { destination(main) == R.id.navigation_goals }
        bottomTab(main, R.id.navigation_activities)

        addThroughDetails(main, "Buy running shoes") {
            click(main, R.id.tv_date)
            // Accepts the date picker's preset date with the OK button of the last
            // DatePickerDialog shown.
            AccountRun.tap("the date's OK") { ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last().getButton(DatePickerDialog.BUTTON_POSITIVE) }
            linkGoal(main, "Run a marathon")
        }
        // Read once; the links below are compared with these records' ids.
        val goals = runBlocking { Goal.get().await() }
        fun savedGoalId() = runBlocking { Task.get().await() }.single { it.name == "Buy running shoes" }.goalId
        assertEquals(goals.single { it.name == "Run a marathon" }.objectId, savedGoalId())

        waitFor("the new row") { "Buy running shoes" in listed(main, false) }
        rowMenu(main, "Buy running shoes", R.id.edit_todo)
        waitFor("the details") { destination(main) == R.id.activityDetailsFragment }
        linkGoal(main, "Run 10 km")
        toolbar(main, main.getString(R.string.menu_done))
        // The milestone is found among the Goal records, so relinking to it stores its objectId as
        // the task's goalId.
        waitFor("the new link stored") { savedGoalId() == goals.single { it.name == "Run 10 km" }.objectId }
    }

    @Test
    fun twoSubTasksAddedWhileCreatingAnActivityStandUnderIt() {
        val main = signedInOnActivities("new.subtasks@example.com")
        addThroughDetails(main, "Move house") {
            click(main, R.id.tv_sub_tasks)
            waitFor("the sub-tasks") { destination(main) == R.id.subTaskDetailFragment }
            listOf("Pack books", "Book a van").forEach {
                type(main, R.id.subTaskDetailTitleET, it)
                click(main, R.id.create_sub_task_btn)
            }
            toolbar(main, main.getString(R.string.menu_done))
            waitFor("the details with both") {
                // The label lists the sub-tasks in the order they were created.
                destination(main) == R.id.activityDetailsFragment && text(main, R.id.tv_sub_tasks) == "Sub tasks: Pack books, Book a van"
            }
        }
        val task = runBlocking { Task.get().await() }.single { it.name == "Move house" }
        waitFor("both under it") {
            // Names are sorted before comparing, so the order they are stored in does not matter.
            runBlocking { SubTasks.get().await() }.filter { it.parentId == task.objectId }.map { it.name }.sorted() == listOf("Book a van", "Pack books")
        }
    }

    @Test
    fun aNewHabitWithATargetOf8GlassesIsTracked() {
        // The block given to HabitsTest.signedIn saves a Health & Wellness TaskType, the category
        // tapped below.
        val main = HabitsTest.signedIn("habit.target@example.com") { runBlocking { TaskType("Health & Wellness").save().await() } }
        waitFor("the first sync") { runBlocking { Settings.get().await() }.isNotEmpty() }
        bottomTab(main, R.id.habits_routines_fragment)
        tap(main, main.getString(R.string.menu_plus))
        tap(main, "Health & Wellness")
        waitFor("the examples") { destination(main) == R.id.habit_example_fragment }
        type(main, R.id.et_habit_title, "Drink water")
        toolbar(main, main.getString(R.string.menu_next))
        waitFor("the details") { destination(main) == R.id.activityDetailsFragment }
        ActivitiesRun.target(main, "8", "glasses")
        click(main, R.id.rb_repeat_specific_days)
        listOf(R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7).forEach { click(main, it) }
        toolbar(main, main.getString(R.string.menu_done))
        // The habit is the task with this name whose isScheduled is true.
        fun habit() = runBlocking { Task.get().await() }.firstOrNull { it.name == "Drink water" && it.isScheduled }
        waitFor("the saved habit") { habit() != null }
        // The target typed as 8 is stored as the double 8.0, with its unit kept in a separate
        // field.
        assertEquals(8.0, habit()!!.numericalTarget)
        assertEquals("glasses", habit()!!.numericalTargetUnit)

        // Tracked from Today: its target opens the habit's page.
        ActivitiesRun.track(main, "Drink water", "5")
        waitFor("the value stored") {
            // The 5 entered on Today must arrive as dailyResult 5.0 on some occurrence of the
            // habit.
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit()?.objectId && it.dailyResult == 5.0 }
        }
    }

    @Test
    fun routinesEveryTwoWeeksOnTueAndThuAndOnTheLastFridayOfEachMonth() {
        val main = signedInOnActivities("repeat.rules@example.com")
        addThroughDetails(main, "Team sync") {
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_specific_days)
            listOf(R.id.cb_day_2, R.id.cb_day_4).forEach { click(main, it) }
            // Tuesday and Thursday are day boxes 2 and 4. A repeat count of 2 gives every second
            // week.
            pick(main, R.id.np_repeat_count, 2)
            assertEquals("Tu, Th \n every 2 weeks", text(main, R.id.tv_repetition_label))
        }
        addThroughDetails(main, "Pay bills") {
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_specific_week)
            // Week number 6 with Friday, day box 5, reads as the last Friday of every month.
            pick(main, R.id.np_week_number, 6)
            click(main, R.id.cb_day_5)
            assertEquals("On the last F\nof every month", text(main, R.id.tv_repetition_label))
        }
        val tasks = runBlocking { Task.get().await() }
        val sync = tasks.single { it.name == "Team sync" }
        val bills = tasks.single { it.name == "Pay bills" }
        assertEquals(listOf("Weekly", "2,4", 2), listOf(sync.repeatType, sync.repeatDays, sync.repeatCount))
        // For this rule the week number is stored in repeatCount as 6, with repetitionInterval 1.
        assertEquals(listOf("Weekly_Specific", "5", 6, 1), listOf(bills.repeatType, bills.repeatDays, bills.repeatCount, bills.repetitionInterval))

        // The days of the coming year that each lists an occurrence on, as Today does for a day.
        val start = Calendar.getInstance().apply { time = java.util.Date().removeTime()!! }
        // Counts the days from the Monday of the start's week. Calendar numbers Sunday 1 to
        // Saturday 7, so Monday gives (2+5)%7 = 0, Wednesday gives 2 and Sunday gives 6.
        val startWeekMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7
        // 366 days covers a full year from today, even across a leap day.
        for (i in 0 until 366) {
            val day = (start.clone() as Calendar).apply { add(Calendar.DATE, i) }
            val weekDay = day.get(Calendar.DAY_OF_WEEK)
            val nextWeek = (day.clone() as Calendar).apply { add(Calendar.DATE, 7) }
            // Asks the app's own occurrence builder, with no stored occurrences, whether the task
            // is listed on that day.
            fun listed(task: Task) = listOf(task).occurrencesWithRecurringActivities(emptyList(), day.time).isNotEmpty()
            // (i + startWeekMonday) / 7 numbers the weeks from the start's Monday, and even weeks
            // are the on weeks. Example for a Wednesday start (2): i = 6 is the next Tuesday, in
            // week 8/7 = 1, so it is off. i = 13 falls in week 15/7 = 2, so it is on.
            assertEquals("Team sync on ${day.time}", (weekDay == Calendar.TUESDAY || weekDay == Calendar.THURSDAY) &&
                ((i + startWeekMonday) / 7) % 2 == 0, listed(sync))
            // The last Friday of a month is the Friday whose date seven days later lies in another
            // month.
            assertEquals("Pay bills on ${day.time}", weekDay == Calendar.FRIDAY && nextWeek.get(Calendar.MONTH) != day.get(Calendar.MONTH), listed(bills))
        }
    }

    @Test
    fun aRoutineFromTheRecurringTabOpensRecurringAndIsSaved() {
        val main = signedInOnActivities("routine.example@example.com")
        tab(main, 1)
        // From the recurring tab, plus opens the examples screen rather than the details.
        toolbar(main, main.getString(R.string.menu_plus))
        waitFor("the examples") { destination(main) == R.id.examplesFragment }
        type(main, R.id.et_title, "Evening stretch")
        click(main, R.id.add_goal_plus_iv)
        waitFor("the details") { destination(main) == R.id.activityDetailsFragment }
        // The details must open with the Recurring switch already on and the repetition section
        // shown.
        waitFor("the switch on and the repetition shown") {
            main.findViewById<SwitchCompat>(R.id.sw_recurring).isChecked && main.findViewById<View>(R.id.repetition_container).isShown
        }
        click(main, R.id.rb_repeat_weekly)
        toolbar(main, main.getString(R.string.menu_done))
        // The weekly radio button is stored as repeatType PerWeek.
        waitFor("the routine stored") { runBlocking { Task.get().await() }.any { it.name == "Evening stretch" && it.isRecurring && it.repeatType == "PerWeek" } }
    }

    @Test
    fun anActivityDoneThreeTimesADayCountsEachTick() {
        val main = signedInOnActivities("three.times@example.com")
        addThroughDetails(main, "Drink tea") {
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_specific_days)
            listOf(R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3, R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6, R.id.cb_day_7).forEach { click(main, it) }
            pick(main, R.id.np_times_per_day, 3)
            // Setting the times-per-day picker to 3 gives this label and a repeatCountPerDay of 3.
            assertEquals("3 times per day", text(main, R.id.tv_times_per_day))
        }
        val task = runBlocking { Task.get().await() }.single { it.name == "Drink tea" }
        assertEquals(3, task.repeatCountPerDay)

        bottomTab(main, R.id.navigation_today)
        val list = main.findViewById<RecyclerView>(R.id.rv_today)
        fun row(): View? {
            // Lays the Today list out at 1080 by 20000 pixels and takes the row with this title
            // that has a tick icon.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Drink tea" && it.findViewById<View>(R.id.ib_icon) != null
            }
        }
        // Each tick counts once; the row's bar shows the day's count.
        for (count in 0..2) {
            waitFor("the routine on Today done $count of 3 times") {
                // Before each tap the bar must be shown with max 3 and progress equal to the ticks
                // so far: 0, then 1, then 2.
                row()?.findViewById<android.widget.ProgressBar>(R.id.progress)?.let { it.isShown && it.max == 3 && it.progress == count } == true
            }
            AccountRun.tap("the routine's tick") { row()?.findViewById(R.id.ib_icon) }
            // Runs the main looper's tasks that fall due within the next 600 ms, before the next
            // round checks the bar.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        }
        waitFor("done 3 times") {
            // Exactly one occurrence of the task, with completionCount 3, so the three ticks were
            // not split across records.
            runBlocking { TaskOccurrence.get().await() }.filter { it.taskId == task.objectId }.map { it.completionCount } == listOf(3)
        }
    }
}
