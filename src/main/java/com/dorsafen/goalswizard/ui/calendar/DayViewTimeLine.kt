/*
 * Draws a marker for the current time on the same 4 px-per-minute scale: a text label plus an
 * HourLineView line. The marker appears only when `day` is today. A listener registered with
 * TimeLineController calls setCurrentTimePosition on each update. That method removes both
 * children and adds them back at the new minute. The listener is registered again on attach and
 * removed on detach.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.utils.TimeUtils
import org.joda.time.DateTime

class DayViewTimeLine : FrameLayout {
    private var timeLine: HourLineView? = null
    private var hourTimeLine: AppCompatTextView? = null
    /**
     * Only its day of year and year are compared, so any time within the day works. Changing it
     * has no effect until the next update or attach.
     */
    var day: DateTime = DateTime.now().withTimeAtStartOfDay()

    companion object {
        private const val HOUR_TIME_LINE_TEXT_SIZE = 14f
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Property initializers run before secondary constructor bodies, so this listener already
     * exists when init() registers it.
     */
    private val timeLineUpdateListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            setCurrentTimePosition()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Any earlier registration, such as the one made in init, is removed before the listener
        // is added again.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
        setCurrentTimePosition()
    }

    private fun init() {
        timeLine = HourLineView(context)
        hourTimeLine = AppCompatTextView(context)

        // Only the one- and two-argument constructors register this listener here; it is
        // registered again on attach and removed on detach.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
    }

    internal fun setCurrentTimePosition() {
        val now = DateTime.now()
        // Both children are detached first, so each call re-adds them at most once. On another day
        // they simply stay removed.
        if (timeLine?.parent != null) {
            removeView(timeLine)
        }
        if (hourTimeLine?.parent != null) {
            removeView(hourTimeLine)
        }
        // Both day of year and year must match, so the same date in another year shows no marker.
        if (now.dayOfYear() == day.dayOfYear() && now.year() == day.year()) {
            // The label column is wider in 12-hour format. The same width also becomes the line's
            // start margin, so the line begins just after the label.
            val margin = if (DateFormat.is24HourFormat(context)) 48f else 76f
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                margin,
                this.resources.displayMetrics
            ).toInt()

            val timeLp = LayoutParams(px, LayoutParams.WRAP_CONTENT)
            val pix = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                7f,
                this.resources.displayMetrics
            ).toInt()
            // For example, at 10:30 minuteOfDay is 630, giving 2520 px, minus 7dp in pixels and 1
            // px, which lifts the label above the line.
            timeLp.topMargin =
                now.minuteOfDay * 4 - pix - 1
            hourTimeLine?.gravity = Gravity.CENTER
            hourTimeLine?.layoutParams = timeLp
            hourTimeLine?.text = TimeUtils.getDayViewTimeString(context, now) ?: ""
            hourTimeLine?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.hour_line_color
                )
            )
            hourTimeLine?.textSize = HOUR_TIME_LINE_TEXT_SIZE
            addView(hourTimeLine)

            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Matches DayViewBackground's scale, so at 630 minutes the line sits at 2520 px,
            // between the 10:00 and 11:00 marks.
            lp.topMargin = now.minuteOfDay * 4
            lp.marginStart = px
            timeLine?.layoutParams = lp
            addView(timeLine)
        }
    }

    override fun onDetachedFromWindow() {
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDetachedFromWindow()
    }
}
