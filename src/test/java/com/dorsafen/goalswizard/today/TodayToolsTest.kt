/*
 * Drives the Today tab's routines and tools as a user does, then checks both what the app stored
 * and what it shows again. Each test signs in through onToday, with its tasks saved first, and
 * moves between screens with open, which clicks and then polls the navigation destination. Results
 * are checked in the Task, Note and QuestionAnswer stores, and screens are reopened to see that
 * the data is read back. List rows are found by laying a RecyclerView out on a tall canvas and
 * matching one text view's text, and number wheels are turned through turn so their listeners
 * fire. Timed steps advance the main looper's fake clock or fix Joda's clock, which each test
 * restores in a finally block.
 */
package com.dorsafen.goalswizard.today

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.dorsafen.goalswizard.ui.main.MainActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.removeTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/** The Today tab's routines and tools, each reached as the app reaches it from the Today screen. */
@RunWith(RobolectricTestRunner::class)
class TodayToolsTest {

    /**
     * Signs in with [email] through MoreRun, landing on the Today tab. It hands MoreRun a block
     * that saves each of [tasks] and waits on every save; with no tasks, the block saves nothing.
     */
    private fun onToday(email: String, vararg tasks: Task): Activity =
        MoreRun.signedInOnMore(email, tab = R.id.navigation_today) { runBlocking { tasks.forEach { it.save().await() } } }

    /** Waits until the app has sent its changes to the server, so that no upload outlives the test. */
    @After
    fun sent() = waitFor("the changes sent") { Wizard.instance.wizardDatabase.networkOperationDao().get().isEmpty() }

    /**
     * Returns only once the navigation destination equals [destination], so later view lookups
     * find the new screen's views rather than the old one's.
     */
    private fun open(main: Activity, button: Int, destination: Int) {
        AccountRun.click(main, button)
        waitFor("the screen") { MoreRun.destination(main) == destination }
    }

    @Test
    fun morningThoughtsAreSavedAndShownAgain() {
        val main = onToday("morning.user@example.com")
        open(main, R.id.btn_morning_routine_container, R.id.morningThoughtsFragment)
        // The categories show as the user picks them in the display options.
        val ideas = main.getString(R.string.new_ideas)
        // Picking the New ideas category in the display options makes its section appear. The
        // dialog is then dismissed directly rather than through one of its buttons.
        MoreRun.menu(main, R.id.display_options)
        AccountRun.tap("the categories") { row(dialogList(main), ideas) }
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        // Tapping the section's name container adds an empty editable line, which is then found by
        // its empty et_name text.
        AccountRun.tap("the section") { row(main, R.id.rv_morning_thoughts, R.id.tv_name, ideas)?.findViewById(R.id.name_container) }
        waitFor("the new line") { row(main, R.id.rv_morning_thoughts, R.id.et_name, "") != null }
        row(main, R.id.rv_morning_thoughts, R.id.et_name, "")!!.findViewById<EditText>(R.id.et_name).setText("A reading club at work")
        // The row is now found by the typed text, since its et_name no longer reads empty.
        AccountRun.tap("the thought's add") { row(main, R.id.rv_morning_thoughts, R.id.et_name, "A reading club at work")?.findViewById(R.id.add_section_iv) }
        // The thought must be stored as a Note that holds the typed text and is flagged isMorning.
        waitFor("the thought saved") { runBlocking { Note.get().await() }.any { it.value == "A reading club at work" && it.isMorning } }

        // Going back and opening the routine again builds the screen anew, so the thought showing
        // again means it was read back from storage.
        MoreRun.back(main)
        open(main, R.id.btn_morning_routine_container, R.id.morningThoughtsFragment)
        waitFor("the thought shown again") { row(main, R.id.rv_morning_thoughts, R.id.et_name, "A reading club at work") != null }
    }

    /**
     * Looks in the most recently added DialogFragment. Gives null when no dialog is present or its
     * view is gone.
     */
    private fun dialogList(main: Activity): RecyclerView? = (main as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().lastOrNull()?.view?.findViewById(R.id.rv_display_options)

    /** The list's row that shows [text] anywhere in it. */
    private fun row(list: RecyclerView?, text: String): View? {
        // Depth-first check: true when the view is a TextView whose text is exactly [text], or
        // when any descendant is. Unlike the companion's row, this function does not measure or
        // lay out the list, so it sees only the children already attached.
        fun has(view: View): Boolean = (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { has(view.getChildAt(it)) })
        return list?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { has(it) } }
    }

