/*
 * Robolectric tests for the quiz and the success-topic screens reached from More: each signs in,
 * then reaches a screen by navigating directly or through clickRow, which scrolls nested lists
 * until a row's text shows. Answers are typed into RecyclerView rows found by the answer helper,
 * and the toolbar's Next is tapped through menu. The tests then check the score, records stored
 * through QuestionAnswer, and that the text is back on screen after back. Where a screen loads or
 * syncs in the background, waitFor holds off typing until that work is done, so the typed text is
 * not overwritten.
 */
package com.dorsafen.goalswizard.quiz

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun.back
import com.dorsafen.goalswizard.more.MoreRun.clickRow
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.more.MoreRun.signedInOnMore
import com.dorsafen.goalswizard.viewmodels.MyLifeVisionViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import kotlinx.coroutines.runBlocking
import com.github.lzyzsd.circleprogress.ArcProgress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class QuizTest {

    @Test
    fun theScoreIsComputedFromTheAnswersGiven() {
        // A Free account is used, and the quiz is expected to open and score on that plan.
        val main = signedInOnMore("quiz.user@example.com")
        // The life chart opens the quiz's start screen this way.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.quiz_start_fragment)
        ShadowLooper.idleMainLooper()
        click(main, R.id.quiz_start_btn)
        // The number of titles sets how many questions the loop answers, and the index picks the
        // answer for each one.
        val titles = main.resources.getStringArray(R.array.quiz_title_array)
        // Yes counts 12.5, Mostly 10, No 0: 12.5 + 12.5 + 10 = 35.
        titles.forEachIndexed { index, _ ->
            assertEquals(R.id.quiz_fragment, destination(main))
            // Questions 0 and 1 get Yes, question 2 gets Mostly, and every later question gets No.
            click(main, when (index) { 0, 1 -> R.id.quiz_yes_container; 2 -> R.id.quiz_mostly_container; else -> R.id.quiz_no_container })
            // Next moves to the following question, and after the last title it moves to the score
            // screen.
            menu(main, R.id.next)
        }
        assertEquals(R.id.quiz_score_fragment, destination(main))
        assertEquals(35, main.findViewById<ArcProgress>(R.id.arc_progress).progress)
    }

    /** The [row]th answer field of a question list, once that row is laid out. */
    private fun answer(main: Activity, list: Int, row: Int) = main.findViewById<RecyclerView>(list)
        ?.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<EditText>(R.id.etAnswer)

    @Test
    fun theRealityCheckAndTheLifeVisionKeepWhatIsEntered() {
        // A new account's questions come with its first sync.
        val main = signedInOnMore("topics.user@example.com", Account.Plan.Premium)
        clickText(main, main.getString(R.string.reality_check))
        // This reads the question text of a laid-out row, or null if the row has no view yet.
        fun question(row: Int) = main.findViewById<RecyclerView>(R.id.reality_check_rv)
            ?.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<TextView>(R.id.tvQuestion)?.text?.toString()
        waitFor("the questions") { question(0) == main.getString(R.string.reality_check_10) }
        assertEquals(main.getString(R.string.reality_check_20), question(1))
        // Goals Wizard asks 10 to 40 and 70.
        assertEquals(5, main.findViewById<RecyclerView>(R.id.reality_check_rv).adapter!!.itemCount)
        answer(main, R.id.reality_check_rv, 0)!!.setText("Healthy and calm")
        answer(main, R.id.reality_check_rv, 1)!!.setText("Too little sleep")
        // The answers are left by going back, with no save step, so reopening the screen checks
        // what is kept.
        back(main)
        clickText(main, main.getString(R.string.reality_check))
        waitFor("the kept answers") {
            answer(main, R.id.reality_check_rv, 0)?.text.toString() == "Healthy and calm" &&
                answer(main, R.id.reality_check_rv, 1)?.text.toString() == "Too little sleep"
        }
        back(main)

        // The topics row is tapped first so the life vision row is shown, and each tap may scroll
        // nested lists.
        clickRow(main, main.getString(R.string.advanced_success_topics_inline))
        clickRow(main, main.getString(R.string.life_vision))
        assertEquals(R.id.life_vision_fragment, destination(main))
        // The screen loads the account's vision record in the background; it keeps only what is typed after that.
        val screen = (main as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val vision = ViewModelProvider(screen).get(MyLifeVisionViewModel::class.java)
        // Reflection reads the private questionAnswer field until it is not null, which shows the
        // background load has finished.
        waitFor("the vision loaded") { MyLifeVisionViewModel::class.java.getDeclaredField("questionAnswer").apply { isAccessible = true }.get(vision) != null }
        main.findViewById<EditText>(R.id.life_et).setText("A garden by the sea")
        // Next saves the vision and moves on to the support team; coming back reads it again.
        menu(main, R.id.next)
        assertEquals(R.id.support_team_fragment, destination(main))
        // Storage is polled because the save runs in the background.
        waitFor("the saved vision") { runBlocking { QuestionAnswer.get().await() }.any { it.value == "A garden by the sea" } }
        back(main)
        waitFor("the kept vision") { main.findViewById<EditText>(R.id.life_et).text.toString() == "A garden by the sea" }
    }

    @Test
    fun theOtherTopicsKeepWhatIsEntered() {
        val main = signedInOnMore("steps.user@example.com", Account.Plan.Premium)
        // The first sync's answer rewrites the questions on the device: what is typed before it ends would go.
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        // Each topic with the number of its questions that a new account has.
        val topics = listOf(Triple(QuestionAnswer.TYPE_CORE_VALUE, R.id.core_questions_rv, 2), Triple(QuestionAnswer.TYPE_HABIT, R.id.habits_questions_rv, 2),
            Triple(QuestionAnswer.TYPE_SKILL, R.id.skills_questions_rv, 1), Triple(QuestionAnswer.TYPE_PASSION, R.id.passion_questions_rv, 2),
            Triple(QuestionAnswer.TYPE_DREAM, R.id.dreams_questions_rv, 2))
        clickRow(main, main.getString(R.string.advanced_success_topics_inline))
        clickRow(main, main.getString(R.string.core_values))
        // A core value written in the value editor is listed among the priorities.
        click(main, R.id.add_core_value)
        main.findViewById<EditText>(R.id.edit_value_et).setText("Honesty")
        click(main, R.id.change_btn)
        waitFor("the new value") { "Honesty" in visibleTexts(main) }
        // Each topic's Next saves its answers and opens the next one: priorities, habits, skills, passion, dreams.
        // Two answers where the topic asks two or more questions (all but the skills).
        for ((type, list, answers) in topics) {
            // The test waits until the last row it needs has a view holder, since answer returns
            // null before that.
            waitFor("the $type questions") { answer(main, list, answers - 1) != null }
            (0 until answers).forEach { answer(main, list, it)!!.setText("My $type $it") }
            menu(main, R.id.next)
        }
        assertEquals(R.id.life_vision_fragment, destination(main))
        val typed = topics.flatMap { (type, _, answers) -> (0 until answers).map { "My $type $it" } }
        // containsAll lets the store hold more values than were typed, for example the new core
        // value.
        waitFor("the saved answers") { runBlocking { QuestionAnswer.get().await() }.mapNotNull { it.value }.containsAll(typed) }
        // Back steps through the topics in reverse: dreams first, then passion, skills, habits and
        // core values.
        for ((type, list, answers) in topics.reversed()) {
            back(main)
            waitFor("the kept $type answers") { (0 until answers).all { answer(main, list, it)?.text.toString() == "My $type $it" } }
        }
    }

    @Test
    fun theSupportTeamSendsItsInvitationByEMail() {
        val main = signedInOnMore("team.user@example.com", Account.Plan.Premium)
        clickRow(main, main.getString(R.string.advanced_success_topics_inline))
        clickRow(main, main.getString(R.string.support_team))
        assertEquals(R.id.support_team_fragment, destination(main))
        main.findViewById<EditText>(R.id.invite_email_one).setText("buddy@example.com")
        click(main, R.id.support_invite)
        var sent: Intent? = null
        // All started activities are drained, keeping the EXTRA_INTENT of the last chooser among
        // them.
        while (true) {
            val next = shadowOf(main).nextStartedActivity ?: break
            if (next.action == Intent.ACTION_CHOOSER) sent = next.getParcelableExtra(Intent.EXTRA_INTENT)
        }
        // sent!! fails if no chooser was started, and the wrapped intent must be a SENDTO carrying
        // the invite subject.
        assertEquals(Intent.ACTION_SENDTO, sent!!.action)
        assertEquals(main.getString(R.string.support_team_invite_email_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
