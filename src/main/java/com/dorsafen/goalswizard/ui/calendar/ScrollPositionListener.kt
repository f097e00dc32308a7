/*
 * Receives a scroll position as an integer through updateScroll.
 */
package com.dorsafen.goalswizard.ui.calendar

interface ScrollPositionListener {
    fun updateScroll(position: Int)
}
