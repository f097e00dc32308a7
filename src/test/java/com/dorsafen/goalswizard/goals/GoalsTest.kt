/*
 * Drives the Goals feature end to end through the launched activity under Robolectric, checking
 * both what the screens show and what the models store. Most tests use onGoals, which resets the
 * app, sets up AccountRun.server(), signs a user up and in, launches the app and switches to the
 * Goals tab. The last two tests use MoreRun.signedInOnMore for a Premium plan instead. Screens are
 * identified by the destination id that destination reports, and text by visibleTexts. Both are
 * polled with waitFor, because lists, toolbars and stored rows arrive after the action that causes
 * them. Private helpers chain the common paths, from category through examples, details,
 * milestones, plan and results. touch sends real motion events, so a tap goes to whatever view is
 * on top at that point.
 */
package com.dorsafen.goalswizard.goals

import android.app.Activity
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.journal.JournalRun.tapInPopup
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkNextButton
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GoalsTest {

    /** A user signed up and signed in, the app started from its launcher, on the Goals tab. */
    private fun onGoals(email: String): Activity {
        // Called before the server and the sign-up so each test starts from the same reset state.
        AppReset.ensureFresh()
        AccountRun.server()
        runBlocking {
            // Sign-up then log-in, both awaited, so the launch below starts with an account
            // already logged in.
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        val main = AccountRun.launch()
        // The app opens on Today, and waiting for it means the bottom bar is ready before the tab
        // is switched.
        waitFor("Today") { destination(main) == R.id.navigation_today }
        // Setting selectedItemId acts like a tap on the bottom bar's Goals item.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_goals
        waitFor("Goals") { destination(main) == R.id.navigation_goals }
        return main
    }

    /** Presses a toolbar item as a tap on it does: the app's toolbar (WToolbar) shows each item as its title. */
    private fun menu(main: Activity, title: Int) = tap(main, main.getString(title))

    /** Taps the text once the screen shows it (lists and toolbars fill in after the screen opens). */
    private fun tap(main: Activity, text: String) {
        // The quoted text doubles as the wait's label, so a timeout names the missing text.
        waitFor("\"$text\" on screen") { text in visibleTexts(main) }
        clickText(main, text)
    }

    /**
     * The resource entry name of the expected destination labels the wait, so a timeout names the
     * screen that never came.
     */
    private fun waitOn(main: Activity, screen: Int) = waitFor(main.resources.getResourceEntryName(screen)) { destination(main) == screen }

    /** Goals tab → "+" → a category → its examples → a typed name → goal details. */
    private fun newGoalFromCategory(main: Activity, name: String) {
        // Each tap is followed by a wait on the next screen, because the views the next step
        // touches only exist once that fragment is current.
        tap(main, main.getString(R.string.menu_plus))
        waitOn(main, R.id.goalCategoriesFragment)
        tap(main, "Work & Career")
        waitOn(main, R.id.examplesFragment)
        // The name is typed into the examples screen's own field and added with the plus, so no
        // example is picked.
        type(main, R.id.et_title, name)
        click(main, R.id.add_goal_plus_iv)
        waitOn(main, R.id.goalDetailsFragment)
    }

    /** Goal details → next → the goal's milestones → add → milestone details. */
    private fun newMilestone(main: Activity) {
        // Next on goal details refuses a blank name, so callers must have a non-blank one in
        // et_name.
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        click(main, R.id.btn_add_milestone)
        waitOn(main, R.id.milestoneDetailsFragment)
    }

    @Test
    fun aNewGoalFromACategoryIsRefusedWithoutANameThenShowsInTheGoalsList() {
        val main = onGoals("goal.user@example.com")
        newGoalFromCategory(main, "Run a marathon")
        // The name typed on the examples screen must be carried into the details form.
        assertEquals("Run a marathon", main.findViewById<EditText>(R.id.et_name).text.toString())

        // Both an empty name and a spaces-only name must raise the same toast and keep goal
        // details on screen, so a check for emptiness alone would fail the second round.
        for (blank in listOf("", "   ")) {
            // The toast record is cleared each round, so the assertion reads this round's toast
            // and not the previous one.
            ShadowToast.reset()
            type(main, R.id.et_name, blank)
            menu(main, R.string.menu_next)
            assertEquals(main.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.goalDetailsFragment, destination(main))
        }

        type(main, R.id.et_name, "Run a marathon")
        newMilestone(main)
        menu(main, R.string.menu_done)
        // Done on an unnamed milestone raises its own toast, and the latest toast's text is
        // compared without a reset in between.
        assertEquals(main.getString(R.string.please_enter_mile_name), ShadowToast.getTextOfLatestToast())
        type(main, R.id.et_name, "Run 10 km")
        menu(main, R.string.menu_done)
        waitOn(main, R.id.milestonesFragment)
        waitFor("the milestone in the list") { "Run 10 km" in visibleTexts(main) }
        menu(main, R.string.menu_done)
        waitFor("the goals list") { destination(main) == R.id.navigation_goals && "Run a marathon" in visibleTexts(main) }
        // The milestone is stored as a Goal whose parentObjectId is the major goal's objectId, and
        // storing may finish after the list shows, hence the poll.
        waitFor("the milestone stored") { storedGoals().any { it.name == "Run 10 km" && it.parentObjectId == storedGoals().single { g -> g.name == "Run a marathon" }.objectId } }
    }

    @Test
    fun goalDetailsEditKeepsTheNewNameAndTarget() {
        val main = onGoals("goal.editor@example.com")
        newGoalFromCategory(main, "Save money")
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        menu(main, R.string.menu_done)
        waitFor("the goals list") { destination(main) == R.id.navigation_goals && "Save money" in visibleTexts(main) }

        // The options button opens a dialog fragment, so clickInDialog searches the latest dialog
        // rather than the activity's views.
        click(main, R.id.ib_options_menu)
        clickInDialog("Edit")
        waitOn(main, R.id.goalDetailsFragment)
        type(main, R.id.et_name, "Save more money")
        type(main, R.id.target_value_et, "42")
        menu(main, R.string.menu_done)
        waitFor("the edited goal in the list") { destination(main) == R.id.navigation_goals && "Save more money" in visibleTexts(main) }
        // Only one stored goal is major here, so single picks the edited one and fails if the edit
        // created a second.
        val stored = storedGoals().single { it.isMajor }
        assertEquals("Save more money", stored.name)
        // The typed "42" must be stored as exactly 42.0, hence the zero delta.
        assertEquals(42.0, stored.quantitativeTarget, 0.0)
    }

    @Test
    fun goalDetailsKeepTheNoteAndTargetThroughTheCategoryPick() {
        val main = onGoals("goal.category@example.com")
        newGoalFromCategory(main, "Run a race")
        type(main, R.id.et_note, "Spring race in the park")
        type(main, R.id.target_value_et, "21")
        // Opening the category screen leaves goal details, and the note and target typed above
        // must survive the round trip.
        click(main, R.id.et_category)
        waitOn(main, R.id.editCategoryFragment)
        // The categories come in the order of their ids, which are random on each install: the list is scrolled, as a
        // user does, until the category shows. The list is looked up on each try: the screen's view comes a moment after
        // its destination.
        waitFor("\"Health & Wellness\" on screen") {
            "Health & Wellness" in visibleTexts(main) || main.findViewById<RecyclerView>(R.id.rv_categories).let { it.scrollBy(0, it.height / 2); false }
        }
        clickText(main, "Health & Wellness")
        // Back returns to goal details without a Done, so the picked category must already show
        // when details reappear.
        menu(main, R.string.menu_back)
        waitFor("goal details with the new category") {
            destination(main) == R.id.goalDetailsFragment && main.findViewById<TextView>(R.id.tv_selected_category).text.toString() == "Health & Wellness"
        }
        assertEquals("Spring race in the park", main.findViewById<EditText>(R.id.et_note).text.toString())
        assertEquals("21", main.findViewById<EditText>(R.id.target_value_et).text.toString())
    }

    @Test
    fun eachCategoryShowsUnderItsOwnNameAsTheCategoryListIsScrolled() {
        val main = onGoals("goal.categories@example.com")
        newGoalFromCategory(main, "Run a race")
        click(main, R.id.et_category)
        waitOn(main, R.id.editCategoryFragment)
        val seen = mutableSetOf<String>()
        // Each pass records what is visible, then scrolls half a list height; the poll ends once
        // the list has items and cannot scroll further down.
        waitFor("the end of the category list") {
            seen += visibleTexts(main)
            main.findViewById<RecyclerView>(R.id.rv_categories).let {
                // itemCount > 0 stops a list whose adapter has not filled yet from counting as
                // already at its end.
                val atEnd = it.adapter!!.itemCount > 0 && !it.canScrollVertically(1)
                if (!atEnd) it.scrollBy(0, it.height / 2)
                atEnd
            }
        }
        // Only the default categories are required to appear, and other GoalType rows may be
        // listed without being checked.
        val categories = runBlocking { GoalType.get().await() }.filter { it.isDefault }.map { it.name }.toSet()
        // Comparing the set with its filtered self makes a failure list by name the categories
        // that never scrolled into view.
        assertEquals(categories, categories.filter { it in seen }.toSet())
    }

    @Test
    fun editingAGoalKeepsItsStartingDateThroughTheCategoryScreen() {
        val main = onGoals("goal.started@example.com")
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        // Formatting and parsing back keeps only the day, 40 days before now, and the assertion
        // also compares days only.
        val started = day.parse(day.format(java.util.Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40))))!!
        val work = runBlocking { GoalType.get().await() }.single { it.name == "Work & Career" }
        // The goal is saved straight to the database, and the list on screen is expected to show
        // it without any navigation.
        runBlocking { Goal(typeId = work.objectId, name = "Get promoted", isMajor = true, startingDate = started).save()!!.await() }
        waitFor("the goal in the list") { "Get promoted" in visibleTexts(main) }
        click(main, R.id.ib_options_menu)
        clickInDialog("Edit")
        waitOn(main, R.id.goalDetailsFragment)
        click(main, R.id.et_category)
        waitOn(main, R.id.editCategoryFragment)
        // Back from the category screen without a pick, followed by Done, must leave the starting
        // date as it was saved.
        menu(main, R.string.menu_back)
        waitOn(main, R.id.goalDetailsFragment)
        menu(main, R.string.menu_done)
        waitOn(main, R.id.navigation_goals)
        assertEquals(day.format(started), day.format(storedGoals().single { it.name == "Get promoted" }.startingDate!!))
    }

    @Test
    fun aMilestoneTargetOfALoneDecimalPointDoesNotStopTheUnitsScreen() {
        val main = onGoals("goal.milestone.unit@example.com")
        newGoalFromCategory(main, "Run faster")
        newMilestone(main)
        type(main, R.id.et_name, "Run 5 km")
        // A lone "." is text that no number parses from, and the test passes only if the units
        // screen still opens after it.
        type(main, R.id.et_target_value, ".")
        click(main, R.id.et_unit)
        waitOn(main, R.id.unitsFragment)
    }

    @Test
    fun theGoalPlanListsTheMilestoneAndCompletingItUpdatesTheProgress() {
        val main = onGoals("goal.planner@example.com")
        newGoalFromCategory(main, "Learn Spanish")
        newMilestone(main)
        type(main, R.id.et_name, "Finish book one")
        menu(main, R.string.menu_done)
        waitOn(main, R.id.milestonesFragment)
        planOf(main, "Learn Spanish")

        val plan = main.findViewById<RecyclerView>(R.id.goal_plan_rv)
        val label = main.findViewById<TextView>(R.id.tv_label_1)
        waitFor("the milestone in the plan") { "Finish book one" in visibleTexts(main) }
        // progresses is a format string with one placeholder; "0%" is expected before the tick and
        // "100%" after, as the goal has one milestone.
        fun progress(figure: String) = String.format(main.getString(R.string.progresses), figure)
        waitFor("the progress") { label.text.toString() == progress("0%") }
        // The tick is searched only among the plan's laid-out children, by the row whose tvTitle
        // is the milestone, so that row must be on screen.
        AccountRun.tap("the milestone's tick") {
            (0 until plan.childCount).map { plan.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Finish book one" }.findViewById(R.id.ivIcon)
        }
        waitFor("the goal's progress") { label.text.toString() == progress("100%") }
        // Completing the milestone must also reach the stored model as status "Completed".
        waitFor("the milestone completed") { storedGoals().single { it.name == "Finish book one" }.status == "Completed" }
    }

    @Test
    fun myResultsKeepsTodaysFigureAndTheStatsShowIt() {
        val main = onGoals("goal.tracker@example.com")
        newGoalFromCategory(main, "Read books")
        // The target of 10 is the figure the stats screen later shows as the goal's target.
        type(main, R.id.target_value_et, "10")
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        planOf(main, "Read books")

        myResults(main, "Read books")
        type(main, R.id.item_header_goal_result_et, "4")
        menu(main, R.string.menu_done)
        waitOn(main, R.id.goalPlanFragment)
        val goal = storedGoals().single { it.name == "Read books" }
        // The day's result is a GoalProgress linked by goalId, and the typed 4 must be stored as
        // 4.0.
        waitFor("today's figure stored") { runBlocking { GoalProgress.get().await() }.any { it.goalId == goal.objectId && it.progress == 4.0 } }

        menu(main, R.string.menu_stats)
        waitOn(main, R.id.goalStatsFragment)
        waitFor("the goal's figures in the stats") {
            // currents and targets are format strings filled with the figure and a trailing space,
            // matched as whole visible texts.
            visibleTexts(main).let { "Read books" in it && String.format(main.getString(R.string.currents), "4 ") in it &&
                String.format(main.getString(R.string.targets), "10 ") in it }
        }
    }

    /** On the milestones screen: Done, then the goal [name]'s plan from the goals list. */
    private fun planOf(main: Activity, name: String) {
        // Done from milestones returns to the goals list, where the goal's name is tapped to open
        // its plan.
        menu(main, R.string.menu_done)
        waitOn(main, R.id.navigation_goals)
        tap(main, name)
        waitOn(main, R.id.goalPlanFragment)
    }

    /** The goal plan's more → My results, the goal [name] and today's row shown. */
    private fun myResults(main: Activity, name: String) {
        click(main, R.id.goal_plan_more_iv)
        // My results sits in a popup menu opened by the more button, hence tapInPopup rather than
        // a tap on the activity.
        tapInPopup(main.getString(R.string.my_results))
        waitOn(main, R.id.goalResultFragment)
        waitFor("the goal in my results") { main.findViewById<TextView>(R.id.goal_result_title_tv).text.toString() == name }
        // The field is looked up afresh on each poll, as it exists only once today's row is bound.
        waitFor("today's row") { main.findViewById<View>(R.id.item_header_goal_result_et) != null }
    }

    @Test
    fun myResultsShownAgainKeepsAFigureOfTwoDecimals() {
        val main = onGoals("goal.decimals@example.com")
        newGoalFromCategory(main, "Save money")
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        planOf(main, "Save money")
        myResults(main, "Save money")
        type(main, R.id.item_header_goal_result_et, "2.04")
        menu(main, R.string.menu_done)
        waitOn(main, R.id.goalPlanFragment)
        val goal = storedGoals().single { it.name == "Save money" }
        // A lambda, so each call re-reads the progress rows; rows at zero are left out, so only
        // the entered figure remains.
        val today = { runBlocking { GoalProgress.get().await() }.filter { it.goalId == goal.objectId && it.progress > 0 } }
        // The typed 2.04 must be stored with both decimals.
        waitFor("today's figure stored") { today().map { it.progress } == listOf(2.04) }

        // Shown again (to one decimal, "2"), then the figures are kept by the switch to Differential.
        myResults(main, "Save money")
        waitFor("today's figure shown") { main.findViewById<EditText>(R.id.item_header_goal_result_et).text.toString() == "2" }
        // The Differential toggle makes the stored targetType "discrete", and the assertion after
        // it checks that the stored 2.04 is not replaced by the "2" shown.
        click(main, R.id.goal_result_differential_tb)
        waitFor("the goal made differential") { storedGoals().single { it.name == "Save money" }.targetType == "discrete" }
        assertEquals(listOf(2.04), today().map { it.progress })
    }

    @Test
    fun aNewGoalFromAnExampleOfTheCategory() {
        val main = onGoals("goal.example@example.com")
        // An example as sync brings one: a goal of the category that is not a major goal.
        val work = runBlocking { GoalType.get().await() }.single { it.name == "Work & Career" }
        runBlocking { Goal(typeId = work.objectId, name = "Walk every day").save()!!.await() }
        tap(main, main.getString(R.string.menu_plus))
        waitOn(main, R.id.goalCategoriesFragment)
        tap(main, "Work & Career")
        waitOn(main, R.id.examplesFragment)
        tap(main, "Walk every day")
        waitOn(main, R.id.goalDetailsFragment)
        assertEquals("Walk every day", main.findViewById<EditText>(R.id.et_name).text.toString())
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        menu(main, R.string.menu_done)
        waitFor("the goals list") { destination(main) == R.id.navigation_goals && "Walk every day" in visibleTexts(main) }
        val stored = storedGoals().single { it.name == "Walk every day" }
        // single shows that only one goal carries the example's name after the flow, and that goal
        // is now major, with the category's typeId.
        assertEquals(true, stored.isMajor)
        assertEquals(work.objectId, stored.typeId)
    }

    @Test
    fun aUnitAddedOnTheUnitsScreenIsTheGoalsUnit() {
        val main = onGoals("goal.units@example.com")
        newGoalFromCategory(main, "Drink water")
        click(main, R.id.et_unit)
        waitOn(main, R.id.unitsFragment)
        // The units are listed once their types have loaded; a unit added before then has no type to go under.
        waitFor("the units listed") { (main.findViewById<RecyclerView>(R.id.rv_units)?.childCount ?: 0) > 0 }
        type(main, R.id.et_unit, "glasses")
        // addCustomUnit is expected to store the typed text as a Unit row, which is looked up by
        // name further down.
        click(main, R.id.addCustomUnit)
        // The custom units come last: the list is scrolled to its end, as a user does.
        val units = main.findViewById<RecyclerView>(R.id.rv_units)
        // The scroll runs on every poll, since the list may still grow after the add.
        waitFor("the new unit in the list") { units.scrollToPosition(units.adapter!!.itemCount - 1); "glasses" in visibleTexts(main) }
        menu(main, R.string.menu_set)
        waitOn(main, R.id.goalDetailsFragment)
        waitFor("the goal's unit") { main.findViewById<TextView>(R.id.unit_add_text_tv).text.toString() == "glasses" }
        menu(main, R.string.menu_next)
        waitOn(main, R.id.milestonesFragment)
        menu(main, R.string.menu_done)
        waitOn(main, R.id.navigation_goals)
        // Fully qualified, because a bare Unit would name Kotlin's Unit type.
        val unit = runBlocking { com.dorsafen.goalswizard.wizard.database.models.Unit.get().await() }.single { it.name == "glasses" }
        // The goal refers to its unit by the Unit row's objectId, not by its name.
        waitFor("the goal stored with its unit") { storedGoals().single { it.name == "Drink water" }.unit == unit.objectId }
    }

    @Test
    fun theProjectsListShowsAProjectWithItsGoal() {
        // A project (a user's own category) and its goal, as sync brings them: the app has no screen that makes one.
        val main = MoreRun.signedInOnMore("goal.projects@example.com", Account.Plan.Premium, R.id.navigation_goals) {
            runBlocking {
                // apply hands back the GoalType after the awaited save, so its objectId can link
                // the goal below.
                val project = GoalType(name = "Garden").apply { save()!!.await() }
                Goal(typeId = project.objectId, name = "Plant roses", isMajor = true).save()!!.await()
            }
        }
        menu(main, R.string.menu_projects)
        waitOn(main, R.id.projectFragment)
        waitFor("the project and its goal") { visibleTexts(main).containsAll(listOf("Garden", "Plant roses")) }

        // The goal's options menu, by a finger: pausing the goal mutes its title in the list.
        touch(main, main.findViewById(R.id.ib_options_menu))
        clickInDialog("Pause")
        // A paused goal's title carries a ForegroundColorSpan in bali_hai, which is why tv_title's
        // text is read as a Spanned.
        val muted = main.getColor(R.color.bali_hai)
        waitFor("the goal shown on hold") {
            (main.findViewById<TextView>(R.id.tv_title).text as Spanned).let { it.getSpans(0, it.length, ForegroundColorSpan::class.java) }.any { it.foregroundColor == muted }
        }
    }

    /** A finger's tap at the view's laid-out centre on the window, once it is laid out: what is on top there gets it. */
    private fun touch(main: Activity, view: View) {
        // Window coordinates mean nothing before layout, so the tap waits until the view has a
        // size.
        waitFor("$view laid out") { view.isLaidOut && view.width > 0 && view.height > 0 }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The centre is the view's window offset plus half its size; for example, a 100×40 view at
        // (20, 300) is tapped at (70, 320).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        // Down and up share one down time, and the up 50 ms later makes a short tap rather than a
        // long press.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Idling the main looper runs the click work the up event posted before the caller goes
        // on.
        ShadowLooper.idleMainLooper()
    }

    /** The toolbar's item with this title, as WToolbar shows it. */
    private fun toolbarItem(main: Activity, title: Int) = main.findViewById<ViewGroup>(R.id.right_container).let { items ->
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.single { it.text.toString() == main.getString(title) }
    }

    /** Taps "Next" on the coach marks that a screen shows on its first use until they are gone, as a user does. */
    private fun passCoachMarks(main: Activity) {
        // The clock is advanced a second first, so marks posted with a delay are already on
        // screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val decor = main.window.decorView as ViewGroup
        // At most 20 rounds, and the return inside ends the function as soon as no
        // CoachMarkOverlay is left on the decor view.
        repeat(20) {
            // The last overlay among the decor's children is the topmost, so its Next button is
            // the one a finger reaches.
            val overlay = (0 until decor.childCount).map { decor.getChildAt(it) }.lastOrNull { it is CoachMarkOverlay } as ViewGroup? ?: return
            touch(main, (0 until overlay.childCount).map { overlay.getChildAt(it) }.single { it is CoachMarkNextButton })
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun onAPhoneTheNewGoalCardsAndTheUnitRowAreReachedByAFinger() {
        // Projects are for paid plans; their add opens the set new goal screen.
        val main = MoreRun.signedInOnMore("goal.finger@example.com", Account.Plan.Premium, R.id.navigation_goals)
        waitFor("the toolbar") { main.findViewById<ViewGroup>(R.id.right_container).childCount > 0 }
        touch(main, toolbarItem(main, R.string.menu_projects))
        waitOn(main, R.id.projectFragment)
        touch(main, toolbarItem(main, R.string.menu_plus))
        waitOn(main, R.id.addProjectFragment)

        touch(main, main.findViewById(R.id.recurring_container))
        waitOn(main, R.id.examplesFragment)
        // The routine card opens the examples screen titled for adding a routine.
        assertEquals(main.getString(R.string.add_routine), main.findViewById<TextView>(R.id.collapsed_title).text.toString())
        touch(main, toolbarItem(main, R.string.menu_back))
        waitOn(main, R.id.addProjectFragment)

        touch(main, main.findViewById(R.id.team_goal_container))
        waitOn(main, R.id.goalCategoriesFragment)
        tap(main, "Work & Career")
        waitOn(main, R.id.examplesFragment)
        type(main, R.id.et_title, "Run a marathon")
        touch(main, main.findViewById(R.id.add_goal_plus_iv))
        waitOn(main, R.id.goalDetailsFragment)
        // The coach marks are passed first, so the touch on et_unit lands on the field and not on
        // an overlay.
        passCoachMarks(main)
        touch(main, main.findViewById(R.id.et_unit))
        waitOn(main, R.id.unitsFragment)
    }

    /**
     * Reads every stored goal on each call, so polls see rows saved after a screen changes.
     */
    private fun storedGoals() = runBlocking { Goal.get().await() }

    /** Taps the row with this text in the dialog on screen (the app's context menus are dialog fragments). */
    private fun clickInDialog(text: String) {
        // Depth-first search for the first shown TextView whose text equals the given text
        // exactly.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        AccountRun.tap("\"$text\" in a dialog") {
            // Yields null when there is no dialog yet or no matching row.
            var view = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::find) ?: return@tap null
            // Climbs to the nearest clickable ancestor, since the row rather than its label takes
            // the click.
            while (!view.isClickable) view = view.parent as View
            view
        }
    }
}
