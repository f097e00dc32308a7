package com.dorsafen.goalswizard.swipe

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesTabFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.Unit as GoalUnit
import com.dorsafen.goalswizard.wizard.removeTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The lists' swipe menus (utils/RecyclerViewSwipeMenu): a row dragged sideways with a finger shows the actions of its
 * menu's side, and a tap on one does it. The screen is tall enough for the rows to be on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SwipeMenuTest {

    private var downTime = 0L

    /** The list as the screen draws it; the swipe menu draws its buttons beneath the rows, from the frame before. */
    private fun frame(list: RecyclerView): Canvas {
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        return Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)).also { list.draw(it) }
    }

    /** One finger event at the list's point (x, y), given to the window as the screen gives it, and the next frame. */
    private fun touch(main: Activity, list: RecyclerView, action: Int, x: Float, y: Float): Canvas {
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        main.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, at[0] + x, at[1] + y, 0))
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        return frame(list)
    }

    /**
     * Drags the row a [reach] of the list's width to the right (or the left when negative), lifts the finger and taps
     * the shown button labelled [action].
     */
    private fun swipeAndTap(main: Activity, list: RecyclerView, row: View, reach: Float, action: String) {
        // What the app saved is sent first: the server's answer updates the records and rebinds the list's rows, which
        // closes a menu held open.
        waitFor("the changes sent") { Wizard.instance.wizardDatabase.networkOperationDao().get().isEmpty() }
        passCoachMarks(main)
        val y = row.top + row.height / 2f
        val start = if (reach < 0) list.width * 0.95f else list.width * 0.05f
        val sign = if (reach < 0) -1 else 1
        touch(main, list, MotionEvent.ACTION_DOWN, start, y)
        // A finger first moves past the touch slop, then on.
        val slop = ViewConfiguration.get(main).scaledTouchSlop * 1.5f
        touch(main, list, MotionEvent.ACTION_MOVE, start + sign * slop, y)
        (1..10).forEach { touch(main, list, MotionEvent.ACTION_MOVE, start + list.width * reach * it / 10, y) }
        val shown = touch(main, list, MotionEvent.ACTION_UP, start + list.width * reach, y)
        // The menu is drawn before the rows, so its label is the frame's first text of that name.
        val texts = shadowOf(shown).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it) } }
        val button = texts.firstOrNull { it.text == action } ?: error("no \"$action\" button shown: ${texts.map { it.text }}")
        touch(main, list, MotionEvent.ACTION_DOWN, button.x + 2, y)
        touch(main, list, MotionEvent.ACTION_UP, button.x + 2, y)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    /** Taps through the coach marks that a screen shows on its first use, as a user does. */
    private fun passCoachMarks(main: Activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val decor = main.window.decorView as ViewGroup
        repeat(20) {
            val overlay = (0 until decor.childCount).map { decor.getChildAt(it) }.lastOrNull { it is CoachMarkOverlay } ?: return
            AccountRun.tap("the coach mark") { overlay }
        }
    }

    /** The list's row whose view [id] shows [text]. */
    private fun row(list: RecyclerView?, id: Int, text: String): View? = list?.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
    }

    /** The shown text view under [view] with this text. */
    private fun shown(view: View, text: String): View? = if (view is TextView && view.isShown && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), text) } }

    private fun tap(main: Activity, text: String) {
        waitFor("\"$text\" on screen") { text in visibleTexts(main) }
        clickText(main, text)
    }

    private fun open(main: Activity, button: Int, screen: Int) {
        click(main, button)
        waitFor(main.resources.getResourceEntryName(screen)) { destination(main) == screen }
    }

    /** Goals tab → "+" → a category → a typed name → goal details. */
    private fun newGoal(main: Activity, name: String) {
        tap(main, main.getString(R.string.menu_plus))
        waitFor("the categories") { destination(main) == R.id.goalCategoriesFragment }
        tap(main, "Work & Career")
        // A tap that the screen let pass (in one loaded clean run it stayed on the categories; cause not found) is
        // tapped again, as a user does.
        waitFor("the examples") {
            destination(main) == R.id.examplesFragment ||
                ("Work & Career" in visibleTexts(main) && destination(main) == R.id.goalCategoriesFragment).also { if (it) clickText(main, "Work & Career") } && false
        }
        type(main, R.id.et_title, name)
        open(main, R.id.add_goal_plus_iv, R.id.goalDetailsFragment)
    }

    /** A new goal's units screen, with the custom unit added and its row shown at the list's end. */
    private fun addedUnit(main: Activity, goal: String, unit: String): RecyclerView {
        newGoal(main, goal)
        open(main, R.id.et_unit, R.id.unitsFragment)
        // The units are listed once their types have loaded; a unit added before then has no type to go under.
        waitFor("the units listed") { (main.findViewById<RecyclerView>(R.id.rv_units)?.childCount ?: 0) > 0 }
        type(main, R.id.et_unit, unit)
        click(main, R.id.addCustomUnit)
        val units = main.findViewById<RecyclerView>(R.id.rv_units)
        waitFor("the new unit in the list") {
            units.adapter?.let { units.scrollToPosition(it.itemCount - 1) }
            row(units, R.id.tv_name, unit) != null
        }
        return units
    }

    @Test
    fun aCustomUnitIsDeletedFromItsSwipeMenu() {
        val main = MoreRun.signedInOnMore("swipe.units@example.com", tab = R.id.navigation_goals)
        val units = addedUnit(main, "Drink water", "glasses")
        val stored = { runBlocking { GoalUnit.get().await() }.filter { it.name == "glasses" } }
        waitFor("the new unit stored") { stored().isNotEmpty() }
        swipeAndTap(main, units, row(units, R.id.tv_name, "glasses")!!, -0.4f, main.getString(R.string.delete))
        waitFor("the unit deleted") { stored().isEmpty() }
    }

    @Test
    fun aSelectedUnitDeletedFromItsSwipeMenuIsNotSetOnTheGoal() {
        val main = MoreRun.signedInOnMore("swipe.unitset@example.com", tab = R.id.navigation_goals)
        // A unit added here is the selected one.
        val units = addedUnit(main, "Drink tea", "cups")
        swipeAndTap(main, units, row(units, R.id.tv_name, "cups")!!, -0.4f, main.getString(R.string.delete))
        waitFor("the unit deleted") { runBlocking { GoalUnit.get().await() }.none { it.name == "cups" } }
        MoreRun.menu(main, R.id.set)
        val unitShown = { main.findViewById<View>(R.id.unit_add_text_tv).visibility == View.VISIBLE }
        waitFor("the goal's unit box") { destination(main) == R.id.goalDetailsFragment && unitShown() != (main.findViewById<View>(R.id.unit_add_iv).visibility == View.VISIBLE) }
        assertEquals(false, unitShown())
    }

    @Test
    fun aGoalIsCompletedFromItsSwipeMenu() {
        val main = MoreRun.signedInOnMore("swipe.goals@example.com", tab = R.id.navigation_goals)
        newGoal(main, "Run a marathon")
        tap(main, main.getString(R.string.menu_next))
        waitFor("the milestones") { destination(main) == R.id.milestonesFragment }
        tap(main, main.getString(R.string.menu_done))
        val goals = main.findViewById<RecyclerView>(R.id.rv_goals)
        waitFor("the goal in the list") { destination(main) == R.id.navigation_goals && row(goals, R.id.tv_title, "Run a marathon") != null }
        swipeAndTap(main, goals, row(goals, R.id.tv_title, "Run a marathon")!!, 0.4f, main.getString(R.string.complete))
        // The app asks whether the goal's related items are completed too.
        waitFor("the question") { AccountRun.dialog() != null }
        AccountRun.press(DialogInterface.BUTTON_NEGATIVE)
        waitFor("the goal completed") { runBlocking { Goal.get().await() }.firstOrNull { it.name == "Run a marathon" }?.status == "Completed" }
    }

    @Test
    fun aMorningThoughtIsDeletedFromItsSwipeMenu() {
        val main = MoreRun.signedInOnMore("swipe.morning@example.com", tab = R.id.navigation_today)
        open(main, R.id.btn_morning_routine_container, R.id.morningThoughtsFragment)
        // A thought in a category the user shows (display options), typed in its section.
        val ideas = main.getString(R.string.new_ideas)
        MoreRun.menu(main, R.id.display_options)
        fun options() = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        fun category(): View? = options().lastOrNull()?.dialog?.window?.decorView?.let { shown(it, ideas) }
        AccountRun.tap("the category") {
            var view = category() ?: return@tap null
            while (!view.isClickable) view = view.parent as View
            view
        }
        options().forEach { it.dismiss() }
        val thoughts = main.findViewById<RecyclerView>(R.id.rv_morning_thoughts)
        AccountRun.tap("the section") { row(thoughts, R.id.tv_name, ideas)?.findViewById(R.id.name_container) }
        waitFor("the new line") { row(thoughts, R.id.et_name, "") != null }
        row(thoughts, R.id.et_name, "")!!.findViewById<TextView>(R.id.et_name).text = "A reading club at work"
        AccountRun.tap("the thought's add") { row(thoughts, R.id.et_name, "A reading club at work")?.findViewById(R.id.add_section_iv) }
        val stored = { runBlocking { Note.get().await() }.filter { it.value == "A reading club at work" } }
        waitFor("the thought saved") { stored().isNotEmpty() && row(thoughts, R.id.et_name, "A reading club at work") != null }

        swipeAndTap(main, thoughts, row(thoughts, R.id.et_name, "A reading club at work")!!, -0.4f, main.getString(R.string.delete))
        waitFor("the thought deleted") { stored().isEmpty() }
    }

    @Test
    fun aToDosPriorityIsChangedFromItsSwipeMenuOnTheActivitiesList() {
        val main = ActivitiesRun.signedInOnActivities("swipe.priority@example.com")
        ActivitiesRun.add(main, "Call the bank", Triple(2031, 2, 3), 14, 0)
        fun list() = ActivitiesRun.tabs(main)
            .filter { it.arguments?.getBoolean("isRecurring") == false }
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_activities) }.firstOrNull { it.isShown }
        waitFor("the to-do in the list") { row(list(), R.id.tv_title, "Call the bank") != null }
        // A normal to-do's menu flags it high or highest.
        swipeAndTap(main, list()!!, row(list(), R.id.tv_title, "Call the bank")!!, 0.8f, main.getString(R.string.high))
        waitFor("the new priority") {
            runBlocking { Task.get().await() }.firstOrNull { it.name == "Call the bank" }?.priorityLevel == PriorityType.High
        }
    }

    @Test
    fun aRecurringActivitysOccurrenceIsSkippedFromItsSwipeMenuOnToday() {
        val earlier = Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time
        val main = AccountRun.signedIn("swipe.skip@example.com")
        val habit = Task(name = "Read ten pages", isRecurring = true, repeatType = "Weekly", repeatDays = "1,2,3,4,5,6,7",
            scheduleDate = earlier, status = "Not Started")
        runBlocking { habit.save().await() }
        waitFor("Today") { destination(main) == R.id.navigation_today }
        val list = main.findViewById<RecyclerView>(R.id.rv_today)
        waitFor("the occurrence") { row(list, R.id.tv_title, "Read ten pages") != null }
        swipeAndTap(main, list, row(list, R.id.tv_title, "Read ten pages")!!, -0.4f, main.getString(R.string.menu_skip))
        waitFor("the occurrence skipped") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.status == "Skipped" }
        }
    }

    @Test
    fun planMyDayReschedulesAMissedItemFromItsSwipeMenu() {
        val missed = Task(name = "File taxes", date = removeTime(Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time),
            status = "Not Started")
        val main = MoreRun.signedInOnMore("swipe.plan@example.com", tab = R.id.navigation_today) { runBlocking { missed.save().await() } }
        open(main, R.id.btn_morning_routine_container, R.id.morningThoughtsFragment)
        open(main, R.id.btn_next, R.id.planMyDayFragment)
        val plan = main.findViewById<RecyclerView>(R.id.rv_plan_my_day)
        waitFor("the missed item") { row(plan, R.id.tv_title, "File taxes") != null }
        swipeAndTap(main, plan, row(plan, R.id.tv_title, "File taxes")!!, 0.4f, main.getString(R.string.menu_reschedule))
        // The screen shows the item's name, which it keeps when it stores the new date.
        waitFor("the reschedule screen with the item") {
            destination(main) == R.id.rescheduleFragment && main.findViewById<TextView>(R.id.et_name).text.toString() == "File taxes"
        }
        click(main, R.id.rb_tomorrow)
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_done))
        val tomorrow = removeTime(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)
        waitFor("the new date") { runBlocking { Task.findById(missed.objectId).await() }?.date == tomorrow }
        assertEquals("File taxes", runBlocking { Task.findById(missed.objectId).await() }?.name)
    }
}
