/*
 * A dialog fragment for editing one tracked habit amount: it shows the name, date and target,
 * keeps an editable number field and a CircleSeekBar in step, and shows how far the amount rose
 * above the one it opened with. Seek bar moves rewrite the field through updateValue; typed text
 * is committed when the field loses focus, which happens on Enter or on taps on the containers
 * through updateResult, and that reformats the text and moves the seek bar. The cancel-id button
 * passes the parsed field to listener.onSave, while back calls listener.onCancel. A targetCount
 * above 10 switches input, steps and formatting to whole numbers; otherwise decimals with
 * decimalTrackHabit formatting and 0.1 steps are used.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils
import com.dorsafen.goalswizard.ui.main.habits.tracking.CircleSeekBar
import com.dorsafen.goalswizard.ui.main.habits.tracking.OnSeekBarChangedListener
import com.dorsafen.goalswizard.wizard.decimalTrackHabit

/**
 * The defaults give the no-argument constructor the system uses to recreate the dialog; such a
 * dialog has lost its inputs and listener, so it dismisses itself.
 */
class TrackingHistoryDialog(
        private val name: String = "",
        private val date: String = "",
        private val target: String = "",
        private val targetCount: Double = 0.0,
        private var value: Double = 0.0,
        private var listener: TrackingHistoryTodayChangeListener? = null,
) : DialogFragment() {
    /**
     * Captured at construction before value can change; updateValue measures the difference label
     * against it.
     */
    private val initialValue = value
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is the only way results leave the dialog, so an instance without one
        // closes.
        if(listener == null) dismiss()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_habit_track_dialog, container, false)
        return root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Centre the dialog on the screen
        dialog?.window?.setGravity(Gravity.CENTER)

        // Keeps the keyboard closed on show even though the value field is an EditText.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val container = requireView().findViewById<ConstraintLayout>(R.id.habit_track_container)
        container.background = ContextCompat.getDrawable(requireContext(), R.drawable.item_shape)

        val name = requireView().findViewById<TextView>(R.id.label_name_track_habit)
        name.text = this.name

        val date = requireView().findViewById<TextView>(R.id.label_date_track_habit)
        date.text = this.date

        val target = requireView().findViewById<TextView>(R.id.label_count_track_habit)
        target.text = this.target

        // The difference starts at zero here because value still equals initialValue, so the label
        // shows "0" or "0.0".
        this.updateValue(if(this.targetCount > 10) this.value.toLong().toString() else decimalTrackHabit(this.value))

        // The seek bar's maximum is one full target; larger amounts are expressed as extra turns,
        // see onPointsChanged.
        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setMaxValue(this.targetCount)
        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setProgressDisplayAndInvalidate(this.value)

        requireView().findViewById<TextView>(R.id.label_reset_track_habit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                reset()
            }
        })

        // Tapping around the field clears its focus, which commits typed text through the focus
        // listener below.
        requireView().findViewById<ConstraintLayout>(R.id.habit_track_container).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                updateResult()
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.track_habit_text_container).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                updateResult()
            }
        })

        requireView().findViewById<FloatingActionButton>(R.id.tracking_history_dialog_btn_cancel).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                val text = requireView().findViewById<EditText>(R.id.label_value_track_habit)
                var input = text.text.toString()
                if(input.isEmpty()) input = "0";

                // Both modes parse the text the same way; text that is not a number is saved as
                // 0.0.
                val result = if(targetCount > 10) (input.toDoubleOrNull() ?: 0.0) else (input.toDoubleOrNull() ?: 0.0)

                listener?.onSave(result)
                dialog?.dismiss()
            }
        })

        // Above 10 the field accepts only digits and the seek bar steps by 1; otherwise decimals
        // are allowed and it steps by 0.1.
        if(targetCount > 10) {
            requireView().findViewById<EditText>(R.id.label_value_track_habit).inputType = InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setStep(1.0)
        } else {
            requireView().findViewById<EditText>(R.id.label_value_track_habit).inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setStep(0.1)
        }

        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setSeekBarChangeListener(object : OnSeekBarChangedListener {
            override fun onPointsChanged(circleSeekBar: CircleSeekBar, points: Double, circleCount: Long) {
                // Points are within one turn and each completed turn adds targetCount, e.g.
                // targetCount 8, two turns and 3.5 points give 3.5 + 2 * 8 = 19.5.
                value = points + circleCount * targetCount
                val stringValue = if(targetCount > 10) value.toLong().toString() else decimalTrackHabit(value)
                updateValue(stringValue)
            }
        });

        requireView().findViewById<EditText>(R.id.label_value_track_habit).addTextChangedListener(object: TextWatcher {
            // Runs after every edit, including setText from updateValue and reset, so the font
            // size follows the text length.
            override fun afterTextChanged(p0: Editable?) {
                val input = p0.toString()
                changeTextSize(input)
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        });

        requireView().findViewById<EditText>(R.id.label_value_track_habit).setOnKeyListener(object: View.OnKeyListener {
            override fun onKey(p0: View?, p1: Int, p2: KeyEvent?): Boolean {
                // Returning false lets the key event continue to the default handling.
                if(p1 == KeyEvent.KEYCODE_ENTER) {
                    updateResult()
                    hideKeyboardInAndroidFragment(p0!!)
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.label_value_track_habit).onFocusChangeListener = object: View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                if(!p1) {
                    val text = requireView().findViewById<EditText>(R.id.label_value_track_habit)
                    var value = text.text.toString()
                    // Empty or non-numeric text is replaced by "0" before formatting.
                    if(value.isEmpty() || value.toDoubleOrNull() == null) value = "0"

                    val valueResult = if(targetCount > 10) value.toLong().toString() else decimalTrackHabit(value.toDouble())
                    updateValue(valueResult)
                    // The local value shadows the dialog's value property, which this listener
                    // leaves unchanged.
                    requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setProgressDisplayAndInvalidate(value.toDouble())
                }
            }
        }
    }
    /**
     * Uses the given view's window token to close the soft keyboard.
     */
    private fun hideKeyboardInAndroidFragment(view: View) {
        val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * Zeroes the field, the difference label, value and the seek bar; the field's setText also
     * triggers changeTextSize through the watcher.
     */
    private fun reset() {
        if(this.targetCount > 10) {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text = "0"
            requireView().findViewById<EditText>(R.id.label_value_track_habit).setText("0")

        } else {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text = "0.0"
            requireView().findViewById<EditText>(R.id.label_value_track_habit).setText("0.0")
        }
        this.value = 0.0
        requireView().findViewById<CircleSeekBar>(R.id.action_track_habit).setProgressDisplayAndInvalidate(this.value)
    }
    /**
     * A custom Dialog so the back key reports onCancel to the listener rather than saving, then
     * dismisses the fragment's dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity()) {
            override fun onBackPressed() {
                listener?.onCancel()
                dialog?.dismiss()
            }
        }
    }

    private fun updateValue(str: String) {
        requireView().findViewById<EditText>(R.id.label_value_track_habit).setText(str)
        val diff: Double = (str.toDouble() - this.initialValue);

        if(diff > 0) {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text = if(this.targetCount > 10) "+ ${diff.toLong()}" else "+ ${decimalTrackHabit(diff)}"
        } else {
            requireView().findViewById<TextView>(R.id.label_difference_track_habit).text = if(this.targetCount > 10) "0" else "0.0"
        }
    }

    private fun changeTextSize(text: String) {
        // Uses the field's laid-out width, or 196dp through Utils.dpToPx while the width is still
        // 0 before layout.
        val widthForText = if(requireView().findViewById<EditText>(R.id.label_value_track_habit).width > 0) requireView().findViewById<EditText>(R.id.label_value_track_habit).width else Utils.dpToPx(
            requireContext(),
            196
        ).toInt()
        // Integer division per character happens before the float conversion, then halves; e.g.
        // width 300 and "12345" give 300 / 5 = 60, halved to 30, which the clamp below keeps
        // within 2..36.
        val textSize = (widthForText / (if(text.length > 0) text.length else 1)).toFloat() / 2

        val finalTextSize = if(textSize > 36) 36F else (if(textSize < 2) 2F else textSize)

        requireView().findViewById<EditText>(R.id.label_value_track_habit).textSize = finalTextSize;
    }

    /**
     * Committing works by dropping focus, which runs the focus listener's parse, format and seek
     * bar update.
     */
    private fun updateResult() {
        requireView().findViewById<EditText>(R.id.label_value_track_habit).clearFocus()
    }
}
