/*
 * Draws a ring chart of time-log entries, where each entry's percent becomes an arc sweeping
 * clockwise from the top, painted first with a wider shadow stroke and then a progress stroke in
 * the entry's colors, with a percent label at the middle of that arc. init builds the paints once
 * and turns the stroke width into pixels. onSizeChanged computes the center, the label radius and
 * the arc rectangle that onDraw reads, so drawing relies on a size pass having run first.
 * setTimeLogList replaces the list and requests a redraw.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import kotlin.math.cos
import kotlin.math.sin

class TimeLogCircleView : View {
    private var timeLogColorList: List<TimeLogColor> = ArrayList()

    private var angle: Double = 0.0
    private var centerX = 0
    private var centerY = 0
    private var circleRadius = 0
    /**
     * Given in dp and multiplied by density in init, e.g. 12 at density 2 gives a 24 px progress
     * stroke and a 36 px shadow stroke.
     */
    private var progressWidth = 12.0
    private var padding = 0
    private var progressSweep: Double = 0.0

    private var progressPaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var percentPaint: Paint? = null
    private val arcRect = RectF()
    private var bounds: Rect? = null

    private var thumbX = 0f
    private var thumbY = 0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun setTimeLogList(
        timeLogList: List<TimeLogColor>
    ) {
        timeLogColorList = timeLogList
        invalidate()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val resources = context.resources
        val density = resources.displayMetrics.density
        progressWidth = progressWidth * density

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CircleSeekBar, 0, 0
            )
            // A csb_progressWidth attribute replaces the density-scaled default entirely.
            progressWidth = typedArray.getDimension(
                R.styleable.CircleSeekBar_csb_progressWidth,
                progressWidth.toFloat()
            ).toDouble()

            // Averages the six padding values into one inset, which onSizeChanged subtracts from
            // the radius.
            padding =
                (paddingLeft + paddingRight + paddingBottom + paddingTop + paddingEnd + paddingStart) / 6
            typedArray.recycle()
        }

        progressPaint = Paint()
        progressPaint?.isAntiAlias = true
        progressPaint?.style = Paint.Style.STROKE
        progressPaint?.strokeWidth = progressWidth.toFloat()

        shadowPaint = Paint()
        shadowPaint?.isAntiAlias = true
        shadowPaint?.style = Paint.Style.STROKE
        shadowPaint?.strokeWidth = progressWidth.times(1.5).toFloat()

        percentPaint = Paint()

        bounds = Rect()

        percentPaint?.color = ContextCompat.getColor(context, R.color.text_color)
        percentPaint?.textSize = 60f
        percentPaint?.typeface = Typeface.DEFAULT
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Despite the name this is the side of the largest centered square, the smaller of width
        // and height.
        val radius = minOf(w, h)

        val cutWidth = (w - radius) / 2
        val cutHeight = (h - radius) / 2

        val rightBound = cutWidth + radius
        val bottomBound = cutHeight + radius

        // Works out to about half the width, e.g. w=400, h=300: side 300, cutWidth 50, rightBound
        // 350, centerX = 175 + 25 = 200.
        centerX = rightBound / 2 + (w - rightBound) / 2
        centerY = bottomBound / 2 + (h - bottomBound) / 2

        val realRadius = (radius / 2 - padding).toDouble()
        // Labels sit on a circle of 3/4 realRadius, while the arc square has side realRadius and
        // so an arc radius of realRadius/2, e.g. side 300 and no padding gives realRadius 150, arc
        // at 75 and labels at 112, outside the ring.
        val newRadius: Int = (realRadius).times(3).div(4).toInt()
        circleRadius = newRadius

        val top = (h / 2).toDouble() - realRadius / 2
        val left = (w / 2).toDouble() - realRadius / 2
        arcRect.set(
            left.toFloat(), top.toFloat(),
            (left + realRadius).toFloat(), (top + realRadius).toFloat()
        )
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        // In Canvas angles -90 is 12 o'clock and positive sweeps go clockwise.
        var startAngle = -90f

        timeLogColorList.forEach { timeLog ->
            val sweepAngle = 360 * timeLog.percent.toFloat() / 100f
            shadowPaint?.color = ContextCompat.getColor(context, timeLog.colorShadow)
            // The shadow is drawn first and 1.5 times wider, so the progress arc covers its middle
            // and leaves a visible edge.
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, shadowPaint!!)
            progressPaint?.color = ContextCompat.getColor(context, timeLog.color)
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint!!)

            val percentStr = "${timeLog.percent} %"

            percentPaint?.getTextBounds(percentStr, 0, percentStr.length, bounds!!)

            val width: Int = bounds?.width() ?: 0

            // Place the percent label at the middle of the segment's arc
            progressSweep = (90 + startAngle + sweepAngle.div(2)).toDouble()
            // Turns the clockwise-from-top angle into a standard angle from the +x axis, e.g. a
            // first segment of 50% gives progressSweep 90 and angle 0, placing the label at the
            // right side; sin is subtracted because screen y grows downward.
            angle = Math.PI / 2 - progressSweep * Math.PI / 180
            thumbX = (centerX + circleRadius * cos(angle)).toFloat()
            thumbY = (centerY - circleRadius * sin(angle)).toFloat()
            // Subtracting half the measured text width centers the label horizontally; thumbY is
            // the text baseline.
            canvas.drawText(percentStr, (thumbX - width / 2), thumbY, percentPaint!!)
            // The next segment starts where this one ends.
            startAngle += sweepAngle
        }
    }
}
