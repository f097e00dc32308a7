/*
 * Dims the whole screen and cuts a see-through hole around one target, given either as a view or
 * as fixed coordinates, then lays an info view, an optional tooltip pointer and an optional next
 * button over the dim. On each draw, onDraw paints the tint into a fresh bitmap, punches the hole
 * into it, draws the bitmap, and then positions the child views relative to the target. Every
 * setting comes from the Builder, and drawing writes the hole shape and circle radius back into
 * that builder, so the builder is shared state. A flag set by invalidate or by an overlay click
 * lets the tooltip be placed once per such event. Touches inside the hole go to the listener, not
 * to the overlay's own click handling.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.Gravity as ViewGravity

import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.SelectedView
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Gravity
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Shape
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.ShapeType
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils

import kotlin.math.roundToInt

/**
 * Takes its whole configuration from the Builder passed in. Builder.build() creates one, and
 * show() attaches it to a parent.
 */
class CoachMarkOverlay(context: Context, builder: Builder) : FrameLayout(context) {
    private val mOverlayTintPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Clears pixels instead of painting them. With SRC_OUT and a fully transparent source colour,
     * every pixel it draws ends up transparent, which is how the hole is cut.
     */
    private val mOverlayTransparentPaint: Paint = Paint()
    /**
     * Padded hole bounds, one entry per distinct rect seen; every read takes the last entry. The
     * list is non-empty after the first drawTransparentOverlay, and setInfoView relies on that
     * when it indexes it.
     */
    private val selectedViews: MutableList<SelectedView> = mutableListOf()
    /**
     * While true, the next draw may reposition the tooltip; placing it clears the flag.
     */
    private var mShouldRender: Boolean = true
    /**
     * Unpadded target bounds, refilled by setInfoView on each draw and used to place the tooltip
     * and info view.
     */
    private val targetSize = Rect()
    private var mCanvas: Canvas? = null
    /**
     * Offscreen bitmap that the tint and hole are drawn into; it is replaced on every draw.
     */
    private var mBaseBitmap: Bitmap? = null
    private var mNextButton: CoachMarkNextButton? = null
    private var mTooltip: CoachMarkInfoToolTip? = null
    private var mInfoView: CoachMarkInfo? = null
    lateinit var mBuilder: Builder

    init {
        init(builder)
    }
    private fun init(builder: Builder) {
        // A ViewGroup skips onDraw by default; without this call the tint and hole would never be
        // painted.
        setWillNotDraw(false)
        mBuilder = builder
        mOverlayTransparentPaint.color = Color.TRANSPARENT
        mOverlayTransparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        // With any listener set, a click on the tint re-arms mShouldRender, so the tooltip is
        // placed again on the next draw.
        setOnClickListener { mBuilder.getOverlayClickListener()?.onOverlayClick(this@CoachMarkOverlay)?.apply {
                mShouldRender = true
            }
        }
        // Hands the listener each overlay as it is constructed, before show() is called.
        mBuilder.getOverlayClickListener()?.addOverlay(this)
        addNextButton()
    }

    fun addNextButton() {
        // Null when no next button builder is set, and then no button is added.
        mNextButton = mBuilder.getNextButton()
        mNextButton?.let { nextButton ->
            if (indexOfChild(nextButton) == -1) {
                addView(nextButton)
                // The params are set after addView, replacing the defaults that addView generated.
                setNextButton()
            }
        }
    }

    override fun invalidate() {
        // Re-arms tooltip placement, so any invalidate also moves the tooltip to the current
        // target.
        mShouldRender = true
        super.invalidate()
    }

