/*
 * Day decorator for MaterialCalendarView. shouldDecorate matches only the tile equal to today, and
 * decorate gives that tile a bold span and a decor_color span.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.month

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Marks today's tile in the month calendar with bold text in the decorator colour.
 */
class TodayDecorator(private val context: Context) : DayViewDecorator {
    /**
     * Captured once at construction, so the marked day doesn't follow the clock until a new
     * decorator is made.
     */
    private val today = CalendarDay.today()

    override fun shouldDecorate(day: CalendarDay): Boolean = day == today

    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.decor_color)))
    }
}
