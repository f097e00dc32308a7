/*
 * Shows one question with five graded answers (Yes, Mostly, Sometimes, Hardly, No) and lets the
 * user select at most one of them, or none. The selection is kept in two places that the code
 * keeps in step. One is QuizViewModel.checkedAnswer, which is updated through answerClick. The
 * other is the background tint of each answer container, which the click handlers read back to
 * tell whether the tapped answer is already selected. onViewCreated rebuilds the highlight from
 * the view model, so the selection reappears whenever the view is recreated, and the options menu
 * hands back and next navigation to the view model.
 */
package com.dorsafen.goalswizard.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.QuizViewModel

/**
 * The question, title and selected answer all come from QuizViewModel; apart from the colors and
 * images on its views, the fragment keeps no quiz state of its own.
 */
class QuizFragment : BaseFragment(false) {

    /**
     * Assigned in onCreate and read by almost every other member, so none of them may run before
     * onCreate or the lateinit access throws.
     */
    private lateinit var quizViewModel: QuizViewModel

    override fun getScreenEventName(): String {
        // The screen name is reported only while onboarding is in progress; outside it the method
        // returns an empty string.
        return if (onBoardingViewModel.isOnBoardingProcess())
            quizViewModel.title
        else
            ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the back and next items never
        // appear.
        setHasOptionsMenu(true)
        // Scoped to the activity rather than to this fragment, so the same QuizViewModel instance
        // is shared with anything else in that activity that requests it, and it outlives
        // recreation of this fragment's view.
        quizViewModel = ViewModelProvider(requireActivity()).get(QuizViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title is set before the layout is inflated; it depends only on the view model, which
        // onCreate has already assigned.
        setTitle(quizViewModel.title)
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view passed in here, because onCreateView has already returned
        // by the time this runs.
        requireView().findViewById<TextView>(R.id.quiz_question_tv).text = quizViewModel.question
        // Each whole container, not just its label or check image, takes the taps for its answer.
        requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).setOnClickListener { onYesClickListener() }
        requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).setOnClickListener { onMostlyClickListener() }
        requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).setOnClickListener { onSometimesClickListener() }
        requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).setOnClickListener { onHardlyClickListener() }
        requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).setOnClickListener { onNoClickListener() }
        // Restores the highlight from the stored answer: the other four answers get bali_hai text
        // and no tint, then the chosen one gets white text, its own tint and its check image.
        // None, and any other value, falls to the empty else branch and leaves the layout's
        // default look.
        when(quizViewModel.checkedAnswer){
            QuizViewModel.QuizAnswer.Yes ->{
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                // The tint set here is the one the click handlers later compare against, so a
                // restored Yes counts as selected and the next tap on it clears it.
                quizYesDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.green))
                requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_on_green)
            }
            QuizViewModel.QuizAnswer.Mostly ->{
                quizYesDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.lime_pie))
                requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_on_lime_pie)
            }
            QuizViewModel.QuizAnswer.Sometimes ->{
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.supernova))
                requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_on_supernova)
            }
            QuizViewModel.QuizAnswer.Hardly ->{
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.pizazz))
                requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_on_pizazz)
            }
            QuizViewModel.QuizAnswer.No ->{
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.inter_orange))
                requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_on_green)
            }
            else -> {}
        }
    }

    // A container tinted with its answer color marks the selected answer; tapping it again clears the selection
    private fun onYesClickListener(){
        // Example: if Yes is selected, its container tint equals the green list, so this branch
        // runs, strips every tint and records None. If Mostly is selected instead, the Yes tint is
        // null, the comparison fails, and the else branch moves the selection to Yes.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.green)){
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            // The view model is updated after the views; None is the value that onViewCreated
            // treats as no selection.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else{
            // Every other check image is reset explicitly, because the previously selected answer
            // is recorded only through the tints, not in a field here.
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_on_green)
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_off)
            // Resetting the other four containers before tinting Yes leaves at most one container
            // tinted, which the toggle test in every handler relies on.
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizYesDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.green))
            // Stores the new answer, so onViewCreated can restore it if the view is rebuilt.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Yes)
        }
    }

    private fun onMostlyClickListener(){
        // Same toggle rule as for Yes, keyed on the lime_pie tint; the handlers for Sometimes,
        // Hardly and No repeat it with supernova, pizazz and inter_orange.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.lime_pie)){
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            // Removing the tint here also makes the next comparison fail, so another tap on Mostly
            // selects it again.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else{
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_on_lime_pie)
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.lime_pie))
            // Stores Mostly after the other rows have been dimmed and this row tinted.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Mostly)
        }
    }

    private fun onSometimesClickListener(){
        // A tap selects Sometimes unless its container already carries the supernova tint, in
        // which case it clears the selection.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.supernova)){
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            // Clearing from any row records the same None value, whichever answer was selected.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else{
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_on_supernova)
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.supernova))
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Sometimes)
        }
    }

    private fun onHardlyClickListener(){
        // Toggle test for Hardly, keyed on the pizazz tint.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.pizazz)){
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else{
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_on_pizazz)
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.pizazz))
            // Stores Hardly once its row is the only one tinted.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Hardly)
        }
    }

    private fun onNoClickListener() {
        // Toggle test for No, keyed on the inter_orange tint set in the else branch below and in
        // onViewCreated.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.inter_orange)){
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else{
            // No uses the ic_check_on_green image, the same one onViewCreated sets for a restored
            // No.
            requireView().findViewById<ImageView>(R.id.quiz_no).setImageResource(R.drawable.ic_check_on_green)
            requireView().findViewById<ImageView>(R.id.quiz_yes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes).setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly).setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(android.R.color.white, ContextCompat.getColorStateList(requireContext(), R.color.inter_orange))
            // Stores No as the current answer.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.No)
        }
    }

    /**
     * Recolors the Yes row. textColor is a color resource id resolved through
     * ContextCompat.getColor, not a packed ARGB value, so an id that does not resolve throws
     * Resources.NotFoundException. containerColor becomes the background tint, and null removes
     * the tint, which the click handlers read as unselected. The four helpers below do the same
     * for their own rows.
     */
    private fun quizYesDataChange(textColor: Int, containerColor: ColorStateList?){
        requireView().findViewById<TextView>(R.id.quiz_yes_tv).setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).backgroundTintList = containerColor
    }

    /**
     * Same recoloring for the Mostly row: the text color comes from a resource id, and a null
     * containerColor leaves the container untinted.
     */
    private fun quizMostlyDataChange(textColor: Int, containerColor: ColorStateList?){
        requireView().findViewById<TextView>(R.id.quiz_mostly_tv).setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).backgroundTintList = containerColor
    }

    /**
     * Same recoloring for the Sometimes row.
     */
    private fun quizSometimesDataChange(textColor: Int, containerColor: ColorStateList?){
        requireView().findViewById<TextView>(R.id.quiz_sometimes_tv).setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).backgroundTintList = containerColor
    }

    /**
     * Same recoloring for the Hardly row.
     */
    private fun quizHardlyDataChange(textColor: Int, containerColor: ColorStateList?){
        requireView().findViewById<TextView>(R.id.quiz_hardly_tv).setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).backgroundTintList = containerColor
    }

    /**
     * Same recoloring for the No row.
     */
    private fun quizNoDataChange(textColor: Int, containerColor: ColorStateList?){
        requireView().findViewById<TextView>(R.id.quiz_no_tv).setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).backgroundTintList = containerColor
    }

    /**
     * Inflates the back_next menu; setHasOptionsMenu in onCreate is what makes the framework call
     * this method.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    /**
     * back passes the activity to the view model and next passes navController; every item,
     * including ids that neither branch matches, returns true, so no selection is passed on to
     * other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> quizViewModel.previous(requireActivity())
            R.id.next -> quizViewModel.next(navController)
        }
        return true
    }

    companion object {

        /**
         * Fixed tag string for this fragment class.
         */
        const val TAG = "QuizFragment"

        /**
         * Factory with no arguments; it sets no Bundle, so the fragment takes everything it shows
         * from QuizViewModel.
         */
        @JvmStatic
        fun newInstance(): QuizFragment {
            return QuizFragment()
        }
    }
}
