/*
 * Configures the list's swipe menu: every row can be swiped only to the left, which reveals a
 * single non-floating red delete action on the right side, and no row has a left-side menu.
 */
package com.dorsafen.goalswizard.ui.main.controls

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import com.dorsafen.goalswizard.R

class SwipeController(
    private val context: Context,
    onClickListener: (SwipeMenuController.MenuItem, Int) -> Unit
) : SwipeMenuController(onClickListener) {
    override fun getLeftMenu(position: Int): List<MenuItem> {
        return listOf()
    }

    override fun isFloatingLeft(position: Int) = false

    override fun getRightMenu(position: Int): List<MenuItem> {
        val menuItems = mutableListOf<MenuItem>()
        // Builds a new one-item list on each call, so every position gets the same delete item
        // with id 1 and its label and color taken from resources.
        menuItems.add(
            MenuItem(
                1,
                context.getString(R.string.delete),
                ContextCompat.getColor(context, R.color.red)
            )
        )
        return menuItems
    }

    override fun isFloatingRight(position: Int): Boolean {
        return false
    }

    override fun getMovementFlagsForPosition(position: Int): Int {
        // Returns only the LEFT direction flag for every position, so rows accept leftward swipes
        // alone.
        return ItemTouchHelper.LEFT
    }
}
