/*
 * Shows the quiz intro screen, where start leads to the quiz screen and skip goes straight to the
 * score screen. A "quiz_start" boolean argument, read in onCreate before the view and menu exist,
 * marks the screen as opened as a page of its own. In that case the menu holds only next and the
 * back key is swallowed; otherwise the menu offers back and next.
 */
package com.dorsafen.goalswizard.ui.main.quiz

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment

class QuizStartFragment : BaseFragment(false) {
    /**
     * Holds the menu resource chosen in onCreate from fromPage and inflated in
     * onCreateOptionsMenu.
     */
    var menuId: Int = 0
    private var fromPage: Boolean = false

    override fun getScreenEventName(): String {
        return if (onBoardingViewModel.isOnBoardingProcess) {
            "Clarity_and_Focus_Quiz"
        } else
            ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        onBoardingViewModel.addStep(getScreenEventName())

        // When the arguments or the key are missing, this defaults to false, which selects the
        // back_next menu.
        fromPage = arguments?.getBoolean("quiz_start") ?: false
        menuId =  if (fromPage) {
            R.menu.next
        } else
            R.menu.back_next
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.title_quiz)
        return inflater.inflate(R.layout.fragment_quiz_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.quiz_start_btn).setOnClickListener {
            startQuiz()
        }

        requireView().findViewById<Button>(R.id.quiz_skip_btn).setOnClickListener {
            skipQuiz()
        }

        if (fromPage) {
            // The root view must be focusable and hold focus, or the key listener below receives
            // no key events.
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            // Swallow the back key so this screen can't be left with it
            requireView().setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    private fun startQuiz() {
        navigateToFragment(
            R.id.quiz_start_fragment,
            R.id.quiz_start_fragment_to_quiz_fragment
        )
    }

    /**
     * Skipping bypasses the quiz screen and opens the score screen directly.
     */
    private fun skipQuiz() {
        navigateToFragment(
            R.id.quiz_start_fragment,
            R.id.quiz_start_fragment_to_quiz_score_fragment
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                // Back pops this screen; the back item is only offered when fromPage is false.
                navController?.popBackStack()
            }
            R.id.next -> {
                startQuiz()
            }
        }
        // Every item, including an unhandled id, is reported as consumed.
        return true
    }
}
