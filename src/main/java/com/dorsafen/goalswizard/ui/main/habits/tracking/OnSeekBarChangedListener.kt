/*
 * Receives a seek bar's progress within the lap and its completed laps.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

interface OnSeekBarChangedListener {
    fun onPointsChanged(circleSeekBar: CircleSeekBar, points: Double, circleCount: Long)
}
