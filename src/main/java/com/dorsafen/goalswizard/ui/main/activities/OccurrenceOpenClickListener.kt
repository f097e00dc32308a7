/*
 * Forwards a click to the fragment's openOccurrenceSection with the view captured at construction,
 * not the clicked view.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.view.View

class OccurrenceOpenClickListener(
    val mView: View,
    private val fragment: ActivityDetailsFragment
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.openOccurrenceSection(mView)
    }
}
