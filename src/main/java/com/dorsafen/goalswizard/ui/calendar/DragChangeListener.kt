/*
 * Callbacks for a drag starting and ending, and for resizing.
 */
package com.dorsafen.goalswizard.ui.calendar

interface DragChangeListener {
    fun dragStarted()
    fun dragEnded()
    fun onResize(isResizing: Boolean)
}
