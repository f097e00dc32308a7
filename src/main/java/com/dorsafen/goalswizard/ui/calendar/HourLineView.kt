/*
 * Draws a 4-pixel line in hour_line_color at y = 5, running from the left edge to 5 px short of
 * the right edge. It adds a radius-5 dot at the left end. DayViewTimeLine uses it as the
 * current-time line.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R

class HourLineView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private var paint: Paint? = null

    init {
        init()
    }

    private fun init() {
        paint = Paint()
        paint?.color = ContextCompat.getColor(context, R.color.hour_line_color)
        paint?.strokeWidth = 4f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both shapes are drawn 5 px down, so the dot's top edge touches the view's top.
        canvas.drawLine(0f, 5f, width.toFloat() - 5, 5f, paint!!)
        canvas.drawCircle(5f, 5f, 5f, paint!!)
    }
}
