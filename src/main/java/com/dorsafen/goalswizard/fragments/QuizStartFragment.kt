/*
 * Shows the start page of the quiz, offering to start it or skip it. A "quiz_start" argument set
 * to true gives a next-only menu and makes the page swallow the back key. Otherwise the menu has
 * both back and next. Starting goes to the quiz screen through navigateToFragment; skipping goes
 * straight to the score screen.
 */
package com.dorsafen.goalswizard.fragments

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
     * Stays false when there are no arguments or the key is absent, which gives the back/next
     * menu.
     */
    private var fromPage = false
    var menuId = 0

    /**
     * Event name for analytics
     * @return analytics name
     */
    override val screenEventName: String?
        get() = if (onBoardingViewModel.isOnBoardingProcess) "Clarity_and_Focus_Quiz" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments != null) {
            fromPage = requireArguments().getBoolean("quiz_start", false)
        }
        // Must be set here, before onCreateOptionsMenu runs, because that method inflates whatever
        // id this holds.
        menuId = if (fromPage) R.menu.next else R.menu.back_next
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.title_quiz)
        return inflater.inflate(R.layout.fragment_quiz_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.quiz_start_btn).setOnClickListener { startQuiz() }
        requireView().findViewById<Button>(R.id.quiz_skip_btn).setOnClickListener { skipQuiz() }
        if (fromPage) {
            // The root view must be focusable in touch mode and hold focus, otherwise its key
            // listener never receives the back key.
            this.view?.isFocusableInTouchMode = true
            this.view?.requestFocus()
            // Consume the back key so the quiz start page cannot be left with it
            this.view?.setOnKeyListener { _: View, keyCode: Int, _: KeyEvent ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    private fun startQuiz() {
        // Passes this screen's destination id together with the action leading to the quiz.
        navigateToFragment(R.id.quiz_start_fragment, R.id.quiz_start_fragment_to_quiz_fragment)
    }

    private fun skipQuiz() {
        // Skipping opens the score screen, which shows whatever score and lists the shared
        // QuizViewModel already holds.
        navController?.navigate(R.id.quiz_start_fragment_to_quiz_score_fragment)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    /**
     * Returns true for every item, including ids not matched below.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.next -> startQuiz()
        }
        return true
    }
}
