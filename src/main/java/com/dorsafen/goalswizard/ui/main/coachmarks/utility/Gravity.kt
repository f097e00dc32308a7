package com.dorsafen.goalswizard.ui.main.coachmarks.utility

/**
 * Internal to this module, so code outside it cannot refer to these values.
 */
internal enum class Gravity {

    CENTER,
    START,
    END,
    TOP,
    BOTTOM
}
