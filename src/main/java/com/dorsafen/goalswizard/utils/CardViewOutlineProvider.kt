package com.dorsafen.goalswizard.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The outline of a card with the given corner radius, so that its shadow follows the rounded corners.
 */
class CardViewOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
