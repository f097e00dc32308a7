/*
 * Shows each yearly-recurrence NumberPicker value through numberName rather than as digits.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.widget.NumberPicker
import com.dorsafen.goalswizard.numberName

object RecurringYearlyNumberFormatter : NumberPicker.Formatter {
    override fun format(value: Int) = numberName(value)
}
