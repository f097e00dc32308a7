/*
 * Runs a paged quiz whose pages pair the title and question strings at the same index, and stores
 * each answer for the current account under its page title. position is the shared cursor: next
 * and previous move it, while title, question and checkedAnswer read the current page. Stored
 * answers are read back to count answered pages, compute a score and pick strong and weak titles.
 * The settings manager is created only when a current account exists.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.AccountSettingsManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class QuizViewModel(app: Application)
    : AndroidViewModel(app) {

    private val titles: Array<String> = app.resources.getStringArray(R.array.quiz_title_array)
    private val questions: Array<String> = app.resources.getStringArray(R.array.quiz_questions)

    private var position: Int = 0
    private val progressLiveData: MutableLiveData<Int>

    private lateinit var accountSettingsManager: AccountSettingsManager

    init {
        progressLiveData = MutableLiveData()
        val account = Account.currentAccount()
        if (account != null) {
            accountSettingsManager = AccountSettingsManager(app, account)
            calculateProgress()
        }
    }

    /**
     * Past the last title the cursor wraps to 0 and the score screen opens; otherwise the quiz
     * fragment opens again and shows the new position. With a null controller only the cursor
     * moves.
     */
    fun next(navController: NavController?) {
        position++

        if (position > titles.lastIndex) {
            position = 0
            navController?.navigate(R.id.quiz_fragment_to_quiz_score_fragment)
        }
        else navController?.navigate(R.id.quiz_fragment)
    }

    fun previous(activity: FragmentActivity) {
        if (position > 0) position--

        activity.onBackPressed()
    }

    val title get() = titles[position]

    val question get() = questions[position]

    enum class QuizAnswer { None, Yes, Mostly, Sometimes, Hardly, No }

    val checkedAnswer: QuizAnswer get() {
        // An unanswered title reads as None; a stored value must match an enum name exactly for
        // valueOf to accept it.
        return QuizAnswer.valueOf(accountSettingsManager.getString(title) ?: QuizAnswer.None.name)
    }

    fun answerClick(quizAnswer: QuizAnswer) {
        accountSettingsManager.setString(title, quizAnswer.name)
        calculateProgress()
    }

    /**
     * Yes, Sometimes and Hardly earn half a point extra. For example, Yes and Mostly give 12.5 +
     * 10 = 22.5, which toInt truncates to 22.
     */
    fun calculateScore(): Int {
        var totalScore = 0.0

        titles.forEach {
            val answer = QuizAnswer.valueOf(accountSettingsManager.getString(it) ?: QuizAnswer.None.name)

            if (answer == QuizAnswer.Yes || answer == QuizAnswer.Hardly || answer == QuizAnswer.Sometimes)
                totalScore += getQuizAnswerPoint(answer) + 0.5
            else totalScore += getQuizAnswerPoint(answer)
        }

        return totalScore.toInt()
    }

    private fun getQuizAnswerPoint(quizAnswer: QuizAnswer) = when (quizAnswer) {
        QuizAnswer.Yes -> 12
        QuizAnswer.Mostly -> 10
        QuizAnswer.Sometimes -> 7
        QuizAnswer.Hardly -> 2
        else -> 0
    }

    /**
     * Titles answered Yes or Mostly go to the first list and Hardly or No to the second, in array
     * order; Sometimes and None are left out, and each list keeps at most three.
     */
    val quizResult: Pair<List<String>, List<String>> get() {
        val yes = ArrayList<String>()
        val no = ArrayList<String>()

        titles.forEach {
            val answer = QuizAnswer.valueOf(accountSettingsManager.getString(it) ?: QuizAnswer.None.name)

            when(answer) {
                QuizAnswer.Yes, QuizAnswer.Mostly -> yes.add(it)
                QuizAnswer.Hardly, QuizAnswer.No -> no.add(it)
                else -> {}
            }
        }

        return Pair(yes.take(3), no.take(3))
    }

    /**
     * Counts the titles whose answer isn't None, so 3 answered pages out of 10 set the progress to
     * 3.
     */
    private fun calculateProgress() {
        var progress = 0

        titles.forEach {
            val answer = QuizAnswer.valueOf(accountSettingsManager.getString(it) ?: QuizAnswer.None.name)
            if(answer != QuizAnswer.None) progress++
        }
        progressLiveData.value = progress
    }
}
