/*
 * Shows the quiz result held in a QuizViewModel that is shared with the activity. The arc gauge is
 * set to calculateScore() and animated up from 0. The two lists in quizResult are then inflated
 * into rows, and a section is hidden when its list is empty. The next step depends on
 * onBoardingViewModel.isOnBoardingProcess: during onboarding it goes to the reality check screen,
 * otherwise to the more screen with the back stack cleared. As a SocialShareInterface it gives the
 * share flow the arc view, a subject and a body built from the arc's current progress, so sharing
 * needs the view to exist.
 */
package com.dorsafen.goalswizard.fragments

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import com.github.lzyzsd.circleprogress.ArcProgress
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.viewmodels.QuizViewModel

class QuizScoreFragment : BaseFragment(false), SocialShareInterface {

    companion object {
        const val PREF_NAME = "quiz_score"
        var PRIVATE_MODE = 0
    }

    private lateinit var quizViewModel: QuizViewModel

    private var menuId: Int = 0
    /**
     * Event name for analytics
     * @return analytics name
     */
    override fun getScreenEventName(): String? =
        if (onBoardingViewModel.isOnBoardingProcess) "My_Score" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so this screen reads the same model the quiz screens filled in
        // rather than a new empty one.
        quizViewModel = ViewModelProvider(requireActivity()).get(QuizViewModel::class.java)
        // Set once in onCreate and only read by onCreateOptionsMenu: onboarding gets the
        // share/next menu, any other entry gets share/done.
        menuId = if (onBoardingViewModel.isOnBoardingProcess) R.menu.share_next else R.menu.share_done
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_score)
        return inflater.inflate(R.layout.fragment_quiz_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ArcProgress>(R.id.arc_progress).progress = quizViewModel.calculateScore()
        // Animates the arc's "progress" property from 0 to the score over 500 ms, slowing near the
        // end; ObjectAnimator finds the setter by this property name, so the string must match
        // ArcProgress.
        ObjectAnimator.ofInt(requireView().findViewById<ArcProgress>(R.id.arc_progress),
            "progress", 0, quizViewModel.calculateScore()).apply {
            interpolator = DecelerateInterpolator()
            duration = 500
            start()
        }
        // quizResult destructures into two string lists: first the priorities, shown under the
        // contributors section, then the areas to focus on.
        val (priorities, focuses) = quizViewModel.quizResult
        // An empty list hides the whole section, heading included, so no heading appears without
        // rows.
        if (priorities.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.contributors_container_ll).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.contributors_container_ll).visibility = View.VISIBLE
            for (string in priorities) {
                val textView: TextView =
                    layoutInflater.inflate(R.layout.quiz_score_list_item, null, false) as TextView
                textView.text = string
                requireView().findViewById<LinearLayout>(R.id.contributors_list_ll).addView(textView)
            }
        }
        if (focuses.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.focus_container_ll).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.focus_container_ll).visibility = View.VISIBLE
            for (string in focuses) {
                val textView: TextView =
                    layoutInflater.inflate(R.layout.quiz_score_list_item, null, false) as TextView
                textView.text = string
                requireView().findViewById<LinearLayout>(R.id.focus_list_ll).addView(textView)
            }
        }
        // Takes the same two routes as the next and done menu items, chosen by the same onboarding
        // flag.
        requireView().findViewById<Button>(R.id.score_done_btn).setOnClickListener {
            if (onBoardingViewModel.isOnBoardingProcess) {
                navController?.navigate(R.id.quiz_score_fragment_to_reality_check_fragment)
            } else {
                // setPopUpTo(navigation_more, true) pops back to and including the more
                // destination before navigating, so pressing back afterwards does not return to
                // this score or the quiz.
                navController?.navigate(
                    R.id.quiz_score_fragment_to_more_fragment,
                    null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_more, true).build()
                )
            }
        }
        requireView().findViewById<TextView>(R.id.start_over_btn).setOnClickListener {
            // Pops only this screen and returns to whatever destination is beneath it on the back
            // stack.
            navController?.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    /**
     * Returns true for every item, so even ids not matched here count as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                navController?.navigate(R.id.quiz_score_fragment_to_reality_check_fragment)
            }
            R.id.share -> {
                openPrintDialog(this)
            }
            R.id.done -> {
                navController?.navigate(
                    R.id.quiz_score_fragment_to_more_fragment,
                    null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_more, true).build(),
                )
            }
        }
        return true
    }

    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // Hands the live arc view to the callback, so the share shows the gauge as it is currently
        // drawn.
        callback.onResult(requireView().findViewById<ArcProgress>(R.id.arc_progress))
    }

    override fun socialShareMessageSubject(): String {
        return getString(R.string.my_focus_meter)
    }

    /**
     * Builds one text in two forms: HTML with <b> and <br>, or plain text with newlines. For
     * example, progress 72, priorities [A, B] and no focuses gives the title, "72%", a heading,
     * "A", a break, "B", then the focus heading and "-". Progress is read from the view, so during
     * the 500 ms animation it can be below the final score.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var message: String
        if (isHTML) {
            message = "<b>${getString(R.string.my_focus_meter)}</b><br>"
            message += requireView().findViewById<ArcProgress>(R.id.arc_progress).progress.toString() + "%"
            message += "<br><br><b>" + getString(R.string.my_focus_meter) + ":</b><br>"
            val (priorities, focuses) = quizViewModel.quizResult
            if (priorities.isNotEmpty()) {
                // The break goes before each entry after the first, so the list has no leading or
                // trailing separator.
                priorities.forEachIndexed { index, string ->
                    if (index > 0) {
                        message += "<br>"
                    }
                    message += string
                }
            } else {
                message += "-"
            }
            message += "<br><br><b>" + getString(R.string.areas_to_focus_on) + ":</b><br>"
            if (focuses.isNotEmpty()) {
                focuses.forEachIndexed { index, string ->
                    if (index > 0) {
                        message += "<br>"
                    }
                    message += string
                }
            } else {
                message += "-"
            }
        } else {
            message = "${getString(R.string.my_focus_meter)}\n"
            message += requireView().findViewById<ArcProgress>(R.id.arc_progress).progress.toString() + "%"
            message += "\n\n" + getString(R.string.my_focus_meter) + ":\n"
            val (priorities, focuses) = quizViewModel.quizResult
            if (priorities.isNotEmpty()) {
                // The plain-text branch follows the same order and separator rule as the HTML
                // branch, using "\n" in place of "<br>".
                priorities.forEachIndexed { index, string ->
                    if (index > 0) {
                        message += "\n"
                    }
                    message += string
                }
            } else {
                message += "-"
            }
            message += "\n\n" + getString(R.string.areas_to_focus_on) + ":\n"
            if (focuses.isNotEmpty()) {
                focuses.forEachIndexed { index, string ->
                    if (index > 0) {
                        message += "\n"
                    }
                    message += string
                }
            } else {
                message += "-"
            }
        }
        return message
    }
}
