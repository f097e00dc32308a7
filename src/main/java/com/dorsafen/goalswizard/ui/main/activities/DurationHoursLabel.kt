/*
 * Gives "hour" when getHours() of the duration is exactly 1, else "hours", including zero.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.arch.core.util.Function

import com.dorsafen.goalswizard.extensions.getHours

internal object DurationHoursLabel : Function<Int, String> {
    override fun apply(duration: Int): String {
        return if (duration.getHours() == 1) "hour" else "hours"
    }
}
