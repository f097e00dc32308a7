/*
 * NumberPicker formatter that shows each value through numberName instead of as digits.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.widget.NumberPicker
import com.dorsafen.goalswizard.numberName

object RecurringSpecificDaysNumberFormatter : NumberPicker.Formatter {
    override fun format(value: Int) = numberName(value)
}
