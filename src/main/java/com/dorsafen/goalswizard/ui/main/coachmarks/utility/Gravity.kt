package com.dorsafen.goalswizard.ui.main.coachmarks.utility

/**
 * Where an info view sits against its target.
 */
enum class Gravity {

    CENTER,
    START,
    END,
    TOP,
    BOTTOM
}
