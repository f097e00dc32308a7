/*
 * Forwards observed touch events to the swipe menu, passing on only ACTION_DOWN; null events and
 * every other action are ignored.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.MotionEvent

import androidx.lifecycle.Observer

import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu

class SwipeMenuTouchObserver(private val recyclerViewSwipeMenu: RecyclerViewSwipeMenu):
        Observer<MotionEvent?> {
    override fun onChanged(event: MotionEvent?) {
        event?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                recyclerViewSwipeMenu.onActionDown(it)
            }
        }
    }
}
