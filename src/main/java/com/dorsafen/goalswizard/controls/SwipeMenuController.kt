/*
 * Draws button menus behind RecyclerView rows as they are swiped sideways, and turns button taps
 * or completed swipes into onClickListener calls. When ItemTouchHelper starts a gesture,
 * getMovementFlags asks the subclass for that row's flags and menus and measures each button.
 * onChildDraw then paints the left or right menu and offsets the row. The touch listener it
 * installs latches a row open when it is released past the menu width, and the next press
 * hit-tests the buttons and animates the row closed. state, swipeBack, both menus and their widths
 * are shared fields describing one row at a time.
 */
package com.dorsafen.goalswizard.controls

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses supply per-position menus, floating modes and flags; onClickListener receives the
 * chosen item and the adapter position of its row.
 */
abstract class SwipeMenuController(val onClickListener: (menuItem: MenuItem, position: Int) -> Unit): ItemTouchHelper.Callback() {

    companion object {
        const val TAG = "SwipeMenuController"
    }

    enum class State {
        None,
        Left,
        Right
    }

    /**
     * width is filled in by getMovementFlags, and button holds the last bounds drawDrawButton
     * painted, which drawText and the touch hit-test read.
     */
    data class MenuItem(
        var id: Int,
        var title: String,
        var color: Int,
        var width: Float = 0f,
        var button: RectF? = null
    )


    interface OnClickListener {
        fun onClick(menuItem: MenuItem, position: Int)
    }

    /**
     * The same textSize is used to measure widths and to draw titles, so buttons fit their text.
     */
    private val textSize = 45f
    private val buttonMinWidth = 200f
    /**
     * One Paint serves measuring, button fills and text, so its color is reset before each draw.
     */
    private val paint = Paint()

    abstract fun isFloatingLeft(position: Int) : Boolean
    abstract fun isFloatingRight(position: Int) : Boolean
    abstract fun getLeftMenu(position: Int):List<MenuItem>
    abstract fun getRightMenu(position: Int):List<MenuItem>
    /**
     * The result is used as the swipe flags; zero disables swiping for the row and leaves the
     * previously loaded menus in place.
     */
    abstract fun getMovementFlagsForPosition(position: Int): Int

    /**
     * True while a non-floating menu is drawn; convertToAbsoluteDirection then returns 0, so such
     * a swipe never completes.
     */
    private var swipeBack: Boolean = false

    /**
     * Left or Right after a release past the full menu width, which keeps the menu parked open
     * even when dX settles back to 0.
     */
    private var state: State = State.None

    private var leftFloating: Boolean = false
    /**
     * Assigned only in getMovementFlags when flags are nonzero; onSwiped and the draw methods read
     * these menus.
     */
    private lateinit var menuLeft: List<MenuItem>
    private var leftWidth = 0f

    private var rightFloating: Boolean = false
    private lateinit var menuRight: List<MenuItem>
    private var rightWidth = 0f

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition

        var dragFlags = 0

        getMovementFlagsForPosition(position)
            .also { flags ->
                if (flags != 0) {

                    dragFlags = flags

                    paint.textSize = textSize

                    leftFloating = isFloatingLeft(position)
                    // Reversed because drawLeft stacks buttons leftwards from the row edge, which
                    // puts them back in getLeftMenu order on screen; first() here is the last item
                    // of getLeftMenu.
                    menuLeft = getLeftMenu(position).reversed()
                    leftWidth = 0f

                    // Width is text width plus 50, at least 200: a 120 px title gives 200, a 260
                    // px title gives 310.
                    menuLeft.forEach { item ->
                        item.width = paint.measureText( item.title ) + 50
                        if ( item.width < buttonMinWidth ) item.width = buttonMinWidth
                        leftWidth += item.width
                    }


                    rightFloating = isFloatingRight(position)
                    menuRight = getRightMenu(position)
                    rightWidth = 0f

                    menuRight.forEach { item ->
                        item.width = paint.measureText( item.title ) + 50
                        if ( item.width < buttonMinWidth ) item.width = buttonMinWidth
                        rightWidth += item.width
                    }
                }
            }

