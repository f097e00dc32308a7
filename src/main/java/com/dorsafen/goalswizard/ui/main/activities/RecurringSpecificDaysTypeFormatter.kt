/*
 * NumberPicker formatter that shows each value as the name from Task's specificDaysTypeName
 * extension.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.widget.NumberPicker
import com.dorsafen.goalswizard.wizard.database.models.Task

object RecurringSpecificDaysTypeFormatter : NumberPicker.Formatter {
    override fun format(value: Int) = with(Task) { value.specificDaysTypeName() }
}
