package com.dorsafen.goalswizard.ui.main.coachmarks.utility

import android.content.Context
import android.util.TypedValue

/**
 * Sizes for the coach marks and the app bar: dp to pixels and the status bar's height.
 */
class Utils {
    companion object {

        fun dpToPx(context: Context, dp: Number): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

        fun getStatusBarHeight(context: Context): Int {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        }

        fun hideKeyboard(context: Context) = com.dorsafen.goalswizard.utils.Utils.hideKeyboard(context)
    }
}

fun Context.dpToPx(dp: Number): Float = Utils.dpToPx(this, dp)