        // Dragging is disabled; only the subclass flags are passed as swipe directions.
        return makeMovementFlags(0, dragFlags)
    }

    /**
     * Reached only for floating menus, since swipeBack blocks other swipes; a LEFT swipe uncovers
     * the right menu, so its first item is reported.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        when (direction) {
            ItemTouchHelper.LEFT -> {
                menuRight.first().let { item ->
                    onClickListener( item, viewHolder.adapterPosition )
                }
            }
            ItemTouchHelper.RIGHT -> {
                menuLeft.first().let { item ->
                    onClickListener( item, viewHolder.adapterPosition )
                }
            }
        }
    }

    /**
     * Returning false means rows are never reordered.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    // While a non-floating menu is shown, keep the item from completing the swipe
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack)
            return 0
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

        // The listener is replaced on every frame, so it captures this frame's dX and viewHolder
        // for the release check.
        setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // A latched state keeps its side drawn even at dX 0; only dX exactly 0 with no state
        // clears swipeBack.
        when {
            dX > 0f || (state == State.Left) -> drawLeft(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            dX < 0f || (state == State.Right) -> drawRight(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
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

        // A floating menu moves with the finger and shows only its first button, from x 0 to dX.
        if ( leftFloating ) {
            swipeBack = false

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            menuLeft.first().let {item ->
                drawButton(item, c, 0f, itemView.top.toFloat(), dX, itemView.bottom.toFloat())
                drawText(c, item, true)
            }

        } else {

            swipeBack = true

            var startPosition = dX

            // When latched open, the row is held at no less than leftWidth and rows stop taking
            // clicks, so taps reach the menu: with leftWidth 510 and dX 0, startPosition is 510.
            if ( state == State.Left ) {
                startPosition = maxOf( startPosition, leftWidth )
                itemView.isClickable = false
                for (i in 0 until recyclerView.childCount) {
                    recyclerView.getChildAt(i)?.apply {
                        this.isClickable = false
                    }
                }
            }

            // offset is the right edge of the next button, capped at leftWidth: with widths 200
            // and 310 and dX 300, buttons span 100..300 and -210..100, the second partly
            // off-screen.
            var offset = minOf( startPosition, leftWidth ) + 0f

            menuLeft.forEach { item ->
                drawButton(item, c, offset - item.width, itemView.top.toFloat(), offset, itemView.bottom.toFloat())
                drawText(c, item, true)
                offset -= item.width
            }

            // The row is translated by startPosition rather than dX, so a latched row stays parked
            // beside its buttons.
            super.onChildDraw(c, recyclerView, viewHolder, startPosition, dY, actionState, isCurrentlyActive)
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

        if ( rightFloating ) {
            swipeBack = false

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            menuRight.first().let {item ->
                drawButton(item, c, dX, itemView.top.toFloat(), itemView.width.toFloat(), itemView.bottom.toFloat())
                drawText(c, item, false)
            }
        } else {

            swipeBack = true

            val canvasWidth = c.width+0f

            var startPosition = dX

            if (  state == State.Right  ){
                // Mirrors drawLeft: a latched row is held at -rightWidth or further left.
                startPosition = minOf(startPosition, rightWidth * -1 )
                itemView.isClickable = false
                for (i in 0 until recyclerView.childCount) {
                    recyclerView.getChildAt(i)?.apply {
                        this.isClickable = false
                    }
                }
            }

            // offset is the left edge of the first button: with canvas 1080, rightWidth 400 and dX
            // -150, max(930, 680) gives 930, and the buttons run rightwards past the screen edge.
            var offset = maxOf( canvasWidth + startPosition, canvasWidth - rightWidth ) + 0f

            menuRight.forEach { item ->
                drawButton(item, c, offset, itemView.top.toFloat(), offset+item.width, itemView.bottom.toFloat())
                drawText(c, item, false)
                offset += item.width
            }

            super.onChildDraw(c, recyclerView, viewHolder, startPosition, dY, actionState, isCurrentlyActive)
        }
    }

    private fun drawButton(menu: MenuItem, canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // The rect is saved into the item so later hit-tests match exactly what was painted.
        val bounds = RectF( left, top, right, bottom )

        paint.color = menu.color
        canvas.drawRoundRect(bounds, 0f, 0f, paint)
        menu.button = bounds
    }

    private fun drawText(
        canvas: Canvas,
        menuItem: MenuItem,
        isLeft: Boolean
    ) {
        paint.color = Color.WHITE
        paint.isAntiAlias = true;
        paint.textSize = textSize

        val textWidth = paint.measureText( menuItem.title )

        var textX = when {
            (isLeft && leftFloating) -> menuItem.button!!.right - textWidth - 50f
            isLeft -> menuItem.button!!.centerX() - textWidth/2
            (!isLeft && rightFloating) -> menuItem.button!!.left + canvas.width + 50
            else -> menuItem.button!!.centerX() - textWidth/2
        }

        // Adding half the text size to centerY lowers the baseline so the title sits roughly
        // centered vertically.
        canvas.drawText( menuItem.title, textX, menuItem.button!!.centerY() + textSize/2, paint )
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
        // Returning false lets RecyclerView and ItemTouchHelper still handle every event.
        recyclerView.setOnTouchListener { _, event ->

            when ( event.action ) {

                MotionEvent.ACTION_DOWN -> {
                    // A press only acts when a menu is latched open; it fires any button under the
                    // finger and then closes the menu, whether or not a button was hit.
                    if (state != State.None) {

                        var initX: Float

                        if (state == State.Left) {
                            // initX is the parked offset the close animation starts from.
                            initX = leftWidth
                            menuLeft.forEach { item ->
                                item.button?.let { rect ->
                                    val left = rect.left.toFloat()
                                    val right = rect.right.toFloat()
                                    val top = rect.top.toFloat()
                                    val bottom = rect.bottom.toFloat()
                                    if (event.x in left..right && event.y in top..bottom) {
                                        Log.i(TAG, item.title)
                                        onClickListener(item, viewHolder.adapterPosition)
                                    }
                                }
                            }
                        } else {

                            initX = rightWidth * -1
                            menuRight.forEach { item ->
                                item.button?.let { rect ->
                                    val left = rect.left.toFloat()
                                    val right = rect.right.toFloat()
                                    val top = rect.top.toFloat()
                                    val bottom = rect.bottom.toFloat()
                                    if (event.x in left..right && event.y in top..bottom) {
                                        Log.i(TAG, item.title)
                                        onClickListener(item, viewHolder.adapterPosition)
                                    }
                                }
                            }
                        }

                        // Cleared before animating, so following draws no longer park the row or
                        // block the swipe.
                        state = State.None
                        swipeBack = false

                        val animationDuration = 300L

                        // Over 300 ms, each animation frame redraws the row from the parked offset
                        // back to 0, using the canvas and values captured from the frame that
                        // installed this listener.
                        val animator = ValueAnimator.ofFloat(initX, 0f)
                        animator.addUpdateListener {
                            val offset = it.animatedValue as Float
                            super.onChildDraw(
                                c,
                                recyclerView,
                                viewHolder,
                                offset.toFloat(),
                                dY,
                                actionState,
                                isCurrentlyActive
                            )
                        }
                        animator.duration = animationDuration
                        animator.start()

                        // Re-enables clicks on all rows that drawLeft or drawRight disabled.
                        for (i in 0 until recyclerView.childCount) {
                            recyclerView.getChildAt(i)?.apply {
                                this.isClickable = true
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // A release latches the menu open only past its full width on a non-floating
                    // side: with leftWidth 510, dX 600 sets Left, while dX 400 leaves None and the
                    // row settles back.
                    if ( (dX > leftWidth) && !leftFloating) {
                        state = State.Left
                    } else if ( (dX < rightWidth * -1) && !rightFloating){
                        state = State.Right
                    }
                }
            }

            false
        }
    }
}
