/*
 * Holds a pair of nullable x and y floats, mutable after creation.
 */
package com.dorsafen.goalswizard.ui.calendar

data class RelativePosition(
    var x: Float?,
    var y: Float?
)
