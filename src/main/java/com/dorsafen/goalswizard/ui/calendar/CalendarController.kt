/*
 * Singleton that passes calendar scroll offsets on to each registered ScrollPositionListener and
 * forwards event-item clicks to at most one listener.
 */
package com.dorsafen.goalswizard.ui.calendar

import com.dorsafen.goalswizard.wizard.database.models.Task
import org.joda.time.DateTime

object CalendarController : ScrollPositionListener, EventItemClickListener {
    var scrollPosition = 0
        private set
    private var eventItemClickListener: EventItemClickListener? = null
    private val scrollPositionListener: MutableList<ScrollPositionListener> = ArrayList()

    fun addScrollListener(listener: ScrollPositionListener) {
        scrollPositionListener.add(listener)
    }

    fun removeScrollListener(listener: ScrollPositionListener?) {
        scrollPositionListener.remove(listener)
    }

    override fun updateScroll(y: Int) {
        // A negative offset reaches listeners as 0.
        val scrollY = if (y < 0) 0 else y
        scrollPosition = y
        for (v in scrollPositionListener) v.updateScroll(scrollY)
    }

    fun setBeginScroll() {
        val date = DateTime()
        // Starting offset from the current hour: at 9 o'clock, 9 * 60 * 4 = 2160; listeners are
        // not notified.
        scrollPosition = date.hourOfDay * 60 * 4
    }

    override fun onEventItemClick(task: Task) {
        // Clicks are dropped when no listener is set, as after CalendarActivity.onDestroy clears
        // it.
        eventItemClickListener?.onEventItemClick(task)
    }

    fun setEventItemClickListener(listener: EventItemClickListener) {
        eventItemClickListener = listener
    }

    fun removeEventItemClickListener() {
        eventItemClickListener = null
    }
}
