/*
 * Public enum with two values, INSIDE then OUTSIDE, in declaration order.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.utility

enum class ShapeType {

    INSIDE,
    OUTSIDE
}
