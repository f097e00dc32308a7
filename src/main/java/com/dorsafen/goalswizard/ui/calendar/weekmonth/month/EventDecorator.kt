package com.dorsafen.goalswizard.ui.calendar.weekmonth.month

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

/**
 * Puts a dot of the given colour and radius under every day that has an event.
 */
class EventDecorator(private val color: Int, private val radius: Float, dates: Collection<CalendarDay>) :
    DayViewDecorator {
    private val dates = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean = dates.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(radius, color))
    }
}
