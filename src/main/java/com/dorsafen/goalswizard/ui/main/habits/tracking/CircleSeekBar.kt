/*
 * Draws a circular seek bar and turns drags around its centre into a progress value. Each full
 * turn is worth max, at max / 360 per degree, and clockwise turns past the top are counted in
 * circleCount. The view draws a background ring, then a gradient progress arc starting at 12
 * o'clock, then a fixed marker at fixAngle, and then the thumb at angle. A touch sets angle and
 * progressSweep, and updateProgress detects crossings of the top, updates the lap count and
 * reports to the listener. setMaxValue and setProgressDisplayAndInvalidate let the host set the
 * scale and the position from outside.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class CircleSeekBar : View {

    private var centerX = 0
    private var centerY = 0
    /**
     * Radians measured counterclockwise from 3 o'clock with y pointing up, so PI / 2 is the top of
     * the circle; onDraw places the thumb with cos and sin of it.
     */
    private var angle = 0.0
    private var fixAngle = 0.0
    private lateinit var arcPaint: Paint
    private lateinit var progressPaint: Paint
    private val arcRect = RectF()

    //Seekbar customization
    private var progressDisplay = 0.0
    private var step = 1.0
    /**
     * Degrees clockwise from 12 o'clock. Touch input keeps it in 0..360, but
     * setProgressDisplayAndInvalidate can push it past 360.
     */
    private var progressSweep = 0.0
    private var max = 1.0
    private var arcWidth = 8

    private var progressWidth = 12.0

    //touch
    private var min = 0.0
    /**
     * The progress within one lap at the previous update, compared with the new value to detect a
     * crossing of the top.
     */
    private var previousProgress = 0.0
    private var isMin = false
    private var currentProgress = 0.0
    /**
     * Completed laps. Once it is positive, onDraw fills the whole ring.
     */
    private var circleCount: Long = 0

    private var padding = 0
    private var halfCircleWidth = 0.0
    private var thumbSize = 0
    private var thumbX = 0
    private var thumbY = 0
    private var circleRadius = 0
    private var fixCenterX = 0
    private var fixCenterY = 0

    //gradient
    private val positions = floatArrayOf(0.0f, 0.5f)
    private val colors: IntArray

    private var fixDrawable: Drawable? = null
    private var thumbDrawable: Drawable? = null
    private var onSeekBarChangeListener: OnSeekBarChangedListener? = null
    private var isThumbSelected = false

    constructor(context: Context) : super(context) {
        val startColor =
            ContextCompat.getColor(context, R.color.tracking_circle_start_color)
        val endColor =
            ContextCompat.getColor(context, R.color.tracking_circle_end_color)
        colors = intArrayOf(endColor, startColor)
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val startColor =
            ContextCompat.getColor(context, R.color.tracking_circle_start_color)
        val endColor =
            ContextCompat.getColor(context, R.color.tracking_circle_end_color)
        colors = intArrayOf(endColor, startColor)
        init(context, attrs)
    }

    /**
     * For example, with max 10 and progress 25, previousProgress becomes 5 and circleCount becomes
     * 2. progressSweep becomes 900 degrees, which cos and sin wrap to the bottom of the circle,
     * the same place as 5 of 10.
     */
    fun setProgressDisplayAndInvalidate(progressDisplay: Double) {
        this.progressDisplay = progressDisplay
        previousProgress = progressDisplay % max
        circleCount = (progressDisplay / max).toLong()
        // The clamp to min changes only the drawn value, because previousProgress and circleCount
        // were already taken from the argument.
        if (progressDisplay < min) this.progressDisplay = min
        progressSweep = this.progressDisplay / valuePerDegree()
        angle = Math.PI / 2 - progressSweep * Math.PI / 180

        invalidate()
    }

    fun setStep(step: Double) {
        this.step = step
        invalidate()
    }

    fun setMaxValue(max: Double) {
        // A zero max is ignored because valuePerDegree would then be zero and dividing by it gives
        // an infinite sweep.
        if (max != 0.0) {
            this.max = max
            circleCount = (progressDisplay / max).toLong()
        }
        invalidate()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        var arcColor = ContextCompat.getColor(context, R.color.circle_track_fragment_background_color)

        // The default widths are in dp, so they are scaled to pixels here before any styled
        // attributes replace them.
        progressWidth *= density.toDouble()
        arcWidth = (arcWidth * density).toInt()

        thumbDrawable = ContextCompat.getDrawable(context, R.drawable.track_habit_circle)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CircleSeekBar, 0, 0
            )
            thumbSize =
                a.getDimensionPixelSize(R.styleable.CircleSeekBar_csb_thumbSize, 50)
            progressWidth =
                a.getDimension(
                    R.styleable.CircleSeekBar_csb_progressWidth,
                    progressWidth.toFloat()
                ).toDouble()
            arcWidth =
                a.getDimension(R.styleable.CircleSeekBar_csb_arcWidth, arcWidth.toFloat())
                    .toInt()
            arcColor = a.getColor(R.styleable.CircleSeekBar_csb_arcColor, arcColor)
            // Uses the mean of the six padding values, which onSizeChanged subtracts from the
            // diameter.
            padding = (paddingLeft + paddingRight + paddingBottom + paddingTop + paddingEnd + paddingStart) / 6
            a.recycle()
        }

        //half circle arc length in degree
        halfCircleWidth = 6.0
        fixDrawable = ContextCompat.getDrawable(context, R.drawable.ic_seek_track_habit)
        //89 degrees in radians
        fixAngle = 1.5533430342749532

        //progress can not be bigger than max
        if (progressDisplay > max) progressDisplay = max

        //progress can not be less than min
        if (progressDisplay < min) progressDisplay = min

        // Derives the starting thumb angle from the starting progress; with progress 0 the angle
        // is PI / 2, at the top.
        progressSweep = progressDisplay / valuePerDegree()
        angle = Math.PI / 2 - progressSweep * Math.PI / 180
        currentProgress = progressSweep * valuePerDegree()

        //Circle color
        arcPaint = Paint()
        arcPaint.color = arcColor
        arcPaint.isAntiAlias = true
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = arcWidth.toFloat()

        //Circle progress color
        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressWidth.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, with w 300 and h 200: minSize is 200, xPad is 50, availableWidth is 250, so
        // x is 125 + 25 = 150. The centre therefore lands at (w / 2, h / 2) up to integer
        // rounding.
        val minSize = w.coerceAtMost(h) //choose minimum size for both width and height
        val xPad = (w - minSize) / 2
        val yPad = (h - minSize) / 2
        val availableWidth = xPad + minSize
        val availableHeight = yPad + minSize
        val x = availableWidth / 2 + (w - availableWidth) / 2
        val y = availableHeight / 2 + (h - availableHeight) / 2
        centerX = x
        centerY = y
        fixCenterX = x
        fixCenterY = y
        val diameter = minSize.toDouble() - padding.toDouble()
        val radius = diameter / 2
        circleRadius = radius.toInt()
        val top = h / 2 - radius
        val left = w / 2 - radius
        // The arc's bounding square shares the circle's centre and diameter, so the progress arc
        // lies on the background ring.
        arcRect.set(
            left.toFloat(), top.toFloat(),
            (left + diameter).toFloat(),
            (top + diameter).toFloat()
        )
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The drawing order sets the stacking: the ring goes first, then the arc, then the marker, and
     * the thumb goes last so it sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            circleRadius.toFloat(),
            arcPaint
        )

        // Gradient color start to end
        progressPaint.shader = LinearGradient(
            0f, 0f, measuredWidth
                .toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP
        )
        val sweepAngle = (if (circleCount > 0) 360f else progressSweep).toFloat()

        // Canvas angles run clockwise from 3 o'clock, so ANGLE_OFFSET starts the arc at 12
        // o'clock. halfCircleWidth adds a few degrees past the progress point.
        canvas.drawArc(
            arcRect, ANGLE_OFFSET.toFloat(),
            (sweepAngle + halfCircleWidth).toFloat(), false,
            progressPaint
        )

        // y is subtracted because screen y grows downward while the angles use y up.
        thumbX = (fixCenterX + circleRadius * cos(fixAngle)).toInt()
        thumbY = (fixCenterY - circleRadius * sin(fixAngle)).toInt()

        //Draw fixed marker drawable
        fixDrawable!!.setBounds(
            (thumbX - arcWidth / 2) - arcWidth/10,
            thumbY - arcWidth / 2,
            thumbX + arcWidth / 2,
            thumbY + arcWidth / 2
        )

        fixDrawable!!.draw(canvas)
        // thumbX and thumbY are reused for the moving thumb after the marker has been drawn.
        thumbX = (centerX + circleRadius * cos(angle)).toInt()
        thumbY = (centerY - circleRadius * sin(angle)).toInt()
        //Draw thumb drawable
        thumbDrawable!!.setBounds(
            thumbX - thumbSize / 2,
            thumbY - thumbSize / 2,
            thumbX + thumbSize / 2,
            thumbY + thumbSize / 2
        )
        thumbDrawable!!.draw(canvas)
    }

    /**
     * For example, max 360 gives 1 unit per degree, and max 100 gives about 0.278.
     */
    private fun valuePerDegree(): Double {
        return max / 360.0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // ACTION_DOWN anywhere in the view starts a drag, so the thumb does not have to be hit
            // exactly.
            MotionEvent.ACTION_MOVE -> if (isThumbSelected) {
                updateProgressState(event.x.toInt(), event.y.toInt())
            }
            MotionEvent.ACTION_DOWN -> {
                // Stops scrolling parents from taking over the gesture while the user drags around
                // the circle.
                parent.requestDisallowInterceptTouchEvent(true)
                isThumbSelected = true
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                isThumbSelected = false
            }
            else -> {}
        }
        return true
    }

    /**
     * Converts the touch to centre-relative coordinates with y up and then to a clockwise sweep
     * from the top. For example, a touch right of the centre gives angle 0 and a sweep of 90,
     * directly below gives -PI / 2 and 180, and left gives PI, so -90 becomes 270.
     */
    private fun updateProgressState(posX: Int, posY: Int) {
        var x = posX
        var y = posY
        x -= centerX
        y = centerY - y
        if (x == 0 && y == 0) return
        angle = acos(
            x / sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0))
        )
        // acos only gives 0..π, so points below the center get negative angles. A touch exactly at
        // the center would give 0/0, so it is ignored above.
        if (y < 0) angle = -angle
        progressSweep = 90 - angle * 180 / Math.PI

        //quadrant adjustment
        if (progressSweep < 0) progressSweep += 360f
        updateProgress(progressSweep * valuePerDegree())
    }

    //Notify listener
    private fun updateProgress(progress: Double) {
        // The top is crossed when progress jumps between the first and last quarters.
        val oneQuarter = max / 4
        val threeQuarters = max * 3 / 4
        var pro: Double
        currentProgress = progress
        isMin = false

        if (progress < previousProgress) {
            // Moving clockwise past the top, for example from 90 to 5 with max 100, completes a
            // lap.
            if (progress < oneQuarter && previousProgress > threeQuarters) {
                circleCount++
            }
        } else if (progress > previousProgress) {
            // Moving counterclockwise past the top removes a lap. With no laps left it marks the
            // minimum instead of going negative.
            if (progress > threeQuarters && previousProgress < oneQuarter) {
                if (circleCount > 0) circleCount--
                else isMin = true
            }
        } else if (previousProgress == 0.0 && progress == 0.0 && progress > threeQuarters && circleCount == 0L) {
            return
        }
        if (!isMin) {
            pro = currentProgress
            previousProgress = pro
            progressDisplay = pro - pro % step
            // A step of exactly 0.1 goes through decimalTrackHabit, and any other step truncates
            // the value toward zero to a whole number.
            progressDisplay = if (step == 0.1) {
                decimalTrackHabit(pro).toDouble()
            } else {
                pro.toLong().toDouble()
            }
            // The listener gets the progress within the current lap together with circleCount, not
            // a combined total.
            onSeekBarChangeListener?.onPointsChanged(this, currentProgress, circleCount)
            invalidate()
        } else {
            // At the minimum, all progress is reset to zero, the listener is told there are 0
            // laps, and the thumb is redrawn at the top.
            pro = 0.0
            previousProgress = pro
            currentProgress = pro
            onSeekBarChangeListener?.onPointsChanged(this, pro, 0)
            setProgressDisplayAndInvalidate(pro)
        }
    }

    fun setSeekBarChangeListener(seekBarChangeListener: OnSeekBarChangedListener?) {
        this.onSeekBarChangeListener = seekBarChangeListener
    }

    companion object {
        /**
         * -90 in Canvas degrees is 12 o'clock.
         */
        private const val ANGLE_OFFSET = -90
    }
}
