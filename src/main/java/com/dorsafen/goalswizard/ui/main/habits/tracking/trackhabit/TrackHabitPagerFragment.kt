/*
 * Shows and edits one habit's daily tracking value on one pager page. The page takes its index
 * from the fragment arguments and reads and writes its data through a view model shared with the
 * activity. Signals on that view model fill in the name, date, target and value. Input from the
 * circular slider, the text field and the reset label all go through updateValue, which stores the
 * day's result and shows the difference. When the target is above 10 the page works in whole
 * numbers; otherwise it uses decimalTrackHabit formatting. The coach-mark page is registered when
 * the view is created and removed when it is destroyed.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trackhabit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.hideKeyboard
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page.PageNames
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewName
import com.dorsafen.goalswizard.ui.main.coachmarks.getViewPosition
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.dpToPx
import com.dorsafen.goalswizard.wizard.decimalTrackHabit

import kotlinx.android.synthetic.main.fragment_pager_habit_track.view.*

class TrackHabitPagerFragment : BaseFragment(false) {

    // Index of this habit in the pager. Every view model getter and setter here is keyed by it, so
    // it must be read from the arguments before any observer or listener runs.
    private var position = 0

    // Scoped to the activity's store, so every page and the host share one instance. Each signal
    // therefore reaches all pages, and each page reads its own entry by position.
    private val trackHabitViewModel by createViewModelLazy(
        TrackHabitViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pager_habit_track, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoachMarkController.addPage(requireActivity(), PageNames.TrackHabit)

        // With no arguments this falls back to index 0.
        position = arguments?.getInt(POSITION) ?: 0
        updateResult()

        // The signal's payload is only a trigger. Null is ignored and the text is always fetched
        // for this page's position.
        trackHabitViewModel.setNameTrackHabit.observe(viewLifecycleOwner) {
            it?.let {
                requireView().label_name_track_habit.text =
                    trackHabitViewModel.getTrackHabitName(position)
            }
        }

        trackHabitViewModel.setDate.observe(viewLifecycleOwner) {
            it?.let {
                requireView().label_date_track_habit.text = trackHabitViewModel.selectedDate
            }
        }

        trackHabitViewModel.setTarget.observe(viewLifecycleOwner) {
            it?.let {
                val text = trackHabitViewModel.getTargetTrackHabit(position)

                requireView().label_count_track_habit.text = text
            }
        }

        // Whole-number mode truncates rather than rounds: with target 20 and result 7.9 the text
        // is "7". Because updateValue parses that text back and stores it, the stored result
        // becomes 7.0.
        trackHabitViewModel.setValue.observe(viewLifecycleOwner) {
            it?.let {
                val result = trackHabitViewModel.getDailyResult(position)
                val resultText =
                    if (targetCount > 10.0) result.toLong().toString() else decimalTrackHabit(result)

                updateValue(resultText)
                // The maximum is set before the progress so the slider draws the result against
                // the current target.
                requireView().action_track_habit.setMaxValue(targetCount)
                requireView().action_track_habit.setProgressDisplayAndInvalidate(result)
            }
        }

        // Above a target of 10 the field takes integers only and the slider moves in steps of 1.
        // Otherwise the field allows decimals and the slider moves in steps of 0.1.
        trackHabitViewModel.editTextInputType.observe(viewLifecycleOwner) {
            it?.let {
                if (targetCount > 10.0) {
                    requireView().label_value_track_habit.inputType = InputType.TYPE_CLASS_NUMBER
                    requireView().action_track_habit.setStep(1.0)
                } else {
                    requireView().label_value_track_habit.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    requireView().action_track_habit.setStep(0.1)
                }
            }
        }

        // The payload is a page index, and only the page it names refreshes. That page then sets
        // the value to null so the event is not replayed. The null still reaches the other pages
        // but fails the index check.
        trackHabitViewModel.updateValue.observe(viewLifecycleOwner) {
            if (it == position) {
                val result = trackHabitViewModel.getDailyResult(position)
                val resultText =
                    if (targetCount > 10.0) result.toLong().toString() else decimalTrackHabit(result)

                updateValue(resultText)
                requireView().action_track_habit.setProgressDisplayAndInvalidate(result)
                trackHabitViewModel.updateValue.value = null
            }
        }

        // The slider reports points within the current turn plus the number of completed turns.
        // For example, with target 20, points 5.0 and one turn, the value is 25.0 and the text is
        // "25".
        requireView().action_track_habit.setSeekBarChangeListener(object : OnSeekBarChangedListener {
            override fun onPointsChanged(circleSeekBar: CircleSeekBar?, points: Double, circleCount: Long) {
                var pointsCopy = points

                // full turns of the slider add whole targets to the value
                pointsCopy += circleCount * targetCount

                val resultText =
                    if (targetCount > 10.0) pointsCopy.toLong().toString() else decimalTrackHabit(pointsCopy)

                updateValue(resultText)
            }
        })

        // Tapping outside the field clears its focus, which commits any typed text through the
        // focus listener below.
        requireView().habit_track_container.setOnClickListener {
            updateResult()
        }

        requireView().track_habit_text_container.setOnClickListener {
            updateResult()
        }

        // Any pending edit is committed first, so the reset that follows has the last word and
        // sets everything to zero.
        requireView().label_reset_track_habit.setOnClickListener {
            updateResult()
            reset()
        }

        // This only sets the flag; whatever observes openTrackingHistoryPage opens the history
        // page.
        requireView().label_tracking_history_track_habit.setOnClickListener {
            trackHabitViewModel.openTrackingHistoryPage.value = true
        }

        requireView().label_value_track_habit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeTextSize(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Returning false leaves the key event unconsumed, so the field still handles Enter itself
        // after the keyboard is hidden and focus is cleared.
        requireView().label_value_track_habit.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard(requireActivity())
                updateResult()
            }

            false
        }

        // When the field loses focus, its text is committed. Empty or non-numeric text becomes
        // 0.0. When it gains focus, a bare zero placeholder for the current mode ("0" or "0.0") is
        // cleared so typing starts fresh.
        requireView().label_value_track_habit.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val resultString = requireView().label_value_track_habit.text.toString()
                val resultValue =
                    if (resultString.isNotEmpty()) resultString.toDoubleOrNull() ?: 0.0 else 0.0
                val resultText =
                    if (targetCount > 10.0) resultValue.toLong().toString() else decimalTrackHabit(resultValue)

                updateValue(resultText)
                requireView().action_track_habit.setProgressDisplayAndInvalidate(resultValue)
            } else {
                if (targetCount > 10.0 && requireView().label_value_track_habit.text.toString() == "0" ||
                    targetCount <= 10.0 && requireView().label_value_track_habit.text.toString() == "0.0"
                ) {
                    requireView().label_value_track_habit.setText("")
                }
            }
        }

        // Registers the slider as the coach-mark target for this page, with its hint text and the
        // position saved for the slider thumb.
        CoachMarkController.coachMarkViewList(
            CoachMarkModel(
                requireView().action_track_habit,
                getString(R.string.drag_the_slider_to_track_your_progress),
                getViewPosition(ViewName.TH_SLIDER_THUMB.name),
                PageNames.TrackHabit
            )
        )
    }

    @SuppressLint("SetTextI18n")
    private fun reset() {
        // The zero text follows the mode, so it matches what updateValue would show for a result
        // of 0.0.
        val text = if (targetCount > 10.0) "0" else "0.0"
        requireView().label_difference_track_habit.text = text
        requireView().label_value_track_habit.setText(text)
        trackHabitViewModel.setDailyResult(position, 0.0)
        requireView().action_track_habit.setProgressDisplayAndInvalidate(0.0)
    }

    @SuppressLint("SetTextI18n")
    private fun updateValue(text: String) {
        requireView().label_value_track_habit.setText(text)
        val result = text.toDouble()
        trackHabitViewModel.setDailyResult(position, result)

        val difference = trackHabitViewModel.getDifference(position)

        requireView().label_difference_track_habit.text =
            if (difference > 0.0) {
                val differenceText =
                    if (targetCount > 10.0) difference.toLong() else decimalTrackHabit(difference)
                "+ $differenceText"
            } else {
                if (targetCount > 10.0) "0" else "0.0"
            }
    }

    private fun updateResult() {
        // When the field has focus, clearing it triggers the commit branch of the focus listener.
        requireView().label_value_track_habit.clearFocus()
    }

    // shrinks the value text so that it fits the field width
    private fun changeTextSize(text: String) {
        with(requireView().label_value_track_habit) {
            // The field width, or 196 dp before layout, is divided by the character count and
            // halved, then clamped to between 2 and 36 sp. Empty text counts as one character. For
            // example, 400 px and "12.5" give 400 / 4 = 100, halved to 50, then clamped to 36.
            val screenWidth = if (width > 0) width else dpToPx(requireContext(), 196).toInt()
            val textLength = if (text.isNotEmpty()) text.length else 1
            val maxWidth = screenWidth / textLength
            val sizeSp = maxWidth / 2f
            val newSizeSp = if (sizeSp > 36f) 36f else if (sizeSp < 2f) 2f else sizeSp
            setTextSize(newSizeSp)
        }
    }

    // This is read fresh on each access, so every formatting choice follows this page's current
    // target.
    private val targetCount: Double
        get() = trackHabitViewModel.getNumericalTarget(position)

    companion object {

        private const val POSITION = "position"

        // Keeping the position in the arguments bundle lets a recreated fragment read it again in
        // onViewCreated.
        fun newInstance(position: Int): TrackHabitPagerFragment {
            val bundle = Bundle()
            bundle.putInt(POSITION, position)

            val trackHabitFragment = TrackHabitPagerFragment()
            trackHabitFragment.arguments = bundle

            return trackHabitFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the addPage call in onViewCreated.
        CoachMarkController.removePage(PageNames.TrackHabit)
    }
}
