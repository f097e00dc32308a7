/*
 * Lets the user pick a duration on hour and minute wheels and reports it as a total in minutes.
 * The constructor values seed the wheels, and the change listeners keep those fields current. The
 * set button sends the total to TimeChangeListener and dismisses the dialog. init reads view!!, so
 * it must run after onCreateView has returned the layout, as onViewCreated does.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorsafen.goalswizard.R

class TimePickerDialog(
    private var hours: Int = 0,
    private var minutes: Int = 0,
    private val timeChangeListener: TimeChangeListener? = null
) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_time_picker, container)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process), the dialog has no
        // listener to report to, so it closes.
        if (timeChangeListener == null) {
            dismiss()
            return
        }
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        )

        init()
    }

    private fun init() {
        // setup hour part
        view!!.findViewById<NumberPicker>(R.id.np_duration_hours).apply {
            // With wrapping off, the wheel stops at 0 and 23 instead of rolling from one end to
            // the other.
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 23
            // The hours field changes only through the listener below, so an untouched wheel
            // submits the constructor value.
            value = hours
        }
        view!!.findViewById<NumberPicker>(R.id.np_duration_hours)
            .setOnValueChangedListener { numberPicker, oldVal, newVal ->
                hours = newVal
            }

        // setup minutes part
        view!!.findViewById<NumberPicker>(R.id.np_duration_minutes).apply {
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 59
            value = minutes
        }

        view!!.findViewById<NumberPicker>(R.id.np_duration_minutes)
            .setOnValueChangedListener { numberPicker, oldVal, newVal ->
                minutes = newVal
            }

        // setup dialog actions
        view!!.findViewById<TextView>(R.id.timekeeper_time_picker_dialog_set)
            .setOnClickListener {
                // The duration goes out in whole minutes: 2 hours and 45 minutes give 2 * 60 + 45
                // = 165, and the wheel limits keep it within 0 to 1439.
                timeChangeListener?.onChangeTime(hours * 60 + minutes)
                dismiss()
            }
        view!!.findViewById<FloatingActionButton>(R.id.timekeeper_btn_cancel)
            .setOnClickListener {
                // Cancelling reports no duration; the listener only learns that the user backed
                // out.
                timeChangeListener?.onCancel()
                dismiss()
            }
    }

    /**
     * Gets either a minute total from the set button or a cancel signal, and then the dialog
     * closes itself.
     */
    interface TimeChangeListener {
        fun onChangeTime(duration: Int)
        fun onCancel()
    }
}
