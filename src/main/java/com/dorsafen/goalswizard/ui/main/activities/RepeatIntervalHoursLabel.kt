package com.dorsafen.goalswizard.ui.main.activities

import androidx.arch.core.util.Function

import com.dorsafen.goalswizard.extensions.getHours

/**
 * Gives "hour" when getHours() of the interval is exactly 1, and "hours" for any other value.
 */
internal object RepeatIntervalHoursLabel : Function<Int, String> {
    override fun apply(duration: Int): String {
        return if (duration.getHours() == 1) "hour" else "hours"
    }
}
