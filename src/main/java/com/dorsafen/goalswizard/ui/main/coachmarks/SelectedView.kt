package com.dorsafen.goalswizard.ui.main.coachmarks

/**
 * The highlighted rectangle of an overlay, in window pixels. Equal bounds are the same selection.
 */
data class SelectedView(val top: Int, val bottom: Int, val left: Int, val right: Int)
