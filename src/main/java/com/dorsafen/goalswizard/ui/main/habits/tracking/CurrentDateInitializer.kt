/*
 * Yields a fresh Date run through removeTime, or the unaltered current Date when that returns
 * null.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Date

internal object CurrentDateInitializer: () -> Date {
    override fun invoke(): Date = Date().removeTime() ?: Date()
}
