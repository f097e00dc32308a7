/*
 * Reports every single tap-up as handled by returning true; other gestures keep the defaults.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.view.GestureDetector
import android.view.MotionEvent

class TapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
