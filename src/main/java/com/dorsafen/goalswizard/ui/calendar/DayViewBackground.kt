/*
 * Fills a FrameLayout with absolutely placed children on a scale of 4 pixels per minute, so each
 * child's top margin is its minute of the day times 4. With the showHours attribute it adds 24
 * hour labels, and without it 48 dividers at half-hour steps. A final spacer always sits at 24 ×
 * 60 × 4 = 5760 px, so the layout covers the whole day. Children are built on attach and removed
 * on detach, so they exist only while the view is in a window.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.utils.TimeUtils
import org.joda.time.DateTime

class DayViewBackground : FrameLayout {
    private var workHours: FrameLayout? = null
    private var withTimes: Boolean = false

    companion object {
        private const val TIME_INTERVAL = 1
        /**
         * Minutes per hour step; multiplied by 4 it gives 240 px per hour.
         */
        const val MINUTE_INTERVAL = 60 * TIME_INTERVAL
        private const val HALF_HOUR_DIVIDER_HEIGHT = 2
        private const val HOUR_DIVIDER_HEIGHT = 3
        private const val COUNT = 23
        private const val HOUR_TEXT_SIZE = 16f
    }

    /**
     * Reads no attributes, so withTimes stays false and dividers are drawn.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Only this constructor reads showHours from the DayView styleable; the array is recycled
        // right after reading.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DayView, 0, 0)
        withTimes = typedArray.getBoolean(R.styleable.DayView_showHours, false)
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initHours()
    }

    private fun initHours() {
        // Clearing first means a second attach rebuilds the children instead of stacking
        // duplicates.
        removeAllViews()
        if (withTimes) {
            for (i in 0..23) {
                workHours?.setBackgroundColor(0)
                val hourTextView = AppCompatTextView(context)
                val timeLp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Labels are lifted by a dp offset so the text sits above its hour mark. The first
                // label gets a smaller lift (6dp instead of 10dp), since it starts at zero.
                val margin = if (i == 0) 6f else 10f
                val pix = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    margin,
                    context.resources.displayMetrics
                ).toInt()
                // For example, at hour 3 the top margin is 3 × 60 × 4 = 720 px minus the 10dp
                // offset in pixels.
                timeLp.topMargin = i * MINUTE_INTERVAL * 4 - pix
                hourTextView.gravity = Gravity.END
                hourTextView.layoutParams = timeLp
                val timeString =
                    TimeUtils.getDayViewTimeString(
                        context,
                        DateTime.now().withTimeAtStartOfDay().plusMinutes(i * MINUTE_INTERVAL)
                    )
                // A null time string gives an empty label instead of failing.
                hourTextView.text = timeString ?: ""
                hourTextView.tag = i
                hourTextView.setTextColor(ContextCompat.getColor(context, R.color.calendar_time_color_color))
                hourTextView.textSize = HOUR_TEXT_SIZE
                addView(hourTextView)
            }
        }

        if (!withTimes) {
            for (i in 0..47) {
                val dividerView = View(context)
                // Even indexes fall on the hour and get the thicker 3 px line; odd indexes are
                // half hours at 2 px.
                val height = if (i % 2 == 0) HOUR_DIVIDER_HEIGHT else HALF_HOUR_DIVIDER_HEIGHT
                val lp = LayoutParams(LayoutParams.MATCH_PARENT, height)
                // Each step is 120 px (half an hour); for example, i = 3 gives 360 px, which is
                // 1:30.
                lp.topMargin = i * 60 * 4 / 2
                dividerView.layoutParams = lp
                dividerView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.day_view_hour_divider_color
                    )
                )
                dividerView.tag = i
                addView(dividerView)
            }
        }

        // The 10 px spacer sits at 5760 px, so the frame measures at least 5770 px and the last
        // hour is reachable.
        val view = View(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, 10)
        lp.topMargin = MINUTE_INTERVAL * 24 * 4
        view.layoutParams = lp
        view.tag = 24
        addView(view)
    }


    /**
     * Children are dropped here and rebuilt by initHours on the next attach.
     */
    override fun onDetachedFromWindow() {
        removeAllViews()
        super.onDetachedFromWindow()
    }
}
