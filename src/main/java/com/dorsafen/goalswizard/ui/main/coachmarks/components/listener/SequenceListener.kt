package com.dorsafen.goalswizard.ui.main.coachmarks.components.listener

import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkSequence

/**
 * Told when a sequence moves its overlay on to the next item.
 */
interface SequenceListener {
    fun onNextItem(coachMark: CoachMarkOverlay, coachMarkSequence: CoachMarkSequence) {}
}
