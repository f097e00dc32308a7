package com.dorsafen.goalswizard.ui.main.coachmarks.utility

/**
 * Shape options. Ordinals follow declaration order, with BOX first.
 */
enum class Shape {

    BOX,
    CIRCLE,
    TRIANGLE
}
