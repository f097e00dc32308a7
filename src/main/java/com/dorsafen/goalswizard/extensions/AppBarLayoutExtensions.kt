/*
 * Fills the custom title bar inside an AppBarLayout: a collapsed title, an optional info icon and
 * a subtitle that hides itself when blank. The resource-id variants resolve the string, delegate
 * to the CharSequence variants and return the text they displayed.
 */
package com.dorsafen.goalswizard.extensions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.appbar.AppBarLayout
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils

fun AppBarLayout.setTitle(title: CharSequence, isInfoVisible: Boolean) {
    // These lookups are null-safe, so a bar without the title or icon view is left unchanged.
    findViewById<TextView>(R.id.collapsed_title)?.text = title
    if (isInfoVisible) {
        findViewById<ImageView>(R.id.info_icon)?.visibility = View.VISIBLE
    } else {
        findViewById<ImageView>(R.id.info_icon)?.visibility = View.GONE
    }
}
fun AppBarLayout.setTitle(@StringRes titleId: Int, isMultiLine: Boolean = false): CharSequence {
    val title = context.getString(titleId)
    if (isMultiLine) {
        // Limits the title to 250 dp, converted to pixels for the screen's density.
        this.findViewById<TextView>(R.id.collapsed_title).maxWidth = Utils.dpToPx(context, 250).toInt()
    }
    // This path always hides the info icon.
    setTitle(title, false)
    return title
}

fun AppBarLayout.setSubtitle(subtitle: CharSequence?) {
    val collapsedSubtitle = findViewById<TextView>(R.id.collapsed_subtitle)
    // Null, empty and whitespace-only subtitles hide the view and clear its text, so no stale
    // subtitle stays behind it.
    if (subtitle.isNullOrEmpty() || subtitle.isBlank()) {
        collapsedSubtitle?.visibility = View.GONE
        collapsedSubtitle?.text = null
    } else {
        collapsedSubtitle?.text = subtitle
        collapsedSubtitle?.visibility = View.VISIBLE
    }
}



fun AppBarLayout.setSubtitle(@StringRes titleId: Int): CharSequence {
    val subtitle = context.getString(titleId)
    setSubtitle(subtitle)
    return subtitle
}
