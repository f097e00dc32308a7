/*
 * Labels week intervals: 1 gives "Every 1 week" and 3 gives "Every 3 weeks".
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.widget.NumberPicker

object RecurringSpecificDaysEveryFormatter : NumberPicker.Formatter {
    override fun format(value: Int) = "Every $value " + if (value > 1) "weeks" else "week"
}
