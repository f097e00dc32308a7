/*
 * Names yearly-type picker values with Task's specificDaysTypeName, the same as the specific-days
 * type formatter.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.widget.NumberPicker
import com.dorsafen.goalswizard.wizard.database.models.Task

object RecurringYearlyTypeFormatter : NumberPicker.Formatter {
    override fun format(value: Int) = with(Task) { value.specificDaysTypeName() }
}
