/*
 * A text view that, before drawing its text, fills its bounds with a horizontal two-colour
 * gradient shaped as a rectangle with square top corners and rounded bottom corners. setPositions
 * replaces the first gradient stop and requests a redraw, so callers drive the fill by passing a
 * new fraction.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils

class CustomTargetProgress : AppCompatTextView {
    private var paint: Paint? = null
    private var radius: Float = 5F
    /**
     * Read from the view's context during construction: the first stop is transparent, the second
     * the rv_item_background_color resource.
     */
    private val colors = intArrayOf(
            ContextCompat.getColor(context, android.R.color.transparent),
            ContextCompat.getColor(context, R.color.rv_item_background_color),
    )

    /**
     * Stop offsets paired index for index with colors; setPositions overwrites the first entry and
     * keeps the second at 0.
     */
    private var positions = floatArrayOf(0.10f, 0f)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {

        init()
    }

    /**
     * Every constructor calls this, so paint is set before onDraw; radius is replaced by
     * Utils.dpToPx(context, 5).
     */
    private fun init(){
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        radius = Utils.dpToPx(context, 5)
    }

    fun setPositions(percent: Float) {
        positions = floatArrayOf(percent, 0f)
        invalidate()
    }

    /**
     * The shader is rebuilt on each draw across 0..measuredWidth on the x axis, so the latest
     * positions and size are always used.
     */
    override fun onDraw(canvas: Canvas) {
        if (paint != null) {
            paint?.shader = LinearGradient(
                    0f,
                    0f,
                    this.measuredWidth.toFloat(),
                    0f,
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
            )
        }

        val rectF = RectF(0F, 0F, this.width.toFloat(), this.height.toFloat())
        val r = radius
        // Path radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // zeros square the top corners and r rounds the bottom two.
        val radii = floatArrayOf(
                0F,
                0f,
                0f,
                0f,
                r, r, r, r,
                )
        val path = Path()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.drawPath(path, paint!!)
        // Called after the path so the text is painted over the fill.
        super.onDraw(canvas)
    }
}
