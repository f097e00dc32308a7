/*
 * Draws swipe-to-reveal action buttons behind RecyclerView rows and turns taps or completed swipes
 * into menu callbacks; subclasses supply the swipe flags, menus and floating mode for each
 * position. getMovementFlags runs first for a row and caches both menus, their widths, the
 * RecyclerView margins and the floating flags in fields that the draw, swipe and touch code later
 * reads. onChildDraw sends each frame to drawLeft or drawRight, which paint buttons through
 * drawButton and drawText and store each button's rectangle for hit-testing. In non-floating mode
 * swipeBack stops the swipe from completing, while the touch listener latches the menu open on
 * release and, on the next touch, fires the touched button and animates the row closed. In
 * floating mode the swipe completes, and onSwiped fires that side's first item.
 */
package com.dorsafen.goalswizard.ui.main.controls

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.dpToPx

/**
 * onClickListener gets the chosen item and the row's binding adapter position, both for taps on
 * revealed buttons and for completed floating swipes.
 */
abstract class SwipeMenuController(
    val onClickListener: (MenuItem, Int) -> Unit
) : ItemTouchHelper.Callback() {
    /**
     * Which menu is latched open after a release past its full width; None means the row simply
     * follows the finger.
     */
    enum class State {
        None,
        Left,
        Right
    }

    private var state: State = State.None
    private val textSize = 45f
    private val buttonMinWidth = 200f
    private val paint = Paint()
    private val margin = 50f
    private var recyclerViewMarginStart = 0
    private var recyclerViewMarginEnd = 0
    /**
     * While true, convertToAbsoluteDirection reports no direction, so a released swipe never
     * completes and the row returns instead of reaching onSwiped.
     */
    private var swipeBack = false
    private var leftFloating = false
    private var rightFloating = false
    /**
     * Height of the last measured row, used by drawText to place the baseline.
     */
    private var recyclerViewHeight = 1


    /**
     * Both lists are set by getMovementFlags. menuLeft is stored reversed, so its first item is
     * drawn next to the row. Reading either one before a call that returned non-zero flags throws.
     */
    private lateinit var menuLeft: List<MenuItem>
    private lateinit var menuRight: List<MenuItem>

    private var textHeight = 0f
    /**
     * Sum of the button widths on each side: the swipe distance at which that menu is fully shown
     * and past which a release latches it open.
     */
    private var leftWidth = 0f
    private var rightWidth = 0f

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.bindingAdapterPosition
        var movementFlags = getMovementFlagsForPosition(position)
        // Zero flags means the row can't be swiped, so nothing is measured and the cached fields
        // keep the previous row's values.
        if (movementFlags != 0) {
            paint.textSize = textSize

            leftFloating = isFloatingLeft(position)
            menuLeft = getLeftMenu(position).reversed()
            leftWidth = 0f

            recyclerViewMarginStart = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            recyclerViewMarginEnd = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
            val context = viewHolder.itemView.context
            textHeight = context.dpToPx(textSize)
            recyclerViewHeight = viewHolder.itemView.height

            menuLeft.forEach {
                // For example, a title measuring 60px with a start margin of 0 gives 60 + 100 =
                // 160, which is raised to the 200 minimum; a 150px title gives 250.
                it.width = paint.measureText(it.title) + 2 * margin + recyclerViewMarginStart
                if (it.width < buttonMinWidth)
                    it.width = buttonMinWidth

                leftWidth += it.width
            }

            rightFloating = isFloatingRight(position)
            menuRight = getRightMenu(position)
            rightWidth = 0f

            menuRight.forEach {
                it.width = paint.measureText(it.title) + 2 * margin + recyclerViewMarginEnd
                if (it.width < buttonMinWidth)
                    it.width = buttonMinWidth

                rightWidth += it.width
            }
            // ACTION_STATE_IDLE is 0, so dragging is disabled and the subclass flags become the
            // swipe flags.
            movementFlags = makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, movementFlags)
        }

        return movementFlags
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    abstract fun getMovementFlagsForPosition(position: Int): Int

    abstract fun getLeftMenu(position: Int): List<MenuItem>
    abstract fun getRightMenu(position: Int): List<MenuItem>

    abstract fun isFloatingLeft(position: Int): Boolean
    abstract fun isFloatingRight(position: Int): Boolean

    /**
     * This is reached only when swipeBack is false, which means on a floating side. A swipe toward
     * LEFT exposes the right-hand menu, so it fires that menu's first item.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == ItemTouchHelper.LEFT) {
            onClickListener(menuRight.first(), viewHolder.bindingAdapterPosition)
        } else if (direction == ItemTouchHelper.RIGHT) {
            onClickListener(menuLeft.first(), viewHolder.bindingAdapterPosition)
        }
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            return 0
        }

        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The listener is replaced on every frame, so it always holds this frame's dX, viewHolder
        // and canvas.
        setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // The state checks keep a latched menu drawn even after dX falls back to 0 as
        // ItemTouchHelper returns the row.
        when {
            dX > 0 || state == State.Left -> drawLeft(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            dX < 0 || state == State.Right -> drawRight(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            else -> swipeBack = false
        }
    }


    private fun drawLeft(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView

        // A floating side shows only its first item as one button stretched across the revealed
        // gap, and the swipe may complete.
        if (leftFloating) {
            swipeBack = false
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val menu = menuLeft.first()

            drawButton(menu, c, 0f, itemView.top.toFloat(), dX, itemView.bottom.toFloat())
            drawText(c, menu, true)
        } else {
            swipeBack = true
            var mDx = dX
            if (state == State.Left) {
                // While the menu is latched, the row is held at least fully open and clicks on all
                // rows are turned off until the next touch closes it.
                mDx = mDx.coerceAtLeast(leftWidth)
                itemView.isClickable = false

                for (i in 0 until recyclerView.childCount) {
                    recyclerView.getChildAt(i)?.isClickable = false
                }
            }

            // Buttons stop at full reveal. With widths 250 and 200 (leftWidth 450) and dX 300, the
            // buttons span [50,300] and [-150,50]; with dX 600 they span [200,450] and [0,200].
            val newDx = mDx.coerceAtMost(leftWidth)
            var right = 0f

            menuLeft.forEach {
                val left = newDx - right
                val bottom = itemView.bottom

                drawButton(it, c, left - it.width, itemView.top.toFloat(), left, bottom.toFloat())
                drawText(c, it, true)

                right += it.width
            }


            // The row is translated by the finger distance less the start margin and the button
            // margin, so it overlaps part of the innermost button.
            super.onChildDraw(c, recyclerView, viewHolder, mDx - recyclerViewMarginStart - margin, dY, actionState, isCurrentlyActive)
        }
    }

    private fun drawRight(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView

        if (rightFloating) {
            swipeBack = false
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val menu = menuRight.first()

            drawButton(menu, c, dX, itemView.top.toFloat(), itemView.width.toFloat(), itemView.bottom.toFloat())
            drawText(c, menu, false)
        } else {
            swipeBack = true

            val max = c.width.toFloat()
            var mDx = dX

            if (state == State.Right) {
                mDx = mDx.coerceAtMost(-1 * rightWidth)
                itemView.isClickable = false

                for (i in 0 until recyclerView.childCount) {
                    recyclerView.getChildAt(i)?.isClickable = false
                }
            }

            // The buttons' left edge follows the finger but never moves left of max - rightWidth.
            // With canvas width 1080 and rightWidth 400, dX -200 gives 880 and dX -600 gives 680.
            val newDx = (max + mDx).coerceAtLeast(max - rightWidth)
            var right = 0f

            menuRight.forEach {
                val left = newDx + right
                val bottom = itemView.bottom
                val newRight = left + it.width

                drawButton(it, c, left, itemView.top.toFloat(), newRight, bottom.toFloat())
                drawText(c, it, false)

                right += it.width
            }

            // This mirrors the left side: the row moves by dX, pulled back by the end margin and
            // the button margin.
            super.onChildDraw(c, recyclerView, viewHolder, mDx + recyclerViewMarginEnd + margin, dY, actionState, isCurrentlyActive)
        }
    }

    private fun drawButton(menu: MenuItem, canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val button = RectF(left, top, right, bottom)

        paint.color = menu.color
        canvas.drawRoundRect(button, 0f, 0f, paint)

        // The rectangle is kept so the touch listener can hit-test taps against what was last
        // drawn.
        menu.button = button
    }

    private fun drawText(canvas: Canvas, menuItem: MenuItem, isLeft: Boolean) {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.textSize = textSize

        val textWidth = paint.measureText(menuItem.title)

        // A floating left title sits just inside the button's right edge. Non-floating titles are
        // offset from the button centre by the margin plus 10. A floating right title starts
        // canvas.width + margin past the button's left edge, which is dX.
        val x = when {
            isLeft && leftFloating -> (menuItem.button?.right ?: 0f) - textWidth - margin
            isLeft -> (menuItem.button?.centerX() ?: 0f) + recyclerViewMarginStart + margin + 10
            !rightFloating -> (menuItem.button?.centerX() ?: 0f) - recyclerViewMarginEnd - margin - 10
            else -> (menuItem.button?.left ?: 0f) + canvas.width + margin
        }

        // Moves the baseline below the button centre by half of the row height left over after
        // textHeight; for example, a 200px row with a 120px textHeight puts it 40px below centre.
        val y = (menuItem.button?.centerY() ?: 0f) + (recyclerViewHeight - textHeight) / 2
        canvas.drawText(menuItem.title, x, y, paint)
    }

    private fun setTouchListener(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        recyclerView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch while a menu is open fires the touched button, then animates the row closed
                    if (state != State.None) {
                        var buttons: List<MenuItem>
                        val finalValue: Float

                        if (state == State.Left) {
                            finalValue = leftWidth
                            buttons = menuLeft
                        } else {
                            finalValue = -1 * rightWidth
                            buttons = menuRight
                        }

                        run {
                            buttons.forEach {
                                val button = it.button
                                // Every button whose stored rectangle contains the touch point
                                // fires. A touch outside every button still closes the menu.
                                if (button != null && button.left <= event.x && event.x <= button.right) {
                                    if (button.top <= event.y && event.y <= button.bottom) {
                                        onClickListener(it, viewHolder.bindingAdapterPosition)
                                    }
                                }
                            }
                        }

                        state = State.None
                        swipeBack = false

                        // Animates from the latched open offset back to 0 over 300 ms. Each step
                        // calls the base onChildDraw with values captured from the last frame,
                        // which only moves the row.
                        val animator = ValueAnimator.ofFloat(finalValue, 0f)

                        animator.addUpdateListener { valueAnimator ->
                            super.onChildDraw(c, recyclerView, viewHolder, valueAnimator.animatedValue as Float, dY, actionState, isCurrentlyActive)
                        }

                        animator.duration = 300
                        animator.start()

                        for (i in 0 until recyclerView.childCount) {
                            recyclerView.getChildAt(i)?.isClickable = true
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On release, dX is the last drawn offset. A release past the full menu width
                    // on a non-floating side latches that menu open.
                    if (dX > leftWidth && leftFloating.not()) {
                        state = State.Left
                    } else if (dX < -1 * rightWidth && rightFloating.not()) {
                        state = State.Right
                    }
                }
            }

            // Returning false leaves the event for RecyclerView and ItemTouchHelper to handle as
            // well.
            false
        }
    }

    interface OnClickListener {
        fun onClick(menuItem: MenuItem, position: Int)
    }

    /**
     * The caller sets id, title and color. width and button are written by this controller during
     * measuring and drawing.
     */
    data class MenuItem(
        var id: Int,
        var title: String,
        var color: Int,
        var width: Float = 0f,
        var button: RectF? = null
    )
}
