/*
 * Shows one quiz question with five answer choices (Yes, Mostly, Sometimes, Hardly, No) and keeps
 * at most one choice highlighted as the chosen answer. The title, question and saved answer come
 * from a QuizViewModel shared at activity scope. Each tap toggles a choice and reports it through
 * answerClick, passing None when the choice is cleared. The highlight lives in the views
 * themselves: the five quiz...DataChange helpers set text colour and container tint, and each
 * click handler reads the tapped container's tint to decide whether to select or clear. The
 * toolbar Back and Next items move through the quiz using the same view model.
 */
package com.dorsafen.goalswizard.ui.main.quiz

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
import androidx.fragment.app.activityViewModels
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.QuizViewModel

/**
 * Class contains logic for Quiz fragment
 */
class QuizFragment : BaseFragment(false) {

    /**
     * Scoped to the activity, so every QuizFragment instance opened by Next sees the same title,
     * question and checked answer, and that state outlives this fragment's view.
     */
    private val quizViewModel: QuizViewModel by activityViewModels()

    /**
     * Outside onboarding the name is empty. During onboarding it is the current quiz title, which
     * also becomes the step recorded in onCreate.
     */
    override fun getScreenEventName(): String =
        if (onBoardingViewModel.isOnBoardingProcess()) quizViewModel.title else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onOptionsItemSelected below to be called, which is
        // what provides the Back and Next toolbar items.
        setHasOptionsMenu(true)
        // Records this screen as an onboarding step once per fragment creation, using the event
        // name from getScreenEventName. Outside onboarding that name is empty.
        onBoardingViewModel.addStep(screenEventName)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title is read from the shared view model each time the view is created, so the new
        // instance opened after Next shows the current title.
        setTitle(quizViewModel.title)
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The question text is set once per view and is not observed, so later view-model changes
        // appear only when the view is built again.
        requireView().findViewById<TextView>(R.id.quiz_question_tv).text =
            quizViewModel.question
        // Each of the five containers gets its own handler. All five share the same toggle logic
        // and differ only in the option, colour and check icon they use.
        requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).setOnClickListener {
            onYesClickListener()
        }
        requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).setOnClickListener {
            onMostlyClickListener()
        }
        requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).setOnClickListener {
            onSometimesClickListener()
        }
        requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).setOnClickListener {
            onHardlyClickListener()
        }
        requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).setOnClickListener {
            onNoClickListener()
        }
        // Restores the saved answer into freshly inflated views. The chosen option gets white
        // text, its own tint and its check icon; the other four get bali_hai text and no tint. For
        // example, with checkedAnswer Sometimes the Sometimes container is tinted supernova, which
        // lets onSometimesClickListener later recognise it as already selected. Any other value,
        // such as None, leaves the layout as inflated.
        when (quizViewModel.checkedAnswer) {
            QuizViewModel.QuizAnswer.Yes -> {
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizYesDataChange(
                    android.R.color.white,
                    ContextCompat.getColorStateList(requireContext(), R.color.green)
                )
                requireView().findViewById<ImageView>(R.id.quiz_yes)
                    .setImageResource(R.drawable.ic_check_on_green)
            }
            QuizViewModel.QuizAnswer.Mostly -> {
                quizYesDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(
                    android.R.color.white,
                    ContextCompat.getColorStateList(requireContext(), R.color.lime_pie)
                )
                requireView().findViewById<ImageView>(R.id.quiz_mostly)
                    .setImageResource(R.drawable.ic_check_on_lime_pie)
            }
            QuizViewModel.QuizAnswer.Sometimes -> {
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(
                    android.R.color.white,
                    ContextCompat.getColorStateList(requireContext(), R.color.supernova)
                )
                requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                    .setImageResource(R.drawable.ic_check_on_supernova)
            }
            QuizViewModel.QuizAnswer.Hardly -> {
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizNoDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(
                    android.R.color.white,
                    ContextCompat.getColorStateList(requireContext(), R.color.pizazz)
                )
                requireView().findViewById<ImageView>(R.id.quiz_hardly)
                    .setImageResource(R.drawable.ic_check_on_pizazz)
            }
            QuizViewModel.QuizAnswer.No -> {
                quizYesDataChange(R.color.bali_hai, null)
                quizMostlyDataChange(R.color.bali_hai, null)
                quizSometimesDataChange(R.color.bali_hai, null)
                quizHardlyDataChange(R.color.bali_hai, null)
                quizNoDataChange(
                    android.R.color.white,
                    ContextCompat.getColorStateList(requireContext(), R.color.inter_orange)
                )
                requireView().findViewById<ImageView>(R.id.quiz_no)
                    .setImageResource(R.drawable.ic_check_on_green)
            }
            else -> {
            }
        }
    }

    /**
     *  Function to change tag and text color, container depending on the selected option "Yes"
     */
    private fun onYesClickListener() {
        // The container's current tint stands for the selection state. If it equals the green
        // list, Yes is already selected and the tap clears it; otherwise the tap selects Yes.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.green)
        ) {
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_off)
            // Clearing resets all five options, not only Yes, so no tint remains anywhere and the
            // next tap on any option takes its select path.
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            // Reports that no answer is chosen, so a view rebuilt later (see onViewCreated)
            // highlights nothing.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else {
            // Selecting sets the check icons first: Yes turns on and the other four are set off
            // even if they already were, since which one was on is not tracked here.
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_on_green)
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_off)
            // The other four lose their tint before Yes gets green, leaving exactly one tinted
            // container. For example, with Mostly selected, tapping Yes finds Yes untinted, so
            // this branch runs: Mostly returns to bali_hai with no tint, and Yes becomes white
            // text on green.
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizYesDataChange(
                android.R.color.white,
                ContextCompat.getColorStateList(requireContext(), R.color.green)
            )
            // The view model is told only after the views already show the new choice.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Yes)
        }
    }

    /**
     *  Function to change tag and text color, container depending on the selected option "Mostly"
     */
    private fun onMostlyClickListener() {
        // Same toggle as Yes, keyed on the lime_pie tint of the Mostly container. Tapping Mostly
        // twice in a row first selects it, then finds lime_pie and clears every option.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.lime_pie)
        ) {
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            // Clearing from Mostly reports None, exactly as the other four handlers do.
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else {
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_on_lime_pie)
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(
                android.R.color.white,
                ContextCompat.getColorStateList(requireContext(), R.color.lime_pie)
            )
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Mostly)
        }
    }

    /**
     *  Function to change tag and text color, container depending on the selected option "Sometimes"
     */
    private fun onSometimesClickListener() {
        // Same toggle keyed on supernova. Selecting Sometimes shows ic_check_on_supernova and sets
        // the other four icons to ic_check_off.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.supernova)
        ) {
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else {
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_on_supernova)
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(
                android.R.color.white,
                ContextCompat.getColorStateList(requireContext(), R.color.supernova)
            )
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Sometimes)
        }
    }
    /**
     *  Function to change tag and text color, container depending on the selected option "Hardly"
     */
    private fun onHardlyClickListener() {
        // Same toggle keyed on the pizazz tint for Hardly. The select branch reports
        // QuizAnswer.Hardly.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.pizazz)
        ) {
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else {
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_on_pizazz)
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(
                android.R.color.white,
                ContextCompat.getColorStateList(requireContext(), R.color.pizazz)
            )
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.Hardly)
        }
    }
    /**
     *  Function to change tag and text color, container depending on the selected option "No"
     */
    private fun onNoClickListener() {
        // Same toggle keyed on inter_orange for No. The select branch reports QuizAnswer.No and
        // the clear branch reports QuizAnswer.None.
        if (requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).backgroundTintList == ContextCompat.getColorStateList(requireContext(), R.color.inter_orange)
        ) {
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(R.color.bali_hai, null)
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.None)
        } else {
            requireView().findViewById<ImageView>(R.id.quiz_no)
                .setImageResource(R.drawable.ic_check_on_green)
            requireView().findViewById<ImageView>(R.id.quiz_yes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_mostly)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_sometimes)
                .setImageResource(R.drawable.ic_check_off)
            requireView().findViewById<ImageView>(R.id.quiz_hardly)
                .setImageResource(R.drawable.ic_check_off)
            quizYesDataChange(R.color.bali_hai, null)
            quizMostlyDataChange(R.color.bali_hai, null)
            quizSometimesDataChange(R.color.bali_hai, null)
            quizHardlyDataChange(R.color.bali_hai, null)
            quizNoDataChange(
                android.R.color.white,
                ContextCompat.getColorStateList(requireContext(), R.color.inter_orange)
            )
            quizViewModel.answerClick(QuizViewModel.QuizAnswer.No)
        }
    }

    /**
     * Method to set the color of the text and conteiner background depending on the selected option
     * @param textColor the tag and text color
     * @param containerColor container background
     */
    private fun quizYesDataChange(textColor: Int, containerColor: ColorStateList?) {
        // textColor is a colour resource id, not a resolved colour value. ContextCompat.getColor
        // resolves it against the current context, so callers pass R.color or android.R.color ids.
        requireView().findViewById<TextView>(R.id.quiz_yes_tv)
            .setTextColor(ContextCompat.getColor(requireContext(), textColor))
        // A null list removes the tint, which is how an option is shown as unselected. A non-null
        // list is the only marker the click handlers test for selection.
        requireView().findViewById<RelativeLayout>(R.id.quiz_yes_container).backgroundTintList =
            containerColor
    }
    /**
     * Method to set the color of the text and conteiner background depending on the selected option
     * @param textColor the tag and text color
     * @param containerColor container background
     */

    private fun quizMostlyDataChange(textColor: Int, containerColor: ColorStateList?) {
        // Same as quizYesDataChange, applied to the Mostly text and container.
        requireView().findViewById<TextView>(R.id.quiz_mostly_tv)
            .setTextColor(ContextCompat.getColor(requireContext(), textColor))
        requireView().findViewById<RelativeLayout>(R.id.quiz_mostly_container).backgroundTintList =
            containerColor
    }
    /**
     * Method to set the color of the text and conteiner background depending on the selected option
     * @param textColor the tag and text color
     * @param containerColor container background
     */

    private fun quizSometimesDataChange(textColor: Int, containerColor: ColorStateList?) {
        // Same as quizYesDataChange, applied to the Sometimes text and container.
        requireView().findViewById<TextView>(R.id.quiz_sometimes_tv)
            .setTextColor(ContextCompat.getColor(requireContext(), textColor));
        requireView().findViewById<RelativeLayout>(R.id.quiz_sometimes_container).backgroundTintList =
            containerColor
    }
    /**
     * Method to set the color of the text and conteiner background depending on the selected option
     * @param textColor the tag and text color
     * @param containerColor container background
     */

    private fun quizHardlyDataChange(textColor: Int, containerColor: ColorStateList?) {
        // Same as quizYesDataChange, applied to the Hardly text and container.
        requireView().findViewById<TextView>(R.id.quiz_hardly_tv)
            .setTextColor(ContextCompat.getColor(requireContext(), textColor));
        requireView().findViewById<RelativeLayout>(R.id.quiz_hardly_container).backgroundTintList =
            containerColor
    }
    /**
     * Method to set the color of the text and conteiner background depending on the selected option
     * @param textColor the tag and text color
     * @param containerColor container background
     */

    private fun quizNoDataChange(textColor: Int, containerColor: ColorStateList?) {
        // Same as quizYesDataChange, applied to the No text and container.
        requireView().findViewById<TextView>(R.id.quiz_no_tv)
            .setTextColor(ContextCompat.getColor(requireContext(), textColor));
        requireView().findViewById<RelativeLayout>(R.id.quiz_no_container).backgroundTintList =
            containerColor
    }


    /**
     * Adds the Back and Next items handled in onOptionsItemSelected. The menu is shown only
     * because setHasOptionsMenu(true) is called in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }
    /**
     * Method to click on the toolbar button "Back" and "Next"
     * @param item clicked item
     * @return returns true if the MenuItem were processed
     */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Back passes the activity to the view model's previous, which decides where to go.
            R.id.back -> quizViewModel.previous(requireActivity())
            // When next() returns true, navigation moves to the score screen through the
            // quiz_fragment_to_quiz_score_fragment action. When it returns false, the quiz
            // destination is opened again, and the new QuizFragment reads its title, question and
            // checked answer from the shared view model. If navController is null, the false path
            // does nothing.
            R.id.next -> if (quizViewModel.next())
                navigateToFragment(
                    R.id.quiz_fragment,
                    R.id.quiz_fragment_to_quiz_score_fragment
                )
            else navController?.navigate(R.id.quiz_fragment)
        }
        // Returns true for every item, including ids other than back and next, so no other handler
        // receives the event.
        return true
    }
}
