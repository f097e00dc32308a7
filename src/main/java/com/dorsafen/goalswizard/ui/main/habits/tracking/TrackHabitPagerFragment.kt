/*
 * Shows and edits the tracking value of one habit, chosen by pager position, for the selected
 * date. The habit data lives in an activity-scoped TrackHabitViewModel that every page shares. The
 * ViewModel's LiveData signals make this page re-read its name, date, target, difference and value
 * for its own position. Edits from the circular seek bar, the text field or the reset label go
 * back through updateValue or reset, which write the daily result and the difference into the
 * ViewModel. A target count above 10 switches every display and input to whole numbers with step
 * 1; otherwise values use decimalTrackHabit with step 0.1.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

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
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils as CoachmarksUtils
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.decimalTrackHabit

class TrackHabitPagerFragment : BaseFragment(false) {

    /**
     * Index of this page's habit in the ViewModel's per-habit data. It is 0 until onViewCreated
     * reads it from the arguments.
     */
    private var position: Int = 0

    private var trackHabitViewModel: TrackHabitViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity gives all pager pages one ViewModel and one set of LiveData, so
        // each observer below filters by its own position.
        trackHabitViewModel = ViewModelProvider(requireActivity()).get(TrackHabitViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_pager_habit_track,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to page 0 when no position argument was supplied.
        position = arguments?.getInt(POSITION) ?: 0
        updateResult()
        // Each observer uses the emitted value only as a trigger and skips null emissions. It then
        // re-reads data for this position, so one emission refreshes every page that is currently
        // observing.
        trackHabitViewModel?.setNameTrackHabit?.observe(viewLifecycleOwner, Observer {
            it?.run {
                requireView().findViewById<TextView>(R.id.label_name_track_habit).text =
                    trackHabitViewModel?.getTrackHabitName(position) ?: ""
            }
        })
        trackHabitViewModel?.setDate?.observe(viewLifecycleOwner, Observer {
            it?.run {
                requireView().findViewById<TextView>(R.id.label_date_track_habit).text =
                    trackHabitViewModel?.getSelectedDate() ?: ""
            }
        })
        trackHabitViewModel?.setDifference?.observe(viewLifecycleOwner, Observer {
            it?.run {
                val difference = trackHabitViewModel?.getDifference(position) ?: 0.0
                // Only a positive difference gets a plus sign; zero or negative shows plain zero.
                // For example, target 20 and difference 3.0 show "+ 3", while target 5 shows "+ "
                // followed by decimalTrackHabit of the difference.
                if (difference > 0) {
                    requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                        "+ ${if (getTargetCount() > 10) difference.toLong().toString() else difference.decimalTrackHabit()}"
                } else {
                    if (getTargetCount() > 10) {
                        requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                            "0"
                    } else {
                        requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                            "0.0"
                    }
                }
                // The seek bar's maximum is reset to the target each time the difference signal
                // fires.
                requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
                    .setMaxValue(getTargetCount())
            }
        })
        trackHabitViewModel?.setTarget?.observe(viewLifecycleOwner, Observer {
            it?.run {
                requireView().findViewById<TextView>(R.id.label_count_track_habit).text =
                    trackHabitViewModel?.getTargetTrackHabit(position) ?: ""
            }
        })
        trackHabitViewModel?.editTextInputType?.observe(viewLifecycleOwner, Observer {
            it?.run {
                // The same above-10 threshold picks integer-only input with step 1, or decimal
                // input with step 0.1.
                if (getTargetCount() > 10) {
                    requireView().findViewById<EditText>(R.id.label_value_track_habit).inputType =
                        InputType.TYPE_CLASS_NUMBER
                    requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
                        .setStep(1.0)
                } else {
                    requireView().findViewById<EditText>(R.id.label_value_track_habit).inputType =
                        (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
                        .setStep(.1)
                }
            }
        })
        trackHabitViewModel?.setValue?.observe(viewLifecycleOwner, Observer {
            it?.run {
                val differenceValue = trackHabitViewModel?.getDifference(position) ?: 0.0
                val defaultValue = trackHabitViewModel?.getInitialDailyResult(position) ?: 0.0
                // The displayed total is the initial daily result plus the stored difference, so
                // initial 2.0 and difference 3.0 give 5.0. updateValue then recomputes and stores
                // the difference from this total.
                val shownValue = differenceValue + defaultValue
                val value = if (getTargetCount() > 10) {
                    shownValue.toLong().toString()
                } else {
                    shownValue.decimalTrackHabit()
                }
                updateValue(value)
                requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setProgressDisplayAndInvalidate(shownValue)
            }
        })
        trackHabitViewModel?.setValueSaveTodayOccurrence?.observe(viewLifecycleOwner, Observer {
            it?.run {
                // Unlike the other observers, the emitted Double itself is the new value. It is
                // written to the field and the daily result without recomputing the difference.
                val value = if (getTargetCount() > 10) {
                    toLong().toString()
                } else {
                    decimalTrackHabit()
                }
                requireView().findViewById<EditText>(R.id.label_value_track_habit)
                    .setText(value)
                trackHabitViewModel?.setSelectedDayTaskOccurrenceListDailyResult(
                    position,
                    this
                )
                // update seekbar
                requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
                    .setProgressDisplayAndInvalidate(this)
            }
        })
        trackHabitViewModel?.updateResult?.observe(viewLifecycleOwner, Observer {
            it?.run {
                updateResult()
            }
        })
        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
            .setSeekBarChangeListener(object : OnSeekBarChangedListener {
                override fun onPointsChanged(circleSeekBar: CircleSeekBar, points: Double, circleCount: Long) {
                    // The seek bar reports points within the current lap plus a count of completed
                    // laps, and the total adds one target per lap. For example, target 8 with
                    // points 2.5 and circleCount 1 gives 10.5.
                    val value = if (getTargetCount() > 10) {
                        (points + circleCount * getTargetCount()).toLong().toString()
                    } else {
                        (points + circleCount * getTargetCount()).decimalTrackHabit()
                    }
                    updateValue(value)
                }

            })
        // Tapping either container clears the field's focus, which commits any typed value through
        // the focus listener below.
        requireView().findViewById<ConstraintLayout>(R.id.habit_track_container)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    updateResult()
                }
            })
        requireView().findViewById<ConstraintLayout>(R.id.track_habit_text_container)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    updateResult()
                }
            })
        requireView().findViewById<TextView>(R.id.label_reset_track_habit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing focus first commits the typed value, and reset then overwrites it
                    // with zero.
                    updateResult()
                    reset()
                }
            })
        requireView().findViewById<TextView>(R.id.label_tracking_history_track_habit)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Commits pending typed input before the history page opens.
                    updateResult()
                    trackHabitViewModel?.openTrackingHistoryPage()
                }
            })
        requireView().findViewById<EditText>(R.id.label_value_track_habit)
            .addTextChangedListener(object : TextWatcher {
                // Runs on every change, including the setText calls in updateValue and reset, so
                // the font follows programmatic updates too.
                override fun afterTextChanged(s: Editable?) {
                    // change edit text size
                    changeTextSize(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        // hide the keyboard and finish input after pressing enter in soft keyboard
        requireView().findViewById<EditText>(R.id.label_value_track_habit)
            .setOnKeyListener(object : View.OnKeyListener {

                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Enter hides the keyboard and commits by clearing focus. Returning false
                    // leaves the key event to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        Utils.hideKeyboard(requireContext())
                        updateResult()
                    }
                    return false
                }

            })
        requireView().findViewById<EditText>(R.id.label_value_track_habit)
            .setOnFocusChangeListener(object : View.OnFocusChangeListener {

                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Losing focus is the point where typed text becomes the tracked value.
                    if (!hasFocus) {
                        val input =
                            requireView().findViewById<EditText>(R.id.label_value_track_habit).text.toString()
                        // An empty or unparsable field counts as zero rather than failing to parse.
                        val value = input.takeIf { it.toDoubleOrNull() != null } ?: "0"
                        // The stored text is reformatted with the same threshold as everywhere
                        // else before updateValue parses and stores it.
                        val valueToDisplay = if (getTargetCount() > 10) {
                            value.toLong().toString()
                        } else {
                            value.toDouble().decimalTrackHabit()
                        }
                        updateValue(valueToDisplay)
                        // update seekbar
                        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
                            .setProgressDisplayAndInvalidate(value.toDouble())
                    }
                }

            })
    }

    /**
     * Zeroes the field, the difference label, the stored difference and the stored daily result,
     * then empties the seek bar. The daily result becomes 0.0, not the initial daily result.
     */
    private fun reset() {
        if (getTargetCount() > 10) {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                "0"
            requireView().findViewById<EditText>(R.id.label_value_track_habit)
                .setText("0")
        } else {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                "0.0"
            requireView().findViewById<EditText>(R.id.label_value_track_habit)
                .setText("0.0")
        }
        trackHabitViewModel?.setDifference(position, 0.0)
        trackHabitViewModel?.setSelectedDayTaskOccurrenceListDailyResult(
            position,
            0.0
        )
        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit)
            .setProgressDisplayAndInvalidate(0.0)
    }

    /**
     * Shows the text, parses it as a Double and stores it as the day's result, so callers must
     * pass numeric text. The difference is the value minus the initial daily result. A positive
     * difference is stored, rounded through decimalTrackHabit when the target is 10 or less, and
     * shown with a plus sign. Otherwise the label shows zero while the raw difference is still
     * stored. For example, initial 4 with value 6 stores 2, but value 3 stores -1 and shows 0.
     */
    private fun updateValue(string: String) {
        requireView().findViewById<EditText>(R.id.label_value_track_habit)
            .setText(string)
        val value = string.toDouble()
        trackHabitViewModel?.setSelectedDayTaskOccurrenceListDailyResult(
            position,
            value
        )
        val difference =
            value - (trackHabitViewModel?.getInitialDailyResult(position) ?: 0.0)
        if (difference > 0) {
            if (getTargetCount() > 10) {
                trackHabitViewModel?.setDifference(position, difference)
                requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                    "+ ${difference.toLong()}"
            } else {
                trackHabitViewModel?.setDifference(
                    position,
                    difference.decimalTrackHabit().toDouble()
                )
                requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                    "+ ${difference.decimalTrackHabit()}"
            }
        } else {
            if (getTargetCount() > 10) {
                requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                    "0"
            } else {
                requireView().findViewById<TextView>(R.id.label_difference_track_habit).text =
                    "0.0"
            }
            trackHabitViewModel?.setDifference(position, difference)
        }
    }

    /**
     * Clearing focus is the commit step: it fires the focus listener, which saves the field
     * through updateValue. It does nothing when the field has no focus. Here in onViewCreated it
     * runs before that listener is registered.
     */
    private fun updateResult() {
        requireView().findViewById<EditText>(R.id.label_value_track_habit)
            .clearFocus()
    }

    /**
     * Resize the value edit text based on the length of the shown value
     */
    private fun changeTextSize(value: String) {
        // get task count edit text item
        val input = requireView().findViewById<EditText>(R.id.label_value_track_habit)
        // use the edit text width, or 196dp before it is laid out
        val parentWidth = if (input.width > 0) {
            input.width
        } else {
            CoachmarksUtils.dpToPx(requireContext(), 196).toInt()
        }
        // check input length > 0
        val length = if (value.isNotEmpty()) {
            value.length
        } else {
            1
        }
        // calculate char size
        val charSize = parentWidth / length
        // keep the text size between min and max and set it
        val size = charSize / 2f
        val min = 2f
        val max = 36f
        input.textSize = if (size > max) {
            max
        } else if (size < min) {
            min
        } else {
            size
        }
    }

    /**
     * Returns 0.0 when the ViewModel is absent, which selects the decimal branch everywhere.
     */
    private fun getTargetCount(): Double = trackHabitViewModel?.getTargetCountTrackHabit(position) ?: 0.0

    companion object {

        private const val POSITION = "position"

        /**
         * Stores the position in the arguments bundle, which the framework restores when it
         * recreates the fragment, and onViewCreated reads it back from there.
         */
        fun newInstance(position: Int): TrackHabitPagerFragment {
            val fragmentBundle = bundleOf(POSITION to position)
            val fragment = TrackHabitPagerFragment()
            fragment.arguments = fragmentBundle
            return fragment
        }
    }
}
