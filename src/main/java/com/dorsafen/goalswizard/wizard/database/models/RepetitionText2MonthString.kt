/*
 * Converts a numeric string with toInt and returns monthName's result; non-numeric input throws.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.monthName

internal object RepetitionText2MonthString : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = monthName(it.toInt())
}
