/*
 * Draws the coach mark pointer in onDraw, using the builder's shape and colour to fill whatever
 * size the view is given. The builder exposes its width and height so the view can be sized. The
 * builder starts as a white triangle of 16×10 dp. setConfig replaces colour, shape and size
 * together from the config's tooltip builder.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkConfig
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Shape
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils
import kotlin.math.roundToInt

/**
 * The pointer between the highlighted view and its info card: a triangle pointing up at the
 * target, or a dot.
 */
class CoachMarkInfoToolTip(context: Context, private val builder: Builder) : View(context) {
    /**
     * The paint is created once from the builder's colour, and anti-aliasing smooths the circle
     * and the triangle's slanted edges.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.color }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        when (builder.getToolTipShape()) {
            // The radius is half the shorter side, so the circle stays inside a view that is not
            // square. For example, 16×10 px gives radius 5, centred at (8, 5).
            Shape.CIRCLE -> canvas?.drawCircle(w / 2, h / 2, minOf(w, h) / 2, paint)
            else -> canvas?.drawPath(Path().apply {
                moveTo(w / 2, 0f)
                lineTo(w, h)
                lineTo(0f, h)
                close()
            }, paint)
        }
    }

    class Builder(private val context: Context) {
        internal var color = Color.WHITE
        private var shape = Shape.TRIANGLE
        private var width = Utils.dpToPx(context, 16).roundToInt()
        private var height = Utils.dpToPx(context, 10).roundToInt()

        fun setConfig(config: CoachMarkConfig) = apply {
            // A null tooltip builder in the config leaves all four defaults as they are.
            config.coachMarkToolTipBuilder?.let {
                color = it.color
                shape = it.shape
                width = it.width
                height = it.height
            }
        }

        fun getToolTipWidth(): Int = width

        fun getToolTipHeight(): Int = height

        fun getToolTipShape(): Shape = shape

        fun build(): CoachMarkInfoToolTip = CoachMarkInfoToolTip(context, this)
    }
}
