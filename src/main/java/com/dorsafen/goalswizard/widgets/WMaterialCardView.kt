/*
 * A MaterialCardView that sits at either an expanded or a collapsed height, optionally animating
 * between them. onMeasure records the expanded height from a normal measure taken while the card
 * is open and at rest, and takes the collapsed height from minimumHeight; refresh then overrides
 * the measured height to match isInOpenState. setExpanded only changes the state and re-applies
 * that height. setExpandedWithAnimation writes layoutParams.height instead, either at once or
 * through a ValueAnimator whose start and end toggle isAnimating, so that onMeasure measures
 * normally while it runs.
 */
package com.dorsafen.goalswizard.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

class WMaterialCardView : MaterialCardView {

    /**
     * Starts open, so the first measure records the expanded height.
     */
    private var isInOpenState = true
    private var collapsedHeight = 0
    private var expandedHeight = 0
    /**
     * While set, onMeasure defers to the superclass so each animated layoutParams height is
     * honoured.
     */
    private var isAnimating = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until both heights are positive, the card measures normally and records them: its height
        // while open and at rest as expanded, its minimum height as collapsed.
        if (expandedHeight <= 0 || collapsedHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (isInOpenState && !isAnimating) expandedHeight = measuredHeight
            collapsedHeight = minimumHeight
            refresh()
        } else if (isAnimating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // With both heights known and no animation running, the superclass is skipped and only
            // the stored height for the state is reported.
            refresh()
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        this.isInOpenState = isExpanded
        refresh()
    }

    fun setExpandedWithAnimation(isExpanded: Boolean, withAnimation: Boolean = false) {
        isInOpenState = isExpanded
        if (!withAnimation) {
            val height = if (isExpanded) expandedHeight else collapsedHeight
            // Reassigning layoutParams, instead of only changing its field, makes the view request
            // a new layout.
            layoutParams = layoutParams.apply {
                this.height = height
            }

        } else {
            // For example, with collapsedHeight 120 and expandedHeight 400, expanding animates 120
            // to 400 and collapsing animates 400 to 120, each over 200 ms.
            val heightAnimator = if (isExpanded) {
                ValueAnimator.ofInt(collapsedHeight, expandedHeight)
            } else {
                ValueAnimator.ofInt(expandedHeight, collapsedHeight)
            }

            heightAnimator.addUpdateListener {
                val value = it.animatedValue as Int
                layoutParams = layoutParams.apply {
                    height = value
                }
            }
            heightAnimator.duration = 200
            heightAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Android also calls onAnimationEnd after a cancel, so the flag is cleared in
                    // both cases.
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }
            })
            heightAnimator.start()


        }
    }

    private fun calculateHeight() {
        // Animates the vertical scale back to 1 over 200 ms and leaves the stored heights
        // unchanged.
        animate().scaleY(1f)
            .setDuration(200)
            .start()
    }

    private fun refresh() {
        // Once both heights are known, the card takes the one for its state.
        if (expandedHeight > 0 && collapsedHeight > 0) {
            // Keeps the width from the last superclass measure and replaces only the height.
            setMeasuredDimension(measuredWidth, if (isInOpenState) expandedHeight else collapsedHeight)
        }
    }
}