    @Test
    fun dailyReflectionsAreSaved() {
        val main = onToday("evening.user@example.com")
        open(main, R.id.btn_evening_routine_container, R.id.dailyReflectionsFragment)
        val answers = listOf("What did I learn today?" to "Patience", "Who helped me?" to "Ann")
        // The first pass only adds the questions. Each question goes through the details screen
        // and Done, and the loop waits both for the return and for the question's row before
        // adding the next one.
        answers.forEach { (question, _) ->
            open(main, R.id.btn_add_question, R.id.questionDetailsFragment)
            AccountRun.type(main, R.id.et_value, question)
            MoreRun.menu(main, R.id.done)
            waitFor("the reflections") { MoreRun.destination(main) == R.id.dailyReflectionsFragment }
            waitFor("the question") { row(main, R.id.rv_questions, R.id.tv_question, question) != null }
        }
        // Answers are typed only after every question exists, each into its row's first answer
        // field.
        answers.forEach { (question, answer) ->
            row(main, R.id.rv_questions, R.id.tv_question, question)!!.findViewById<EditText>(R.id.et_answer_1).setText(answer)
        }
        // Typing takes a while: what the app saved before is stored and sent meanwhile.
        waitFor("the changes sent") { Wizard.instance.wizardDatabase.networkOperationDao().get().isEmpty() }
        // Storage is checked after moving on to Plan my day. Every pair must be stored with the
        // question as key and the answer as value.
        open(main, R.id.btn_next, R.id.planMyDayFragment)
        waitFor("the answers saved") {
            runBlocking { QuestionAnswer.get().await() }.let { stored -> answers.all { (q, a) -> stored.any { it.key == q && it.value == a } } }
        }
        // Opened again, the screen shows them.
        MoreRun.back(main)
        // Going back rebuilds the reflections screen, so each answer field must be filled from
        // what was saved.
        waitFor("the answers shown again") {
            answers.all { (q, a) -> row(main, R.id.rv_questions, R.id.tv_question, q)?.findViewById<EditText>(R.id.et_answer_1)?.text?.toString() == a }
        }
    }

