/*
 * Handles a tap on a child row's checkbox. An incomplete item first spins the row 360 degrees
 * around its X axis for 500 ms, and the item is passed to the adapter's checkbox callback after
 * the same 500 ms delay.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class ChildCheckboxClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    val isComplete: Boolean,
    val any: Any
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (!isComplete) {
            ObjectAnimator.ofFloat(holder.itemView, "rotationX", 0.0f, 360.0f)
                .apply {
                    duration = 500
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
            // Report the click once the flip animation has finished
            Handler(Looper.myLooper()!!).postDelayed({
                holder.taskAdapter.checkboxClickListener.invoke(any)
            }, 500)
        } else {
            // Completed items skip the animation, so the callback fires at once.
            holder.taskAdapter.checkboxClickListener.invoke(any)
        }
    }
}
