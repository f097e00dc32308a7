package com.dorsafen.goalswizard.quiz

import android.content.Intent
import android.widget.EditText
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
        val main = signedInOnMore("quiz.user@example.com")
        // The life chart opens the quiz's start screen this way.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.quiz_start_fragment)
        ShadowLooper.idleMainLooper()
        click(main, R.id.quiz_start_btn)
        val titles = main.resources.getStringArray(R.array.quiz_title_array)
        // Yes counts 12.5, Mostly 10, No 0: 12.5 + 12.5 + 10 = 35.
        titles.forEachIndexed { index, _ ->
            assertEquals(R.id.quiz_fragment, destination(main))
            click(main, when (index) { 0, 1 -> R.id.quiz_yes_container; 2 -> R.id.quiz_mostly_container; else -> R.id.quiz_no_container })
            menu(main, R.id.next)
        }
        assertEquals(R.id.quiz_score_fragment, destination(main))
        assertEquals(35, main.findViewById<ArcProgress>(R.id.arc_progress).progress)
    }

    @Test
    fun theRealityCheckAndTheLifeVisionKeepWhatIsEntered() {
        val main = signedInOnMore("topics.user@example.com", Account.Plan.Premium)
        // The reality check's questions and the life vision's record, as the account's records bring them.
        runBlocking {
            QuestionAnswer(QuestionAnswer.TYPE_REALITY_CHECK, "10").save().await()
            QuestionAnswer(QuestionAnswer.TYPE_LIFE_VISION, "1", value = "A house").save().await()
        }
        clickText(main, main.getString(R.string.reality_check))
        val answers = main.findViewById<RecyclerView>(R.id.reality_check_rv)
        waitFor("the questions") { answers.childCount > 0 }
        answers.getChildAt(0).findViewById<EditText>(R.id.etAnswer).setText("Healthy and calm")
        back(main)
        clickText(main, main.getString(R.string.reality_check))
        waitFor("the kept answer") {
            main.findViewById<RecyclerView>(R.id.reality_check_rv).getChildAt(0)
                ?.findViewById<EditText>(R.id.etAnswer)?.text.toString() == "Healthy and calm"
        }
        back(main)

        clickRow(main, main.getString(R.string.advanced_success_topics_inline))
        clickRow(main, main.getString(R.string.life_vision))
        assertEquals(R.id.life_vision_fragment, destination(main))
        waitFor("the stored vision") { main.findViewById<EditText>(R.id.life_et).text.toString() == "A house" }
        main.findViewById<EditText>(R.id.life_et).setText("A garden by the sea")
        // Next saves the vision and moves on to the support team; coming back reads it again.
        menu(main, R.id.next)
        assertEquals(R.id.support_team_fragment, destination(main))
        waitFor("the saved vision") { runBlocking { QuestionAnswer.get().await() }.any { it.value == "A garden by the sea" } }
        back(main)
        waitFor("the kept vision") { main.findViewById<EditText>(R.id.life_et).text.toString() == "A garden by the sea" }
    }

    @Test
    fun theOtherTopicsKeepWhatIsEntered() {
        val main = signedInOnMore("steps.user@example.com", Account.Plan.Premium)
        val topics = listOf(QuestionAnswer.TYPE_CORE_VALUE to R.id.core_questions_rv, QuestionAnswer.TYPE_HABIT to R.id.habits_questions_rv,
            QuestionAnswer.TYPE_SKILL to R.id.skills_questions_rv, QuestionAnswer.TYPE_PASSION to R.id.passion_questions_rv,
            QuestionAnswer.TYPE_DREAM to R.id.dreams_questions_rv)
        runBlocking { topics.forEach { QuestionAnswer(it.first, "10").save().await() } }
        fun answer(list: Int) = main.findViewById<RecyclerView>(list)?.getChildAt(0)?.findViewById<EditText>(R.id.etAnswer)
        clickRow(main, main.getString(R.string.advanced_success_topics_inline))
        clickRow(main, main.getString(R.string.core_values))
        // A core value written in the value editor is listed among the priorities.
        click(main, R.id.add_core_value)
        main.findViewById<EditText>(R.id.edit_value_et).setText("Honesty")
        click(main, R.id.change_btn)
        waitFor("the new value") { "Honesty" in visibleTexts(main) }
        // Each topic's Next saves its answers and opens the next one: priorities, habits, skills, passion, dreams.
        for ((type, list) in topics) {
            waitFor("the $type question") { answer(list) != null }
            answer(list)!!.setText("My $type")
            menu(main, R.id.next)
        }
        assertEquals(R.id.life_vision_fragment, destination(main))
        waitFor("the saved answers") {
            runBlocking { QuestionAnswer.get().await() }.mapNotNull { it.value }.containsAll(topics.map { "My ${it.first}" })
        }
        for ((type, list) in topics.reversed()) {
            back(main)
            waitFor("the kept $type answer") { answer(list)?.text.toString() == "My $type" }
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
        while (true) {
            val next = shadowOf(main).nextStartedActivity ?: break
            if (next.action == Intent.ACTION_CHOOSER) sent = next.getParcelableExtra(Intent.EXTRA_INTENT)
        }
        assertEquals(Intent.ACTION_SENDTO, sent!!.action)
        assertEquals(main.getString(R.string.support_team_invite_email_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
