/*
 * Collapses and expands by animating its own layout height between its full measured height and
 * that height minus one container child. The trigger id, container id and starting state come from
 * XML attributes. On the first measure it records both heights and makes the trigger, or the whole
 * layout, a toggle. While closed, onMeasure holds the collapsed height. Each toggle animates
 * layoutParams.height, then restores WRAP_CONTENT and reports the target state to an optional
 * listener.
 */
package com.dorsafen.goalswizard.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dorsafen.goalswizard.R
import android.widget.LinearLayout

class WCollapsingLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        ensureAttributes(context, attributes)
    }

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    private var isOpen = true

    private var triggerId = 0
    private var collapsingContainerId = 0

    private var isInitialized = false

    private var containerMinHeight = 0
    private var containerMaxHeight = 0

    private var animationDuration = 200L

    private lateinit var onChangeListener: (Boolean) -> Unit

    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        onChangeListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Runs once, after super.onMeasure, so children have real measured sizes. It also runs
        // before the closed clamp, so the full height is recorded even when the layout starts
        // closed.
        if (!isInitialized) {
            isInitialized = true
            initialize()
        }

        // With WRAP_CONTENT params, this clamp is what keeps a closed layout short.
        if (!isOpen) {
            setMeasuredDimension(measuredWidth,containerMinHeight)
        }

    }

    private fun ensureAttributes(
        context: Context,
        attributes: AttributeSet?
    ) {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.WCollapsingLayout)
        triggerId = typedArray.getResourceId(R.styleable.WCollapsingLayout_triggerId, 0)
        collapsingContainerId = typedArray.getResourceId(R.styleable.WCollapsingLayout_collapsingContainerId, 0)
        isOpen = typedArray.getBoolean(R.styleable.WCollapsingLayout_isOpen, true)
        typedArray.recycle()
    }

    private fun initialize() {
        // A triggerId of 0, or one not found, makes the whole layout the trigger.
        val trigger = findViewById<View?>(triggerId) ?: this

        val container: View = findViewById(collapsingContainerId)

        // For example, a measured height of 300 with a 200 container gives min 100 and max 300.
        containerMinHeight = measuredHeight - container.measuredHeight
        containerMaxHeight = measuredHeight

        trigger.setOnClickListener {
            collapse()
        }
    }

    private fun collapse() {
        // Opening sets isOpen before animating so onMeasure stops clamping to the min height while
        // the layout grows. Closing leaves isOpen true until the end so the height can shrink
        // frame by frame.
        val willOpen = !isOpen
        if (willOpen) {
            isOpen = true
        }

        var initialVal: Int
        var finalVal: Int

        // Direction follows the current height. Exactly max (300) animates 300→100, and any other
        // height animates min→max.
        if (measuredHeight == containerMaxHeight) {
            initialVal = containerMaxHeight
            finalVal = containerMinHeight
        } else {
            initialVal = containerMinHeight
            finalVal = containerMaxHeight
        }

        val animator = ValueAnimator.ofInt(initialVal, finalVal)
        animator.duration = animationDuration
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            // Each frame pins an exact height and requests layout.
            layoutParams.height = value
            setLayoutParams(layoutParams)
            requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                isOpen = willOpen
                // WRAP_CONTENT is restored so the open layout follows its content. A closed layout
                // stays short through the onMeasure clamp.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                setLayoutParams(layoutParams)
                requestLayout()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()

        // The listener fires as soon as the animation starts, with the target state, and only if
        // one has been set.
        if (this::onChangeListener.isInitialized) {
            onChangeListener(willOpen)
        }
    }

}
