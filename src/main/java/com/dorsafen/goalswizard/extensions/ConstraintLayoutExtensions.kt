/*
 * Animates height changes in ConstraintLayouts by toggling a height between wrap content and a
 * smaller value. Each toggle clones the current constraints, flips the height, starts a 300 ms
 * ChangeBounds transition and then applies the set. The current height in the view's layout params
 * decides the direction, and applying the set writes the new height back there, so the next call
 * reverses it. Background TransitionDrawables can be cross-faded in step.
 */
package com.dorsafen.goalswizard.extensions

import android.graphics.drawable.TransitionDrawable
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.dorsafen.goalswizard.R

fun ConstraintLayout.collapse(@IdRes id: Int) {
    val view = findViewById<ViewGroup>(id)
    val height = view.layoutParams.height

    val set = ConstraintSet()
    set.clone(this)


        // ConstraintSet.WRAP_CONTENT and LayoutParams.WRAP_CONTENT share the value -2, so a height
        // written by an earlier applyTo is recognised here.
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            set.constrainHeight(id, view.minimumHeight)

        } else {
            set.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
        }

    val changeBounds = ChangeBounds()
    changeBounds.duration = 300

    // The transition must begin before applyTo so it can capture the old bounds. In the other
    // order the size would snap without animating.
    TransitionManager.beginDelayedTransition(this, changeBounds)
    set.applyTo(this)

}

fun ConstraintLayout.isExpanded(): Boolean {
    return layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
}

fun ConstraintLayout.collapseWithTransition(@IdRes id: Int, animateBackground: Boolean = false) {
    val view = findViewById<ViewGroup>(id)
    val height = view.layoutParams.height
    val set = ConstraintSet()
    set.clone(this)

    val backgroundDrawable = view.background as? TransitionDrawable

    // When collapsing, the background runs backwards over 300 ms; when expanding, it runs
    // forwards. Both only happen if the background is a TransitionDrawable.
    if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
        set.constrainHeight(id, view.minimumHeight)
        if (animateBackground) backgroundDrawable?.reverseTransition(300)
    } else {
        set.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
        if (animateBackground) backgroundDrawable?.startTransition(300)
    }

    val changeBounds = ChangeBounds()
    changeBounds.duration = 300

    TransitionManager.beginDelayedTransition(this, changeBounds)
    set.applyTo(this)
}

/**
 * true jumps the background straight to its second layer in 0 ms, and false resets it to the
 * first.
 */
fun ConstraintLayout.setBackgroundTransition(state: Boolean) {
    val backgroundDrawable = background as? TransitionDrawable
    if (state) {
        backgroundDrawable?.startTransition(0)
    } else {
        backgroundDrawable?.resetTransition()
    }
}

/**
 * Toggles this layout's own height: a WRAP_CONTENT height collapses to main_conatiner's height
 * param, and any other height grows to wrap content.
 */
fun ConstraintLayout.collapse() {
    val view = findViewById<ViewGroup>(R.id.main_conatiner)
    val set = ConstraintSet()
    set.clone(this)
    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
        layoutParams.height = view.layoutParams.height
    } else {
        layoutParams.height = ConstraintSet.WRAP_CONTENT
    }

    val changeBounds = ChangeBounds()
    changeBounds.duration = 300

    TransitionManager.beginDelayedTransition(this, changeBounds)
    set.applyTo(this)
}
