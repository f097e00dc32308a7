package com.dorsafen.goalswizard.ui

/**
 * Forwards the clock's changes (minute ticks, time and time zone changes, from MainActivity's
 * TimeTickReceiver) to every registered time line listener.
 */
object TimeLineController : UpdateTimeLineListener {

    private val timeLineListeners = LinkedHashSet<UpdateTimeLineListener>()

    fun addTimeLineListener(listener: UpdateTimeLineListener) {
        timeLineListeners.add(listener)
    }

    fun removeTimeChangeListener(listener: UpdateTimeLineListener) {
        timeLineListeners.remove(listener)
    }

    override fun onUpdateTimeLine() {
        // A copy, so a listener may remove itself while being told.
        timeLineListeners.toList().forEach { it.onUpdateTimeLine() }
    }
}
