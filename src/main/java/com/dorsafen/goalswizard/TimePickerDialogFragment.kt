/*
 * Shows a time picker set to a given time and publishes the picked time through timeLiveData. The
 * show overload stores the time in the calendar, onCreateDialog reads the hour and minute from it,
 * and onTimeSet writes the picked values back and emits the result.
 */
package com.dorsafen.goalswizard

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import java.util.Calendar
import java.util.Date

class TimePickerDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Holds the current time when created, and keeps it if the plain DialogFragment.show is used
     * instead of the overload below.
     */
    private val calendar = Calendar.getInstance()
    val timeLiveData = MutableLiveData<Date>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return TimePickerDialog(activity, this, hour, minute, DateFormat.is24HourFormat(activity))
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // This resolves to Calendar.set(year, month, date, hourOfDay, minute), with year, month
        // and date all set to 0.
        calendar[0, 0, 0, hourOfDay] = minute
        timeLiveData.value = calendar.time
    }

    fun show(manager: FragmentManager, tag: String?, time: Date) {
        calendar.time = time
        super.show(manager, tag)
    }
}