    @Test
    fun theDaysReflectionsAreKept() {
        // A new account's questions, from its first sync: the set of the weekday (Sunday 5, Monday 1, Tuesday 3 ... Saturday 4)
        // of the reflection day, which starts at 4 AM.
        val main = onToday("reflect.user@example.com")
        // Moving the clock four hours back finds the reflection day. For example, at 2 AM on a
        // Monday it gives Sunday 10 PM, so DAY_OF_WEEK is 1, the index is 0 and the set is 5. At 5
        // AM on a Monday it gives Monday, so the index is 1 and the set is 1.
        val set = listOf(5, 1, 3, 2, 1, 3, 4)[Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -4) }.get(Calendar.DAY_OF_WEEK) - 1]
        // The question texts come from getQuestion on QuestionAnswer values keyed
        // reflections_<set> with values 10 and 20, so the test does not spell the wording out.
        val first = QuestionAnswer("reflections_$set", "10").getQuestion()
        val second = QuestionAnswer("reflections_$set", "20").getQuestion()
        open(main, R.id.btn_evening_routine_container, R.id.dailyReflectionsFragment)
        waitFor("the day's questions") { row(main, R.id.rv_questions, R.id.tv_question, first) != null }
        // Only the second question is answered. Going to Plan my day and back must keep that typed
        // answer.
        row(main, R.id.rv_questions, R.id.tv_question, second)!!.findViewById<EditText>(R.id.et_answer_1).setText("A long walk")
        open(main, R.id.btn_next, R.id.planMyDayFragment)
        MoreRun.back(main)
        waitFor("the answer kept") {
            row(main, R.id.rv_questions, R.id.tv_question, second)?.findViewById<EditText>(R.id.et_answer_1)?.text?.toString() == "A long walk"
        }
    }

    @Test
    fun planMyDayPlacesAMissedItemOnTheDay() {
        // The date is three days back and passed through removeTime, the same form that the final
        // check compares against.
        val missed = Task(name = "File taxes", date = removeTime(Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time),
            status = "Not Started")
        val main = onToday("plan.user@example.com", missed)
        // Plan my day is reached as the app reaches it, through the morning routine's Next button.
        open(main, R.id.btn_morning_routine_container, R.id.morningThoughtsFragment)
        open(main, R.id.btn_next, R.id.planMyDayFragment)
        AccountRun.tap("the missed item") { row(main, R.id.rv_plan_my_day, R.id.tv_title, "File taxes")?.findViewById(R.id.iv_checkbox) }
        // Ticking the missed item must move its date to today. Both sides go through removeTime,
        // so the time of day does not matter.
        waitFor("the item on today") { runBlocking { Task.findById(missed.objectId).await() }?.date == removeTime(Date()) }
    }

    @Test
    fun timeLogRecordsTimeAgainstAnItem() {
        val task = Task(name = "Write report", date = removeTime(Date()), status = "Not Started")
        val main = onToday("timelog.user@example.com", task)
        openTimeLog(main)
        AccountRun.tap("the item's time spent") { row(main, R.id.rv_time_log, R.id.label_title, "Write report")?.findViewById(R.id.action_time_spent_container) }
        // Tapping time spent shows this hours wheel; the visible parent container confirms that
        // the tap opened it.
        val hours = row(main, R.id.rv_time_log, R.id.label_title, "Write report")!!.findViewById<NumberPicker>(R.id.np_hours_time_spent)
        assertEquals(View.VISIBLE, (hours.parent as ViewGroup).visibility)
        // The wheel turned to 1 hour, as a finger turns it (a change from the user).
        turn(hours, 1)
        // One hour is stored as targetValue 3600.0, so the value is kept in seconds.
        waitFor("the time spent saved") { runBlocking { Task.findById(task.objectId).await() }?.targetValue == 3600.0 }
        waitFor("the time shown") { row(main, R.id.rv_time_log, R.id.label_title, "Write report")!!
            .findViewById<TextView>(R.id.label_value_time_log_item).text.isNotBlank() }
        // A time spent makes the item a timed one: the timekeeper opens on the timer, set to that time.
        AccountRun.tap("the item's start") { row(main, R.id.rv_time_log, R.id.label_title, "Write report")?.findViewById(R.id.action_start_activity) }
        // The timer opens at 01:00:00, the one hour just set.
        waitFor("the timer page") { MoreRun.destination(main) == R.id.timeKeeperFragment && shownTime(main) == "01:00:00" }
        // The selected tab must be the timer one, checked by comparing its label with the
        // today_timer string.
        assertEquals(main.getString(R.string.today_timer), main.findViewById<TabLayout>(R.id.tab_layout).run { getTabAt(selectedTabPosition)!!.text })
    }

    /**
     * Null while the timekeeper page is not shown.
     */
    private fun shownTime(main: Activity) = main.findViewById<TextView>(R.id.label_text_time)?.text?.toString()

    /**
     * Parses the shown text into seconds by folding each part in base 60. For example, 01:02:03
     * gives (1*60+2)*60+3 = 3723. Fails if no time is shown.
     */
    private fun seconds(main: Activity) = shownTime(main)!!.split(":").fold(0) { total, part -> total * 60 + part.toInt() }

    /** The time log's start button of the item's row: the timekeeper for the item. */
    private fun openTimekeeper(main: Activity, name: String) {
        AccountRun.tap("the item's start") { row(main, R.id.rv_time_log, R.id.label_title, name)?.findViewById(R.id.action_start_activity) }
        waitFor("the timekeeper") { MoreRun.destination(main) == R.id.timeKeeperFragment }
        // The destination alone is not enough: the name label must also show this item before the
        // page is used.
        waitFor("the item's name") { main.findViewById<TextView>(R.id.label_name)?.text?.toString() == name }
    }

    @Test
    fun theStopwatchTimeIsKeptOnTheItemAndGoesOn() {
        val task = Task(name = "Practice piano", date = removeTime(Date()), status = "Not Started")
        val main = onToday("stopwatch.user@example.com", task)
        openTimeLog(main)
        openTimekeeper(main, "Practice piano")
        AccountRun.click(main, R.id.action_start)
        // Only fake looper time passes here. Three seconds show 00:00:03, two more while paused
        // leave that unchanged, and after the restart one more second makes four in all.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("00:00:03", shownTime(main))
        AccountRun.click(main, R.id.action_pause)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("00:00:03", shownTime(main))
        AccountRun.click(main, R.id.action_start)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // Leaving while the stopwatch runs must store unit stopwatch, targetValue 4.0 seconds (3 +
        // 1) and timeKeeperWorking true on the task.
        main.onBackPressed()
        waitFor("the time kept on the item") {
            runBlocking { Task.findById(task.objectId).await() }?.run { unit == "stopwatch" && targetValue == 4.0 && timeKeeperWorking } == true
        }
        openTimekeeper(main, "Practice piano")
        // Compared as strings, which orders correctly because the format is fixed-width HH:MM:SS;
        // no text counts as zero.
        waitFor("the kept time") { (shownTime(main) ?: "00:00:00") >= "00:00:04" }
        val shown = seconds(main)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Reopened while working, the stopwatch keeps counting: two more seconds of looper time
        // add exactly 2 to the shown seconds.
        assertEquals("the stopwatch goes on", shown + 2, seconds(main))
    }

    @Test
    fun theTimerCountsAMinuteActivityDownToItsRing() {
        // A duration of 1 shows as one minute on the timer.
        val task = Task(name = "Stretch", date = removeTime(Date()), status = "Not Started", duration = 1)
        // The phone's notification sound, which the timer plays at its end, and a ringer volume it is heard at.
        val players = mutableListOf<MediaPlayer>()
        // Records every MediaPlayer that is created, so the test can ask whether any of them is
        // playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val app = RuntimeEnvironment.getApplication()
        // Gives the default notification sound a 10,000 ms length in the shadow player, so that a
        // player set to that sound can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
            ShadowMediaPlayer.MediaInfo(10_000, 0))
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val main = onToday("timer.user@example.com", task)
        openTimeLog(main)
        openTimekeeper(main, "Stretch")
        // Switches to the timer tab by its label.
        AccountRun.clickText(main, main.getString(R.string.today_timer))
        waitFor("the minute on the timer") { shownTime(main) == "00:01:00" }
        AccountRun.click(main, R.id.action_start)
        // 59 of the 60 seconds leave 00:00:01 and no player playing. The 60th second ends the
        // count and must start the ring.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        assertEquals("00:00:01", shownTime(main))
        assertFalse(players.any { it.isPlaying })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue("the ring at the end", players.any { it.isPlaying })
        // At the end, the start button reads Start again.
        assertEquals(main.getString(R.string.start), main.findViewById<TextView>(R.id.action_start).text.toString())
    }

    /** The timekeeper's duration picker, shown from the page's time or Set: its minutes wheel turned as a finger turns it, then [button]. */
    private fun pick(main: Activity, minutes: Int?, button: Int) {
        // The dialog is looked up once by its fragment tag, and that same fragment is then polled.
        // The cast fails if no dialog with the tag has been added.
        val picker = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("TagTimePickerDialog") as DialogFragment
        waitFor("the picker") { picker.view!!.isShown }
        // A null [minutes] leaves the wheel as it is, as the cancel case uses it.
        if (minutes != null) turn(picker.requireView().findViewById(R.id.np_duration_minutes), minutes)
        AccountRun.tap("the picker's button") { picker.view?.findViewById(button) }
        // Done only once the dialog fragment is no longer added.
        waitFor("the picker closed") { !picker.isAdded }
    }

    @Test
    fun theTimersLengthIsSetOnItsPickerAndHeldThroughResetAndRunningOut() {
        // Saved with a duration of 2, so the timer starts at two minutes.
        val task = Task(name = "Boil eggs", date = removeTime(Date()), status = "Not Started", duration = 2)
        val main = onToday("timer.set@example.com", task)
        openTimeLog(main)
        openTimekeeper(main, "Boil eggs")
        // The stopwatch's time opens the picker too.
        AccountRun.click(main, R.id.timekeeper_time_container)
        // Cancelled without turning the wheel, so the timer must still hold the item's two
        // minutes.
        pick(main, null, R.id.timekeeper_btn_cancel)
        AccountRun.clickText(main, main.getString(R.string.today_timer))
        waitFor("the two minutes on the timer") { shownTime(main) == "00:02:00" }
        AccountRun.click(main, R.id.action_timekeeper_set)
        // Set with the minutes wheel on 1, which changes the timer to one minute.
        pick(main, 1, R.id.timekeeper_time_picker_dialog_set)
        waitFor("the minute set") { shownTime(main) == "00:01:00" }

        // Reset stops the running timer at its full length.
        AccountRun.click(main, R.id.action_start)
        // Two seconds of running show 00:00:58. Two seconds after Reset it still shows 00:01:00,
        // so Reset also stopped the count.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("00:00:58", shownTime(main))
        AccountRun.click(main, R.id.action_timekeeper_reset)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("00:01:00", shownTime(main))
        // Left after Reset: the item keeps the full length, and opened again the timer shows it.
        main.onBackPressed()
        waitFor("the reset timer kept") {
            // Must be stored as unit timer, with targetValue 60.0 seconds (the one minute set) and
            // not working.
            runBlocking { Task.findById(task.objectId).await() }?.run { unit == "timer" && targetValue == 60.0 && !timeKeeperWorking } == true
        }
        openTimekeeper(main, "Boil eggs")
        waitFor("the full minute after Reset") { shownTime(main) == "00:01:00" }

        // Left running, then opened again after it ran out: the timer is back at its full length.
        AccountRun.click(main, R.id.action_start)
        main.onBackPressed()
        waitFor("the running timer kept") {
            // duration must now read 1, the minute set on the picker, not the 2 the task was saved
            // with.
            runBlocking { Task.findById(task.objectId).await() }?.run { unit == "timer" && duration == 1 && timeKeeperWorking } == true
        }
        // Joda's clock is fixed three minutes ahead, past the one-minute timer's end. The finally
        // block returns it to the system clock, so other tests are not affected.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusMinutes(3).millis)
        try {
            openTimekeeper(main, "Boil eggs")
            waitFor("the full minute") { shownTime(main) == "00:01:00" }
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun thePickerOpenWhenThePhoneTurnsClosesWithoutACrash() {
        val task = Task(name = "Fold laundry", date = removeTime(Date()), status = "Not Started")
        val main = onToday("picker.turn@example.com", task)
        openTimeLog(main)
        openTimekeeper(main, "Fold laundry")
        AccountRun.click(main, R.id.timekeeper_time_container)
        // The picker must be on screen before the phone turns.
        waitFor("the picker") { (main as FragmentActivity).supportFragmentManager.findFragmentByTag("TagTimePickerDialog")?.view?.isShown == true }
        // Turned sideways, the activity is built again, and with it the dialog.
        val turned = AccountRun.turn(main) as FragmentActivity
        // The rebuilt activity's fragment manager must hold no dialog with this tag.
        waitFor("the picker closed") { turned.supportFragmentManager.findFragmentByTag("TagTimePickerDialog") == null }
    }

    @Test
    fun aMinuteTickPastMidnightRebuildsToday() {
        val main = onToday("tick.user@example.com")
        main.application.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        ShadowLooper.idleMainLooper()
        assertFalse("a tick within the day leaves Today as it is", main.isDestroyed)
        // The clock (Joda's, which Today reads) moved past midnight.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusDays(1).withTimeAtStartOfDay().plusMinutes(1).millis)
        try {
            main.application.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
            // Rebuilt means that the old activity is destroyed and a resumed MainActivity shows
            // the Today destination.
            waitFor("Today rebuilt for the new day") {
                main.isDestroyed && ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                    .any { it is MainActivity && MoreRun.destination(it) == R.id.navigation_today }
            }
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    /**
     * internal, so other tests in the module can call these helpers, as other files can call
     * openTimeLog and row.
     */
    companion object {
        /** Today's toolbar → the time log (the time log button beside the day's points shows in SuccessWizard alone). */
        internal fun openTimeLog(main: Activity) {
            MoreRun.menu(main, R.id.time_log)
            // Done only once the navigation destination is the time log.
            waitFor("the time log") { MoreRun.destination(main) == R.id.time_log_fragment }
        }

        /** The list's laid-out row whose view [id] shows [text]. */
        internal fun row(main: Activity, list: Int, id: Int, text: String): View? {
            val rv = main.findViewById<RecyclerView>(list) ?: return null
            // Lays the list out at a fixed 1080 by 20000 pixels so its rows are attached before
            // the search. Gives null when the list is not in the activity or no row matches, and
            // only the first matching row when several do.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            return (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
        }

        /** The [wheel] turned to [value] as a finger turns it (a change from the user, which its listener hears). */
        internal fun turn(wheel: NumberPicker, value: Int) {
            // Uses reflection to call NumberPicker's private setValueInternal with notify set to
            // true. Unlike setValue, which passes false, this calls the value-change listener.
            NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(wheel, value, true)
        }
    }
}
