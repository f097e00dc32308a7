/*
 * Module-internal enum of four directions: UP, DOWN, LEFT and RIGHT.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.utility

internal enum class Orientation {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
