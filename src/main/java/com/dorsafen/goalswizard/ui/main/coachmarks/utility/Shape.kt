package com.dorsafen.goalswizard.ui.main.coachmarks.utility

/**
 * Internal shape options. Ordinals follow declaration order, with BOX first.
 */
internal enum class Shape {

    BOX,
    CIRCLE,
    TRIANGLE
}
