/*
 * Turns a positive duration into a label using getHours() and getMinutes(), and returns null for
 * zero or negative input.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.arch.core.util.Function

import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes

internal object DurationLabel : Function<Int, String?> {
    override fun apply(duration: Int): String? {
        return when {
            duration > 0 -> {
                val hours = duration.getHours()
                val minutes = duration.getMinutes()
                when {
                    // Exactly 24 hours reads "All Day" whatever the minutes; 1 h and 30 min gives
                    // "1 h 30 min".
                    hours == 24 -> "All Day"
                    hours > 0 && minutes > 0 -> "$hours h $minutes min"
                    hours > 0 -> "$hours h"
                    else -> "$minutes min"
                }

            }
            else -> null
        }
    }
}
