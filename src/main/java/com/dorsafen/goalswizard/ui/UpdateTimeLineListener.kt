package com.dorsafen.goalswizard.ui

/**
 * A screen that redraws its time line (the "now" marker, today's date) when the clock moves.
 */
interface UpdateTimeLineListener {
    fun onUpdateTimeLine()
}
