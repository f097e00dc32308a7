package com.dorsafen.goalswizard.controls

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem

/**
 * A pop-up list of icon and title rows shown under the anchor once its items are added. The row
 * titled toggleTitle reads "Mark incomplete" while its item is not selected.
 */
class PopupMenu(private val context: Context, private val anchor: View, private val toggleTitle: String) {
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    private val popupWindow = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    fun addMenuItems(items: List<MenuItem>, listener: (MenuItem) -> Unit) {
        items.forEach { item ->
            if (item.title == toggleTitle && !item.isSelected) item.title = context.getString(R.string.mark_incomplete)
            container.addView(TextView(context).apply {
                text = item.title
                item.itemsIconId?.let { setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                compoundDrawablePadding = 24
                setPadding(32, 24, 48, 24)
                setOnClickListener { listener(item) }
            })
        }
        popupWindow.showAsDropDown(anchor)
    }

    fun dismiss() = popupWindow.dismiss()
}
