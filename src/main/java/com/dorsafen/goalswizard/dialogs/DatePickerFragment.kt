/*
 * Shows a DatePickerDialog whose start, minimum and maximum dates come from the string arguments
 * that newInstance stores. Each string is read as epoch millis or else parsed by toDate. When the
 * user picks a day, onDateSet builds an Intent holding that day's local midnight in millis plus
 * the request-code and id strings. It then calls the target fragment's onActivityResult directly.
 */
package com.dorsafen.goalswizard.dialogs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dorsafen.goalswizard.wizard.toDate
import java.util.Calendar

/**
 * A date picker bounded by a minimum and a maximum date. Dates travel as strings: epoch millis or
 * MM/dd/yyyy. The chosen date goes back to the target fragment's onActivityResult as the extra
 * "date" (millis), together with the given request code and id extras.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // An absent or unparsable current date leaves the calendar at now.
        toMillis(arguments?.getString(CURRENT_DATE))?.let { calendar.timeInMillis = it }
        val dialog = DatePickerDialog(
            requireContext(), this,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )
        // A bound that doesn't parse is skipped, so the picker stays open-ended on that side.
        toMillis(arguments?.getString(MIN_DATE))?.let { dialog.datePicker.minDate = it }
        toMillis(arguments?.getString(MAX_DATE))?.let { dialog.datePicker.maxDate = it }
        return dialog
    }

    override fun onDateSet(view: android.widget.DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // The month arrives 0-based from the dialog, so month 0 is January; the time of day is set
        // to 00:00:00 local.
        calendar.set(year, month, dayOfMonth, 0, 0, 0)
        // Calendar.set leaves the milliseconds of the current moment, so they are cleared
        // separately to get an exact midnight.
        calendar.set(Calendar.MILLISECOND, 0)
        val data = Intent()
            .putExtra(REQUEST_CODE, arguments?.getString(REQUEST_CODE))
            .putExtra(ID, arguments?.getString(ID))
            .putExtra("date", calendar.timeInMillis)
        // With no target fragment nothing is delivered; otherwise the result arrives synchronously
        // with RESULT_OK.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
    }

    /**
     * A purely numeric string is taken as millis. Any other string goes through toDate. The result
     * is null when value is null or toDate yields null.
     */
    private fun toMillis(value: String?): Long? =
        value?.toLongOrNull() ?: value?.toDate()?.time

    companion object {
        private const val REQUEST_CODE = "requestCode"
        private const val MIN_DATE = "minDate"
        private const val MAX_DATE = "maxDate"
        private const val CURRENT_DATE = "currentDate"
        private const val ID = "id"

        fun newInstance(requestCode: String, minDate: String, maxDate: String, currentDate: String, id: String) =
            DatePickerFragment().apply {
                arguments = bundleOf(
                    REQUEST_CODE to requestCode, MIN_DATE to minDate, MAX_DATE to maxDate,
                    CURRENT_DATE to currentDate, ID to id
                )
            }
    }
}