    /**
     * Order matters: the tint must be in the bitmap before the hole is cleared out of it, and the
     * bitmap is drawn before setInfoView lays out the children, which are drawn on top afterwards.
     */
    override fun onDraw(canvas: Canvas?) {
        drawOverlayTint()
        drawTransparentOverlay()
        mBaseBitmap?.also { _ -> canvas?.drawBitmap(mBaseBitmap!!, 0f, 0f, null) }
        setInfoView()
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the last recorded hole is hit-tested, with strict bounds, so a touch exactly on an
        // edge counts as outside.
        if (event != null && !selectedViews.isNullOrEmpty()) {
            val lastSelectedView = selectedViews[selectedViews.size - 1]
            if (event.x > lastSelectedView.left &&
                event.x < lastSelectedView.right &&
                event.y > lastSelectedView.top && event.y < lastSelectedView.bottom) {
                // With a listener present, the flag is cleared, so the next draw leaves the
                // tooltip where it is.
                mBuilder.getOverlayClickListener()?.onSelectedViewClick(this@CoachMarkOverlay)?.apply {
                    mShouldRender = false
                }
                // Returning false without calling super skips the overlay's own click handling and
                // reports the event as unhandled, so the parent may pass it to the views under the
                // hole.
                return false
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Clearing both builders makes later draws skip the info view and tooltip block in
     * setInfoView; children already added stay where they are.
     */
    fun resetView() {
        mBuilder.setInfoViewBuilder(null)
        mBuilder.setToolTipBuilder(null)
    }

    private fun drawOverlayTint() {
        // Falls back to the display size while the view has no measured size, because createBitmap
        // rejects a zero width or height.
        mBaseBitmap = Bitmap.createBitmap(
            if (width != 0) width else CoachMarkController.displayWidth,
            if (height != 0) height else CoachMarkController.displayHeight,
            Bitmap.Config.ARGB_8888
        )
        mCanvas = mBaseBitmap?.let { Canvas(it) }
        mOverlayTintPaint.color = mBuilder.getOverlayColor()
        // Set after the colour, so the builder's opacity (0..255, default 150) replaces the
        // colour's own alpha.
        mOverlayTintPaint.alpha = mBuilder.getOverlayOpacity()
        mCanvas?.drawRect(Rect(0, 0, width, height), mOverlayTintPaint)
    }

    private fun drawTransparentOverlay() {
        val mShapeRect = Rect()
        if (mBuilder.getOverlayTargetView() != null) {
            mBuilder.getOverlayTargetView()?.getGlobalVisibleRect(mShapeRect)
        } else {
            mShapeRect.set(mBuilder.getOverlayTargetCoordinates())
        }
        // Padding grows the hole outward on every side, while margin adds to both edges. For
        // example, a (100,200,300,260) target with padding 8 and margins left 10, right 10 becomes
        // (102,192,318,268): 16 wider and shifted right by 10.
        mShapeRect.left -= mBuilder.getOverlayTransparentPadding().left
        mShapeRect.top -= mBuilder.getOverlayTransparentPadding().top
        mShapeRect.right += mBuilder.getOverlayTransparentPadding().right
        mShapeRect.bottom += mBuilder.getOverlayTransparentPadding().bottom
        mShapeRect.left += mBuilder.getOverlayTransparentMargin().left
        mShapeRect.top += mBuilder.getOverlayTransparentMargin().top
        mShapeRect.right += mBuilder.getOverlayTransparentMargin().right
        mShapeRect.bottom += mBuilder.getOverlayTransparentMargin().bottom

        // SelectedView takes top, bottom, left, right in that order.
        val selectedView =
            SelectedView(mShapeRect.top, mShapeRect.bottom, mShapeRect.left, mShapeRect.right)

        // Duplicates are judged by SelectedView's equality, so redrawing the same target does not
        // grow the list.
        if (selectedViews.contains(selectedView).not()) {
        selectedViews.add(selectedView)
        }

        // small or square targets get a circular highlight, everything else a rounded box
        if (((selectedViews[selectedViews.size - 1].right - selectedViews[selectedViews.size - 1].left ) < (CoachMarkController.displayWidth / 7) &&
           (selectedViews[selectedViews.size - 1].bottom - selectedViews[selectedViews.size - 1].top ) < (CoachMarkController.displayHeight / 7)) ||
           (selectedViews[selectedViews.size - 1].right - selectedViews[selectedViews.size - 1].left) ==
           (selectedViews[selectedViews.size - 1].bottom - selectedViews[selectedViews.size - 1].top) ){

            // On a 1080x2400 display the integer thresholds are 154 and 342. A 120x100 target gets
            // a circle, 400x100 a box, and 200x200 a circle because it is square. This choice
            // overwrites any shape set on the builder earlier.
            mBuilder.setOverlayShape(Shape.CIRCLE)
        } else {
            mBuilder.setOverlayShape(Shape.BOX)
        }
        when (mBuilder.getOverlayTransparentShape()) {
            Shape.BOX -> {
                mCanvas?.drawRoundRect(
                    RectF(mShapeRect),
                    mBuilder.getOverlayTransparentCornerRadius(),
                    mBuilder.getOverlayTransparentCornerRadius(),
                    mOverlayTransparentPaint
                )
            }
            Shape.CIRCLE -> {
                // Half the longer side of the last hole, so the circle spans the wider dimension;
                // for example, 120x100 gives 60.
                val circleRadius =
                    if (( selectedViews[selectedViews.size - 1].right -  selectedViews[selectedViews.size - 1].left) >
                        ( selectedViews[selectedViews.size - 1].bottom -  selectedViews[selectedViews.size - 1].top)) {
                        ( selectedViews[selectedViews.size - 1].right -  selectedViews[selectedViews.size - 1].left) / 2f
                    } else {
                        ( selectedViews[selectedViews.size - 1].bottom -  selectedViews[selectedViews.size - 1].top) / 2f
                    }

                // Stored on the builder, replacing the 20 px default, and read straight back
                // below.
                mBuilder.apply { setOverlayCircleRadius(circleRadius) }

                var circleInstanceRadius = mBuilder.getOverlayTransparentCircleRadius()
                // These fallbacks apply only when the radius read back is negative; otherwise the
                // radius computed above is kept.
                when (mBuilder.getOverLayType()) {
                    ShapeType.INSIDE -> if (circleInstanceRadius < 0) circleInstanceRadius =
                        (mShapeRect.height() / 2).toFloat()

                    ShapeType.OUTSIDE -> if (circleInstanceRadius < 0) circleInstanceRadius =
                        (mShapeRect.width() / 2).toFloat()
                    else -> {}
                }
                // START centres the circle on the hole's left edge at mid-height; CENTER centres
                // it on the hole's centre.
                when (mBuilder.getOverlayTransparentGravity()) {
                    Gravity.START -> {
                        mCanvas?.drawCircle(
                            mShapeRect.left.toFloat(), mShapeRect.exactCenterY(),
                            circleInstanceRadius, mOverlayTransparentPaint
                        )
                    }
                    Gravity.CENTER -> {
                        mCanvas?.drawCircle(
                            mShapeRect.exactCenterX(), mShapeRect.exactCenterY(),
                            circleInstanceRadius, mOverlayTransparentPaint
                        )
                    }
                    Gravity.END -> {
                        mCanvas?.drawCircle(
                            mShapeRect.exactCenterX(), mShapeRect.right.toFloat(), circleInstanceRadius, mOverlayTransparentPaint)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    private fun setNextButton() {
        mNextButton?.also {
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            lp.gravity = ViewGravity.BOTTOM or ViewGravity.CENTER_HORIZONTAL
            try {
                // The bottom margin is 2.5 times the status bar height, truncated: 63 px gives
                // 157. If the lookup throws, the margin stays 0.
                lp.bottomMargin =
                    (Utils.getStatusBarHeight(it.context) * 2.5).toInt()
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
            it.layoutParams = lp
        }
    }

    private fun setInfoView() {
        // Unlike the hole, targetSize has no padding or margin applied.
        if (this.mBuilder.getOverlayTargetView() != null) {
            this.mBuilder.getOverlayTargetView()?.getGlobalVisibleRect(this.targetSize)
        } else {
            this.targetSize.set(this.mBuilder.getOverlayTargetCoordinates())
        }

        // This runs only while an info view builder is set. The info view is built and added
        // once, then placed again on each such draw.
        this.mBuilder.getInfoViewBuilder()?.also { infoViewBuilder ->
            if (this.mInfoView == null) this.mInfoView = this.mBuilder.getInfoView()
            // The text is reapplied on every draw, even though the view itself is built only once.
            this.mInfoView?.setText(infoViewBuilder.getInfoText())
            val infoViewWidth = infoViewBuilder.getInfoViewWidth()
            val infoViewHeight = infoViewBuilder.getInfoViewHeight()
            val lp = LayoutParams(infoViewWidth, infoViewHeight)
            if (infoViewBuilder.isInfoViewCenterAlignment()) {
                lp.gravity = ViewGravity.CENTER
            }
            // Rebuilt when none exists yet or when the tooltip builder is gone. In the second case
            // getToolTip returns null, which sends the layout to the no-tooltip branch below.
            if (mTooltip == null || mBuilder.getToolTipBuilder() == null) mTooltip = mBuilder.getToolTip()

            // side of the screen the info view is anchored to and its distance from that edge
            var lpl = 0
            var g = ViewGravity.CENTER
            // A target whose left gap equals its right gap keeps CENTER and offset 0. On a
            // 1080-wide display, left 40 and right 200 give START with lpl 40; left 700 and right
            // 1000 give END with lpl 80, the distance to the right edge.
            if (selectedViews.isNotEmpty()) {
                if (selectedViews[selectedViews.size - 1].left != CoachMarkController.displayWidth - selectedViews[selectedViews.size - 1].right) {
                    when {
                        selectedViews[selectedViews.size - 1].left <= CoachMarkController.displayWidth / 2 -> {
                            g = ViewGravity.START
                            lpl = selectedViews[selectedViews.size - 1].left
                        }
                        else -> {
                            g = ViewGravity.END
                            lpl = CoachMarkController.displayWidth - selectedViews[selectedViews.size - 1].right
                        }
                    }
                } else lpl = 0
            }
            if (mTooltip != null) {
                // The tooltip builder is non-null here, because mTooltip was just set to null
                // whenever that builder is missing.
                val ptw = mBuilder.getToolTipBuilder()!!.getToolTipWidth()
                val pth = mBuilder.getToolTipBuilder()!!.getToolTipHeight()
                val ttLp = LayoutParams(ptw, pth)
                // horizontal offset of the triangle tooltip relative to the anchored edge
                val tooltipOffset = when {
                    // For a small target, the tooltip is centred on the target relative to its
                    // edge: width 120 and tooltip width 40 give 40, so with lpl 40 the tooltip
                    // starts at 80 and its centre meets the target centre at 100. Otherwise the
                    // offset is the smaller of the target-centred start and 18 px.
                    selectedViews[selectedViews.size - 1].right - selectedViews[selectedViews.size - 1].left < CoachMarkController.displayWidth / 7 &&
                            selectedViews[selectedViews.size - 1].bottom - selectedViews[selectedViews.size - 1].top < CoachMarkController.displayHeight / 7 -> (selectedViews[selectedViews.size - 1].right - selectedViews[selectedViews.size - 1].left) / 2 - (mBuilder.getToolTipBuilder()?.getToolTipWidth()!! / 2)
                    else -> if (targetSize.centerX() - (mBuilder.getToolTipBuilder()
                            ?.getToolTipWidth()!! / 2) < 18
                    ) targetSize.centerX() - (mBuilder.getToolTipBuilder()
                        ?.getToolTipWidth()!! / 2) else 18
                }
                // Gap, 8 dp converted to pixels, between the target and the tooltip.
                val margin =
                    Utils.dpToPx(context, 8).roundToInt()

                when (infoViewBuilder.getInfoViewGravity()) {
                    Gravity.TOP -> {
                        when (mBuilder.getToolTipBuilder()?.getToolTipShape()) {
                            Shape.TRIANGLE -> {
                                ttLp.gravity = g
                                when (g) {
                                    ViewGravity.START -> {
                                        ttLp.gravity = ViewGravity.START
                                        // Measured from the screen's left edge: the target's own
                                        // inset lpl plus the offset within it.
                                        ttLp.leftMargin = tooltipOffset + lpl
                                        ttLp.marginStart = ttLp.leftMargin
                                    }
                                    ViewGravity.END -> {
                                        ttLp.gravity = ViewGravity.END
                                        // Mirror of START, measured from the screen's right edge.
                                        ttLp.rightMargin = tooltipOffset + lpl
                                        ttLp.marginEnd = ttLp.rightMargin
                                    }
                                    else -> {
                                        // A horizontally centred target gets an explicit start
                                        // margin that centres the tooltip on targetSize.
                                        ttLp.gravity = ViewGravity.START
                                        ttLp.marginStart = targetSize.centerX() - (mBuilder.getToolTipBuilder()?.getToolTipWidth()!! / 2)
                                        ttLp.leftMargin = ttLp.marginStart
                                    }
                                }
                                // The info view's bottom margin adds the tooltip height so the box
                                // stacks on the pointer. With target top 600, an 8 dp gap of 22 px
                                // and height 30, the tooltip gets 578 and the info view 608.
                                ttLp.bottomMargin = targetSize.top - margin
                                lp.bottomMargin = ttLp.bottomMargin + pth
                            }
                            Shape.CIRCLE -> {
                                ttLp.apply {
                                    // The circle pointer uses half the builder's height, so the
                                    // info view offset below adds only pth / 2.
                                    width = mBuilder.getToolTipBuilder()?.getToolTipWidth()!!
                                    height = mBuilder.getToolTipBuilder()?.getToolTipHeight()!! / 2
                                    bottomMargin = targetSize.top - margin
                                }
                                ttLp.leftMargin = targetSize.centerX() - (mBuilder.getToolTipBuilder()?.getToolTipWidth()!! / 2)
                                ttLp.marginStart = ttLp.leftMargin
                                lp.bottomMargin = ttLp.bottomMargin + (pth / 2)
                            }
                            else -> {}
                        }
                        // The tooltip is placed once per invalidate or overlay click and added only
                        // if it is not already a child; the flag is cleared right after.
                        if (mShouldRender) {
                            mTooltip?.layoutParams = ttLp
                            if (indexOfChild(mTooltip) == -1) addView(mTooltip)
                            mShouldRender = false
                        }
                    }
                    Gravity.BOTTOM -> {
                        when (mBuilder.getToolTipBuilder()?.getToolTipShape()) {
                            Shape.TRIANGLE -> {
                                ttLp.gravity = g
                                when (g) {
                                    ViewGravity.START -> {
                                        ttLp.gravity = ViewGravity.START
                                        ttLp.leftMargin = tooltipOffset + lpl
                                        ttLp.marginStart = ttLp.leftMargin
                                    }
                                    ViewGravity.END -> {
                                        ttLp.gravity = ViewGravity.END
                                        ttLp.rightMargin = tooltipOffset + lpl
                                        ttLp.marginEnd = ttLp.rightMargin
                                    }

                                    else -> {
                                        ttLp.gravity = ViewGravity.START
                                        ttLp.marginStart = targetSize.centerX() - (mBuilder.getToolTipBuilder()?.getToolTipWidth()!! / 2)
                                        ttLp.leftMargin = ttLp.marginStart
                                    }
                                }
                                // Below the target, the tooltip sits past the gap and the hole's
                                // bottom padding so it clears the cut-out. With bottom 500, a 22
                                // px gap and 22 px padding it gets 544, and height 30 puts the
                                // info view at 574.
                                ttLp.topMargin = targetSize.bottom + margin + mBuilder.getOverlayTransparentPadding().bottom
                                lp.topMargin = ttLp.topMargin + pth
                            }
                            Shape.CIRCLE -> {
                                ttLp.width = mBuilder.getToolTipBuilder()?.getToolTipWidth()!!
                                ttLp.height = mBuilder.getToolTipBuilder()?.getToolTipHeight()!! / 2
                                // The circle variant leaves out the padding term.
                                ttLp.topMargin = targetSize.bottom + margin
                                ttLp.leftMargin = targetSize.centerX() - (mBuilder.getToolTipBuilder()?.getToolTipWidth()!! / 2)
                                ttLp.marginStart = ttLp.leftMargin
                                lp.topMargin = ttLp.topMargin + (pth / 2)
                            }
                            else -> {}
                        }
                        // Same once-per-render placement as in the TOP case.
                        if (mShouldRender) {
                            mTooltip?.layoutParams = ttLp
                            if (indexOfChild(mTooltip) == -1) addView(mTooltip)
                            mShouldRender = false
                        }
                    }
                    else -> {}
                }
                // A detached info view takes fixed side margins from its builder. Both the
                // absolute and the relative fields are set, so either layout direction resolves to
                // the same value.
                if (infoViewBuilder.isNotAttachedToTarget()) {
                    lp.leftMargin = infoViewBuilder.getMargin().left
                    lp.marginStart = lp.leftMargin
                    lp.rightMargin = infoViewBuilder.getMargin().right
                    lp.marginEnd = lp.rightMargin
                }
            } else {
                // Without a tooltip, the info view sits 8 dp beyond the padded hole, below or
                // above it according to its gravity.
                when (infoViewBuilder.getInfoViewGravity()) {
                    Gravity.BOTTOM -> {
                        lp.topMargin = targetSize.bottom + Utils.dpToPx(
                            context,
                            8
                        ).roundToInt() + mBuilder.getOverlayTransparentPadding().bottom
                    }
                    Gravity.TOP -> {
                        lp.bottomMargin = targetSize.top - Utils.dpToPx(
                            context,
                            8
                        ).roundToInt() - mBuilder.getOverlayTransparentPadding().top
                    }
                    else -> {}
                }
                if (infoViewBuilder.isNotAttachedToTarget()) {
                    lp.leftMargin = infoViewBuilder.getMargin().left
                    lp.marginStart = lp.leftMargin
                    lp.rightMargin = infoViewBuilder.getMargin().right
                    lp.marginEnd = lp.rightMargin
                }
            }

            // The view keeps a reference to this same lp object, so the edits below still reach
            // the view's params.
            mInfoView?.also { infoView ->
                infoView.layoutParams = lp
                // The horizontal side follows the anchor chosen earlier. For START and END that
                // side's margin is replaced by lpl, so the info view lines up with the target's
                // outer edge.
                lp.gravity = g or ViewGravity.TOP
                when (g) {
                    ViewGravity.START -> {
                        lp.leftMargin = lpl
                        lp.marginStart = lp.leftMargin
                    }
                    ViewGravity.END -> {
                        lp.rightMargin = lpl
                        lp.marginEnd = lp.rightMargin
                    }
                }
                infoView.setPadding(
                    infoViewBuilder.getPadding().left,
                    infoViewBuilder.getPadding().top,
                    infoViewBuilder.getPadding().right,
                    infoViewBuilder.getPadding().bottom
                )
                // Added only the first time; later draws just update its params and padding.
                if (indexOfChild(infoView) == -1) addView(infoView)
            }
        }
    }

    fun show(root: ViewGroup) {
        // Added without explicit params, so the root's default layout params decide the overlay's
        // size.
        root.addView(this)
    }

    /**
     * Holds every setting the overlay reads. The overlay keeps this instance and writes the hole
     * shape and circle radius back into it on every draw, so a builder reused for several overlays
     * shares those values.
     */
    class Builder(private val mContext: Context) {
        private var mOverlayColor = Color.BLACK
        private var mOverlayOpacity = 150
        /**
         * Overwritten by the overlay on every draw from the hole's size.
         */
        private var mOverlayTransparentShape: Shape = Shape.BOX
        /**
         * Overwritten by the overlay whenever it draws a circular hole.
         */
        private var mOverlayTransparentCircleRadius: Float = 20f //in PX
        private var mOverlayTransparentCornerRadius: Float = 16f //in PX
        private var mOverlayTransparentGravity: Gravity = Gravity.CENTER
        private var mOverlayTransparentMargin: Rect = Rect()
        private var mOverlayTransparentPadding: Rect = Rect()
        private var mNextButtonBuilder: CoachMarkNextButton.Builder? = null
        private var mInfoViewBuilder: CoachMarkInfo.Builder? = null
        private var mToolTipBuilder: CoachMarkInfoToolTip.Builder? = null
        private var mOverLayType: ShapeType = ShapeType.OUTSIDE
        private var mBaseTabPosition: Int = -1
        private var mOverlayClickListener: OverlayClickListener? = null
        private var mOverlayTargetView: View? = null
        private var mTargetCoordinates: Rect = Rect()

        fun setOverlayTargetCoordinates(coordinates: Rect) = apply {
            // Copies the values, so later changes to the caller's Rect have no effect.
            mTargetCoordinates.set(coordinates)
        }

        fun getOverlayTargetView(): View? = mOverlayTargetView

        fun setOverlayTargetView(view: View?) = apply {
            mOverlayTargetView = view
        }

        fun getOverlayColor(): Int = mOverlayColor

        fun getOverlayOpacity(): Int = mOverlayOpacity

        fun getOverlayTransparentShape(): Shape = mOverlayTransparentShape

        fun setOverlayShape(shape: Shape) = apply {
            mOverlayTransparentShape = shape
        }

        fun getOverlayTransparentCircleRadius(): Float = mOverlayTransparentCircleRadius

        fun setOverlayCircleRadius(radius: Float) = apply {
            mOverlayTransparentCircleRadius = radius
        }


        fun getOverlayTransparentCornerRadius(): Float = mOverlayTransparentCornerRadius

        fun getOverlayTransparentGravity(): Gravity = mOverlayTransparentGravity

        fun getOverLayType(): ShapeType = mOverLayType

        fun getTabPosition(): Int = mBaseTabPosition

        fun setTabPosition(position: Int) = apply {
            mBaseTabPosition = position
        }

        /**
         * Returns the builder's own Rect, not a copy, so changes made through it alter the
         * builder; the same holds for the padding and coordinates getters.
         */
        fun getOverlayTransparentMargin(): Rect = mOverlayTransparentMargin

        fun getOverlayTransparentPadding(): Rect = mOverlayTransparentPadding

        /**
         * The arguments are in dp; each side goes through Utils.dpToPx and is rounded to whole
         * pixels.
         */
        fun setOverlayTransparentPadding(left: Int, top: Int, right: Int, bottom: Int) = apply {
            mOverlayTransparentPadding.left =
                mContext.let { Utils.dpToPx(it, left).roundToInt() }
            mOverlayTransparentPadding.top =
                mContext.let { Utils.dpToPx(it, top).roundToInt() }
            mOverlayTransparentPadding.right =
                mContext.let { Utils.dpToPx(it, right).roundToInt() }
            mOverlayTransparentPadding.bottom =
                mContext.let { Utils.dpToPx(it, bottom).roundToInt() }
        }

        fun getOverlayTargetCoordinates(): Rect = mTargetCoordinates

        fun getOverlayClickListener(): OverlayClickListener? = mOverlayClickListener

        fun setOverlayClickListener(listener: OverlayClickListener) = apply {
            mOverlayClickListener = listener
        }

        /**
         * Calls build() on every call, and returns null when no builder is set; getInfoView and
         * getToolTip work the same way.
         */
        fun getNextButton(): CoachMarkNextButton? {
            return mNextButtonBuilder?.build()
        }

        fun getNextButtonBuilder(): CoachMarkNextButton.Builder? {
            return mNextButtonBuilder
        }

        fun setNextButtonBuilder(builder: CoachMarkNextButton.Builder?) = apply {
            mNextButtonBuilder = builder
        }

        fun getInfoView(): CoachMarkInfo? {
            return mInfoViewBuilder?.build()
        }

        fun getInfoViewBuilder(): CoachMarkInfo.Builder? {
            return mInfoViewBuilder
        }

        fun setInfoViewBuilder(builder: CoachMarkInfo.Builder?) = apply {
            mInfoViewBuilder = builder
        }

        fun getToolTip(): CoachMarkInfoToolTip? {
            return mToolTipBuilder?.build()
        }

        fun getToolTipBuilder(): CoachMarkInfoToolTip.Builder? {
            return mToolTipBuilder
        }

        fun setToolTipBuilder(builder: CoachMarkInfoToolTip.Builder?) = apply {
            mToolTipBuilder = builder
        }


        fun build(): CoachMarkOverlay {
            // The overlay keeps this builder as mBuilder instead of copying its values.
            return CoachMarkOverlay(mContext, this)
        }
    }

    /**
     * addOverlay is called once from the constructor, onOverlayClick on a click on the tint, and
     * onSelectedViewClick on a touch inside the last hole.
     */
    interface OverlayClickListener {
        fun onOverlayClick(overlay: CoachMarkOverlay)
        fun addOverlay(overlay: CoachMarkOverlay)
        fun onSelectedViewClick(overlay: CoachMarkOverlay)
    }
}
