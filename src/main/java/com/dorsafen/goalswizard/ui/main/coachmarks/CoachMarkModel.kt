/*
 * Mutable holder pairing a nullable view with its text, list position and page key.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

import android.view.View

data class CoachMarkModel(
        var view: View?,
        var text: String,
        var positionInList: Int,
        var pageName: Page.PageNames)
