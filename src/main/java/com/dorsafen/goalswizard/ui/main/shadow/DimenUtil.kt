/*
 * Converts dp to pixels using the system display density, adding 0.5 so truncation rounds.
 */
package com.dorsafen.goalswizard.ui.main.shadow

import android.content.res.Resources

object DimenUtil {
    fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f)
    }
}
