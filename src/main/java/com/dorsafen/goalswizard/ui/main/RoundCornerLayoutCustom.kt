/*
 * Frame layout that clips the drawing of its children to a rectangle with rounded corners, each of
 * the four corners switchable on or off. The radius and corner flags are read once from the
 * SkyRoundCornerLayout XML attributes during construction, and setRadius can change the radius
 * later and trigger a redraw. Each dispatchDraw builds the rounded path from the current fields,
 * clips the canvas to it, lets the children draw and then restores the canvas.
 */
package com.dorsafen.goalswizard.ui.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.dorsafen.goalswizard.R

class RoundCornerLayoutCustom @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context!!, attrs, defStyle) {

    private var mTopLeftEnabled = true
    private var mTopRightEnabled = true

    private var mBottomLeftEnabled = true
    private var mBottomRightEnabled = true

    private var mCornerRadius = 10f

    init {
        setupAttributes(attrs)
        // Draws in a software layer, in which the path clip in dispatchDraw is applied to the
        // children.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The radius is in pixels, not dp; invalidate schedules a redraw with the new path.
     */
    fun setRadius(radius: Float) {
        mCornerRadius = radius
        invalidate()
    }

    fun getRadius() = mCornerRadius

    override fun dispatchDraw(canvas: Canvas) {
        // The save count is taken first, so restoreToCount at the end drops every clip and save
        // made here.
        val count = canvas.save()
        val path = Path()
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())

        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left. With
        // radius 10 and only the top corners enabled, this becomes [10,10,10,10,0,0,0,0].
        val corners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        if (mTopLeftEnabled) {
            corners[0] = mCornerRadius
            corners[1] = mCornerRadius
        }

        if (mTopRightEnabled) {
            corners[2] = mCornerRadius
            corners[3] = mCornerRadius
        }

        if (mBottomRightEnabled) {
            corners[4] = mCornerRadius
            corners[5] = mCornerRadius
        }

        if (mBottomLeftEnabled) {
            corners[6] = mCornerRadius
            corners[7] = mCornerRadius
        }

        path.addRoundRect(rect, corners, Path.Direction.CW)

        // Clip the children to the rounded path; below API 26 the clip region is replaced first.
        if (Build.VERSION.SDK_INT >= 26) {
            // This extra save is undone by the matching restore after the children draw.
            canvas.save()
            canvas.clipPath(path)
        } else {
            canvas.clipPath(path, Region.Op.REPLACE)
            canvas.clipPath(path)
        }

        // Children draw inside the clip, so content outside the rounded corners is not drawn.
        super.dispatchDraw(canvas)

        if (Build.VERSION.SDK_INT >= 26) {
            canvas.restore()
        }

        canvas.restoreToCount(count)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        // The default is 10dp converted to pixels, for example 30px at density 3; getDimension
        // also returns pixels.
        val defaultRadius = getPixelValue()
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SkyRoundCornerLayout
        )

        mCornerRadius =
            typedArray.getDimension(R.styleable.SkyRoundCornerLayout_cornerRadius, defaultRadius)

        // The topEnabled flag should override the top*Enabled values.
        // This allows us to set or unset the top tags with a single flag.
        if (typedArray.hasValue(R.styleable.SkyRoundCornerLayout_topEnabled)) {
            mTopLeftEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_topEnabled, true)
            mTopRightEnabled = mTopLeftEnabled
        } else {
            mTopLeftEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_topLeftEnabled, true)
            mTopRightEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_topRightEnabled, true)
        }

        // The bottomEnabled flag should override the bottom*Enabled values.
        // This allows us to set or unset the bottom tags with a single flag.
        if (typedArray.hasValue(R.styleable.SkyRoundCornerLayout_bottomEnabled)) {
            mBottomLeftEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_bottomEnabled, true)
            mBottomRightEnabled = mBottomLeftEnabled
        } else {
            mBottomLeftEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_bottomLeftEnabled, true)
            mBottomRightEnabled =
                typedArray.getBoolean(R.styleable.SkyRoundCornerLayout_bottomRightEnabled, true)
        }

        // Frees the TypedArray; no attribute may be read after this.
        typedArray.recycle()
    }

    private fun getPixelValue(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            CORNER_RADIUS_DEFAULT,
            resources.displayMetrics
        )
    }

    companion object {
        private const val CORNER_RADIUS_DEFAULT = 10f
    }

}
