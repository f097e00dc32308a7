/*
 * Shows a dialog for picking a duration as hours plus minutes in 5-minute steps, and posts the
 * total in minutes to intervalInMinutesLiveData when the user confirms. Callers open it through
 * the three-argument show, which seeds the starting duration before the dialog is built.
 * onCreateDialog reads that value into the pickers, and onSaveInstanceState carries it across
 * recreation.
 */
package com.dorsafen.goalswizard

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

class DurationPickerDialogFragment : DialogFragment() {
    /**
     * Current duration in minutes, shared by show, onCreateDialog, the positive button and
     * onSaveInstanceState.
     */
    private var intervalInMinutes = 0
    val intervalInMinutesLiveData = MutableLiveData<Int>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // A recreated fragment never goes through the three-argument show, so the saved value
            // replaces the default 0.
            intervalInMinutes = savedInstanceState.getInt(KEY_INTERVAL_IN_MINUTES, intervalInMinutes)
        }
        val builder =
            AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))

        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.fragment_duration_picker_dialog, null)
        val npReminderHour : NumberPicker = dialogView.findViewById(R.id.npReminderHour)
        val npReminderMinute : NumberPicker = dialogView.findViewById(R.id.npReminderMinute)

        npReminderHour.minValue = 0
        npReminderHour.maxValue = 23
        // Labels are "0", "5", … "55". The picker's value is the index 0..11, not the minute
        // count.
        val minuteValues: Array<String?> = arrayOfNulls(12)
        for (i in minuteValues.indices) {
            minuteValues[i] = (5 * i).toString()
        }
        npReminderMinute.displayedValues = minuteValues
        npReminderMinute.wrapSelectorWheel = true
        npReminderMinute.minValue = 0
        npReminderMinute.maxValue = minuteValues.size - 1

        npReminderHour.value = intervalInMinutes / 60
        // For example, 95 minutes gives hour 1 and remainder 35, so index 7 (label "35"). A
        // remainder of 37 also floors to index 7.
        npReminderMinute.value = (intervalInMinutes % 60) / 5

        builder.setView(dialogView)
            .setTitle(getString(R.string.alert_before_event))
            .setPositiveButton(getString(R.string.set)) { dialog, id ->
                val hour = npReminderHour.value
                val min = npReminderMinute.value * 5
                // For example, hour 2 and index 3 give 2*60 + 15 = 135.
                val timeInMin = hour * 60 + min

                intervalInMinutes = timeInMin
                // postValue delivers to observers asynchronously on the main thread.
                intervalInMinutesLiveData.postValue(intervalInMinutes)
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, id -> }
        return builder.create()
    }

    fun show(manager: FragmentManager, tag: String?, intervalInMinutes: Int) {
        // Set before super.show so the dialog built later starts from this value.
        this.intervalInMinutes = intervalInMinutes
        super.show(manager, tag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_INTERVAL_IN_MINUTES, intervalInMinutes)
    }

    companion object {
        const val TAG = "DurationPickerDialogFragment"
        private const val KEY_INTERVAL_IN_MINUTES = "intervalInMinutes"
    }
}
