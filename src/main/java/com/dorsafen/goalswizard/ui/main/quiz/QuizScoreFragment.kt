/*
 * Shows the quiz result screen: an arc gauge animated up to the score from the shared
 * QuizViewModel, plus two lists of contributor and focus strings, each hidden when empty. Whether
 * the onboarding flow is active decides both the options menu, which is fixed once in onCreate,
 * and where the done button leads. The same score and lists are rebuilt into a plain-text or HTML
 * message through the SocialShareInterface callbacks that the share manager calls.
 */
package com.dorsafen.goalswizard.ui.main.quiz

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
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavOptions
import com.github.lzyzsd.circleprogress.ArcProgress
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.viewmodels.QuizViewModel

class QuizScoreFragment: BaseFragment(false), SocialShareInterface {
    /**
     * activityViewModels scopes the view model to the host activity, so the answers recorded on
     * earlier quiz screens are readable here.
     */
    private val quizViewModel: QuizViewModel by activityViewModels()
    /**
     * Holds the menu resource chosen in onCreate and inflated in onCreateOptionsMenu; it stays
     * zero until onCreate runs.
     */
    private var menuId: Int = 0
    override fun getScreenEventName(): String {
        // Outside onboarding this returns an empty string, and onCreate passes that value to
        // addStep.
        return if (onBoardingViewModel.isOnBoardingProcess) {
            "My_Score"
        } else
            ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        onBoardingViewModel.addStep(screenEventName)
        // During onboarding the menu offers share plus next; otherwise it offers share plus done.
        menuId =  if (onBoardingViewModel.isOnBoardingProcess) {
            R.menu.share_next
        } else
            R.menu.share_done
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_score)
        return inflater.inflate(R.layout.fragment_quiz_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ArcProgress>(R.id.arc_progress).progress = quizViewModel.calculateScore()
        // Animates the gauge's "progress" property from 0 to the score over 500 ms, slowing toward
        // the end.
        val animation = ObjectAnimator.ofInt(requireView().findViewById<ArcProgress>(R.id.arc_progress), "progress", 0, quizViewModel.calculateScore())
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 500
        animation.start()

        // getQuizResult yields a pair that is destructured into contributor strings and focus-area
        // strings.
        val (contributors, focusOn) = quizViewModel.getQuizResult()
        if (contributors.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.contributors_container_ll).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.contributors_container_ll).visibility = View.VISIBLE
            for (contributor in contributors) {
                // Each entry gets its own TextView, inflated without a parent and then attached to
                // the list by addView.
                val textView = layoutInflater.inflate(R.layout.quiz_score_list_item, null, false) as TextView
                textView.text = contributor
                requireView().findViewById<LinearLayout>(R.id.contributors_list_ll).addView(textView)
            }
        }
        if (focusOn.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.focus_container_ll).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.focus_container_ll).visibility = View.VISIBLE
            for (focus in focusOn) {
                val textView = layoutInflater.inflate(R.layout.quiz_score_list_item, null, false) as TextView
                textView.text = focus
                requireView().findViewById<LinearLayout>(R.id.focus_list_ll).addView(textView)
            }
        }

        // This button repeats the menu's next or done action, depending on the onboarding state.
        requireView().findViewById<Button>(R.id.score_done_btn).setOnClickListener {
            if (onBoardingViewModel.isOnBoardingProcess) {
                navigateToFragment(R.id.quiz_score_fragment, R.id.quiz_score_fragment_to_reality_check_fragment)
            } else if (navController?.currentDestination?.id == R.id.quiz_score_fragment) {
                // Popping up to navigation_more inclusively removes that destination and
                // everything above it before the more screen opens, so back does not return into
                // the quiz.
                navController?.navigate(R.id.quiz_score_fragment_to_more_fragment, null, NavOptions.Builder().setPopUpTo(R.id.navigation_more, true).build())
            }
        }

        requireView().findViewById<TextView>(R.id.start_over_btn).setOnClickListener {
            // Start over pops only this screen and returns to whichever destination came before
            // it.
            navController?.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                navigateToFragment(R.id.quiz_score_fragment, R.id.quiz_score_fragment_to_reality_check_fragment)
            }
            R.id.share -> {
                openPrintDialog(this)
            }
            R.id.done -> {
                if (navController?.currentDestination?.id == R.id.quiz_score_fragment) {
                    navController?.navigate(R.id.quiz_score_fragment_to_more_fragment, null, NavOptions.Builder().setPopUpTo(R.id.navigation_more, true).build())
                }
            }
        }
        // Every item, including an unhandled id, is reported as consumed.
        return true
    }

    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // Hands the arc gauge view to the share manager's callback as the view to share.
        callback.onResult(requireView().findViewById<ArcProgress>(R.id.arc_progress))
    }

    override fun socialShareMessageSubject(): String {
        return getString(R.string.my_focus_meter)
    }

    override fun socialShareMessageBody(isHTML: Boolean): String {
        // Builds the body as a heading, the percentage, a section headed by the my_focus_meter
        // string and the areas-to-focus section, using <b> and <br> for HTML and newlines
        // otherwise. For example, at progress 70 with contributors A and B and no focus areas, the
        // plain text is heading, newline, "70%", a blank line, the header, then "A", newline, "B",
        // a blank line, the focus header and "-".
        var body = if (isHTML) {
            "<b>" + getString(R.string.my_focus_meter) + "</b><br>"
        } else {
            getString(R.string.my_focus_meter) + "\n"
        }
        // The percentage is read from the gauge's current progress, not from the view model.
        body += "${requireView().findViewById<ArcProgress>(R.id.arc_progress).progress}%"

        if (isHTML) {
            body += "<br><br><b>${getString(R.string.my_focus_meter)}:</b><br>"
        } else {
            body += "\n\n${getString(R.string.my_focus_meter)}:\n"
        }
        val (contributors, focusOn) = quizViewModel.getQuizResult()

        if (contributors.isNotEmpty()) {
            for (index in contributors.indices) {
                // A separator goes before every item except the first, so neither list ends with a
                // trailing break.
                if (index > 0) {
                    if (isHTML) {
                        body += "<br>"
                    } else {
                        body += "\n"
                    }
                }
                body += contributors[index]
            }
        } else {
            // A dash stands in when the list is empty, so the section header is never left bare.
            body += "-"
        }

        if (isHTML) {
            body += "<br><br><b>${getString(R.string.areas_to_focus_on)}:</b><br>"
        } else {
            body += "\n\n${getString(R.string.areas_to_focus_on)}:\n"
        }

        if (focusOn.isNotEmpty()) {
            for (index in focusOn.indices) {
                if (index > 0) {
                    if (isHTML) {
                        body += "<br>"
                    } else {
                        body += "\n"
                    }
                }
                body += focusOn[index]
            }
        } else {
            body += "-"
        }

        return body
    }
}
