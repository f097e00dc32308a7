/*
 * Turns an ItemTouchHelper swipe on a RecyclerView row into a set of icon-and-title buttons drawn
 * behind the row, taken from a menu resource chosen per adapter position. getMovementFlags
 * inflates that menu and picks the swipe directions. onChildDraw records the latest swipe
 * arguments in the hold fields, and an item decoration redraws the buttons under the held row from
 * that offset, storing their rectangles in buttons. On release, onActionUp decides whether the row
 * stays open at the menu width; the next press reports any button hit to the click listener and
 * then animates the row closed. A completed swipe reports the first drawn button instead.
 */
package com.dorsafen.goalswizard.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import kotlin.math.max
import kotlin.math.min

/**
 * Swipe menu for RecyclerView items
 *
 * RecyclerViewSwipeMenu is implemented as an ItemTouchHelper Callback
 *
 * The menu items are inflated from a menu resource; items in the
 * R.id.leftMenu group are shown on the left, items in the
 * R.id.rightMenu group on the right
 */
class RecyclerViewSwipeMenu(private val context: Context,
                            private val recyclerView: RecyclerView) :
        ItemTouchHelper.Callback() {

    /**
     * Callback interface for create menu by position
     */
    interface Callback {
        /**
         * Returns the menu resource for the adapter position; zero or below disables swiping for
         * that row, and if the adapter does not implement this interface no row can be swiped.
         */
        fun getMenuForPosition(position: Int): Int
    }
    /**
     * State of swipe menu
     */
    enum class State {
        /**
         * Left means the row is moved right (positive dX), uncovering the left buttons; Right is
         * the mirror case; None means no horizontal offset.
         */
        None,
        Left,
        Right
    }
    /**
     * Data class for menu item with rectangle
     * It using for analyze clicked menu item
     */
    data class Button(
            var menuItem: MenuItem,
            var rect: Rect,
    )

    /**
     * Font for menu text
     */
    private val fontSFProDisplayRegular = ResourcesCompat.getFont(context,
            R.font.sf_pro_display_regular)!!
    /**
     * Size of menu text
     */
    private val textSize = context.resources.getDimension(R.dimen.swipe_menu_text_size)
    /**
     * Horizontal padding of menu items
     */
    private val horizontalPadding = context.resources.getDimension(R.dimen.swipe_menu_horizontal_padding)
    /**
     * Vertical padding of menu items
     */
    private val verticalPadding = context.resources.getDimension(R.dimen.swipe_menu_vertical_padding)
    /**
     * Space between menu text and icon
     */
    private val spaceTextIcon = context.resources.getDimension(R.dimen.swipe_menu_text_icon_space)

    /**
     * Swipe menu items click listener
     */
    private lateinit var clickListener: (MenuItem, Int) -> Unit
    /**
     * Function for adding click listener
     */
    fun setOnClickListener(listener: (MenuItem, Int) -> Unit) {
        // Must be called before any swipe completes or any button is tapped, since clickListener
        // is lateinit and reading it unset throws.
        clickListener = listener
    }
    /**
     * All menu items
     */
    private lateinit var menuItems: List<MenuItem>
    /**
     * Left (start) menu items
     */
    private lateinit var leftButtons: List<MenuItem>
    /**
     * Right (end) menu items
     */
    private lateinit var rightButtons: List<MenuItem>
    /**
     * Load menu items from menu resource
     */
    private fun ensureMenu(menuId: Int) {
        // The throwaway ActionMenuView only supplies a Menu to inflate into; this runs on every
        // getMovementFlags call with a positive id, so the lists hold the menu of the most
        // recently queried such row.
        val menu = ActionMenuView(context).menu
        MenuInflater(context).inflate(menuId, menu)
        menuItems = menu.children.toList()
        // Items outside both groups stay in menuItems but are never drawn.
        leftButtons = menuItems.filter { it.groupId == R.id.leftMenu }
        rightButtons = menuItems.filter { it.groupId == R.id.rightMenu }
    }

    /**
     * Side of the current swipe, recomputed from dX on each onChildDraw.
     */
    private var state = State.None
    /**
     * True while a released row is held open at the menu width; onChildDraw then clamps dX and
     * onActionDown closes it.
     */
    private var swipeBack = false
    /**
     * Signed total width of the last drawn menu plus the row's start or end margin: negative for
     * the left menu, positive for the right, so -offset is the dX at which the menu is fully
     * shown.
     */
    private var offset = 0
    /**
     * Rectangles of the buttons from the last drawMenu, in the RecyclerView's drawing coordinates,
     * used for hit testing and for the completed-swipe action.
     */
    private val buttons: MutableList<Button> = mutableListOf()

    private val itemDecoration: RecyclerView.ItemDecoration
    /**
     * The hold fields keep the latest onChildDraw arguments so the decoration and the closing
     * animation can redraw the same row.
     */
    private lateinit var holdViewHolder: RecyclerView.ViewHolder
    private lateinit var holdRecyclerView: RecyclerView
    private lateinit var holdCanvas: Canvas
    private var holdDX: Float = 0f
    private var holdDY: Float = 0f
    private var holdActionState: Int = 0
    private var holdIsCurrentlyActive: Boolean = false
    private val onTouchListener: View.OnTouchListener

    init {
        itemDecoration = object: RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                if (::holdViewHolder.isInitialized) {
                    // Decorations draw before the children, so the buttons end up under the
                    // translated row view; nothing is drawn until a swipe has stored a view
                    // holder.
                    drawMenu(c, holdViewHolder.itemView)
                }
            }
        }
        onTouchListener = object: View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onActionDown(event)
                    }
                    MotionEvent.ACTION_UP -> onActionUp()
                }
                // Returning false leaves the event to RecyclerView and ItemTouchHelper, so this
                // listener only observes presses and releases.
                return false
            }
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setOnTouchListener(onTouchListener)
    }

    private fun hold(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float,
            actionState: Int, isCurrentlyActive: Boolean
    ) {
        holdCanvas = c
        holdRecyclerView = recyclerView
        holdViewHolder = viewHolder
        holdDX = dX
        holdDY = dY
        holdActionState = actionState
        holdIsCurrentlyActive = isCurrentlyActive
    }

    override fun onMove(recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
    ): Boolean {
        // We don't support moving onMove
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView,
                                  viewHolder: RecyclerView.ViewHolder
    ): Int {
        val callback = recyclerView.adapter as? Callback

        val menuId = callback?.getMenuForPosition(viewHolder.adapterPosition) ?: 0

        // A missing callback or a menu id of zero yields no movement flags, so the row cannot be
        // swiped.
        if(menuId > 0) {
            ensureMenu(menuId)
        } else {
            return 0
        }

        // Left buttons are revealed by swiping right, right buttons by swiping left
        val swipeDirs = when {
            leftButtons.isNotEmpty() && rightButtons.isNotEmpty() -> ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            leftButtons.isNotEmpty() -> ItemTouchHelper.RIGHT
            rightButtons.isNotEmpty() -> ItemTouchHelper.LEFT
            else -> 0
        }

        // Drag flags are zero, matching onMove never accepting a move.
        return makeMovementFlags(0, swipeDirs)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // With holdDX at zero the next decoration pass enters neither branch of drawMenu, so no
        // buttons are drawn for the swiped-out row.
        holdDX = 0f;
        when (direction) {
            ItemTouchHelper.LEFT -> {
                // buttons[0] is the button nearest the row edge from the last frame: the first
                // rightMenu item on a left swipe, the first leftMenu item on a right swipe; if
                // none was drawn nothing is reported.
                buttons.getOrNull(0)?.let {clickListener(it.menuItem, position)}
            }
            ItemTouchHelper.RIGHT -> {
                buttons.getOrNull(0)?.let {clickListener(it.menuItem, position)}
            }
        }
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return when (state) {
            // With more than one button a swipe must cross the full width to count, so the row can
            // be released partway and held open; a single button completes at half width and fires
            // through onSwiped.
            State.Left -> if (leftButtons.size > 1) 1f else 0.5f
            State.Right -> if (rightButtons.size > 1) 1f else 0.5f

            else -> 0.5f
        }
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // Fixed value in pixels per second, replacing the default; a fling slower than this does
        // not complete a swipe short of the distance threshold.
        return 9000f
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        // Caps the velocity ItemTouchHelper measures for fling detection at 500 pixels per second;
        // the measured speed is what gets compared against the escape velocity above.
        return 500f
    }

    override fun onChildDraw(c: Canvas,
                             recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float,
                             actionState: Int,
                             isCurrentlyActive: Boolean
    ) {
        var dX = dX
        if (swipeBack) {
            dX = when (state) {
                // With the menu held open dX cannot fall below the menu width: for a left menu
                // with offset -236, any dX under 236 becomes 236.
                State.Left -> max(offset * -1f, dX)
                // Mirror case: offset is positive, so dX is held at or below -offset.
                State.Right -> min(offset * -1f, dX)
                else -> dX
            }
        }

        // State follows the clamped dX, so getSwipeThreshold and onActionUp see the side currently
        // shown.
        setStateFromPositionX(dX)

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // Stored after drawing so the decoration's next pass draws the buttons at this dX.
        hold(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun drawMenu(canvas: Canvas, itemView: View) {
        // offset and buttons are rebuilt on each pass, so they describe only the latest frame.
        offset = 0
        buttons.clear()

        if (holdDX > 0f) {
            for (menuItem in leftButtons) {
                // Each button's right edge sits at holdDX plus the already negative offset: with
                // holdDX 300 and widths 120 and 100 they span 180 to 300 and 80 to 180, leaving
                // offset at -220 before the margin.
                val width = ensureButton(canvas, itemView, offset + holdDX, menuItem, true)
                offset -= width
            }

            offset -= (itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
        } else if (holdDX < 0f) {
            for (menuItem in rightButtons) {
                // Right buttons start at the row's moved right edge, canvas.width plus the
                // negative holdDX, and stack rightward into the uncovered space.
                val width = ensureButton(canvas, itemView, offset + canvas.width + holdDX, menuItem, false)
                offset += width
            }

            offset += (itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
        }
    }

    private fun ensureButton(canvas: Canvas, itemView: View, dX: Float, menuItem: MenuItem, isLeft: Boolean): Int {
        // The button fills the row's full height and is as wide as the wider of icon and title
        // plus horizontal padding on both sides.
        val iconHeight = menuItem.icon.intrinsicHeight
        val iconWidth = menuItem.icon.intrinsicWidth
        val textBounds = Rect()
        val textPaint = getTextPaint(menuItem.title.toString(), textBounds)
        val buttonHeight = iconHeight + textBounds.height()
        val buttonWidthActual = iconWidth.coerceAtLeast(textBounds.width()) +
                                horizontalPadding.toInt() * 2
        val buttonTop = itemView.top
        val buttonBottom = itemView.bottom
        val buttonLeft: Int
        val buttonRight: Int
        // Deferential left or right icon placement
        if(isLeft) {
            // isLeft makes dX the button's right edge, otherwise its left edge.
            buttonLeft = dX.toInt() - buttonWidthActual
            buttonRight = dX.toInt()
        } else {
            buttonLeft = dX.toInt()
            buttonRight = dX.toInt() + buttonWidthActual
        }
        val buttonRect = Rect(buttonLeft, buttonTop, buttonRight, buttonBottom)
        // Centres the icon-plus-title block, then pulls both ends in by spaceTextIcon: a 100 px
        // row, 24 px icon, 12 px text and 4 px space give (100 - 36) / 2 - 4 = 28, leaving 8 px
        // between icon and text.
        val verticalOffset = (buttonRect.height() - buttonHeight) / 2 - spaceTextIcon.toInt()

        ensureIcon(canvas, menuItem.icon, buttonRect, verticalOffset)
        ensureText(canvas, menuItem.title.toString(), buttonRect, verticalOffset, textBounds, textPaint)
        // Recorded for hit testing and for onSwiped.
        buttons.add(Button(menuItem, buttonRect))

        return buttonRect.width()
    }

    private fun ensureIcon(canvas: Canvas, icon: Drawable, buttonRect: Rect, verticalOffset: Int) {
        val iconTop = buttonRect.top + verticalOffset
        val iconBottom = iconTop + icon.intrinsicHeight
        // Drawn at intrinsic size, centred horizontally, its top verticalOffset below the button
        // top.
        val iconLeft = buttonRect.centerX() - icon.intrinsicWidth / 2
        val iconRight = iconLeft + icon.intrinsicWidth

        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        icon.draw(canvas)
    }

    private fun ensureText(canvas: Canvas,
                           text: String,
                           buttonRect: Rect,
                           verticalOffset: Int,
                           textBounds: Rect,
                           textPaint: Paint
    ) {
        val buttonCenterX = buttonRect.centerX().toFloat()
        val textHorizontalOffset = textBounds.width() / 2.0f
        val textLeft = buttonCenterX - textHorizontalOffset

        // The y argument is the text baseline, so placing it verticalOffset above the button
        // bottom puts the title below the icon.
        canvas.drawText(text, textLeft, buttonRect.bottom.toFloat() - verticalOffset, textPaint)
    }

    private fun getTextPaint(text: String, bounds: Rect): Paint {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = ContextCompat.getColor(context, R.color.bali_hai)
        textPaint.typeface = fontSFProDisplayRegular
        textPaint.textSize = textSize
        // getTextBounds fills the caller's Rect, which ensureButton uses for sizing and ensureText
        // for centring.
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return textPaint
    }

    private fun setStateFromPositionX(x: Float) {
        state = when {
            x > 0 -> State.Left
            x < 0 -> State.Right
            else -> State.None
        }
    }

    private fun onActionUp() {
        swipeBack = when(state) {
            State.Left -> {
                // -offset is the menu width W here; the row stays open only when released with W
                // <= holdDX <= W + 400, for example between 236 and 636 when W is 236.
                val leftLimit = -offset > holdDX
                val rightLimit = holdDX > -offset + 400
                !(leftLimit || rightLimit)
            }
            State.Right -> {
                // Mirror of the left case with W = offset: the row stays open for -W - 400 <=
                // holdDX <= -W.
                val leftLimit = -offset < holdDX
                val rightLimit = holdDX < -offset - 400
                !(leftLimit || rightLimit)
            }
            else -> false
        }
        if(swipeBack) {
            // While a menu is held open, every visible row and its direct children are disabled;
            // onActionDown enables them again.
            setItemsClickable(false)
        }
    }

    fun onActionDown(motionEvent: MotionEvent) {
        // Only a press while a menu is held open does anything; it checks for a button hit, then
        // closes the menu whether or not one was hit.
        if (state == State.None || !swipeBack) return

        checkButtonClick(motionEvent)
        // Clearing swipeBack and state first means the animated onChildDraw calls are not clamped
        // to the menu width.
        swipeBack = false
        state = State.None
        setItemsClickable(true)

        // Animates dX from the open position back to zero over 200 ms, replaying onChildDraw with
        // the stored arguments.
        ValueAnimator.ofFloat(offset * -1f, 0f).apply {
            addUpdateListener { animation ->
                onChildDraw(holdCanvas, holdRecyclerView, holdViewHolder,
                        animation.animatedValue as Float, holdDY, holdActionState,
                        holdIsCurrentlyActive)
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    recyclerView.invalidateItemDecorations()
                    // Once closed, decorations are invalidated and the whole adapter rebinds.
                    recyclerView.adapter?.apply { notifyDataSetChanged() }
                }
                override fun onAnimationCancel(animator: Animator) {}
            })

            duration = 200L
            start()
        }
    }

    private fun checkButtonClick(motionEvent: MotionEvent) {
        for (button in buttons) {
            if (button.rect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                // The reported position is that of the held row, not of the row under the touch.
                clickListener(button.menuItem,holdViewHolder.adapterPosition)
            }
        }
    }

    private fun setItemsClickable(isClickable: Boolean) {
        // Only one level of nesting is changed; deeper descendants keep their enabled state.
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).isEnabled = isClickable
            if (recyclerView.getChildAt(i) is ViewGroup) {
                val childCount = (recyclerView.getChildAt(i) as ViewGroup).childCount
                for (j in 0 until childCount) {
                    (recyclerView.getChildAt(i) as ViewGroup).getChildAt(j).isEnabled = isClickable
                }
            }
        }
    }
}
