/*
 * Shows a menu resource as a vertical list of tappable text rows under a header icon and title,
 * inside the base dialog frame. Call inflateMenu first: hideMenuItemById, setItemTextColor and
 * setItemText edit the MenuItem objects it stores, and ensureContent reads them when the view is
 * built. Tapping a row passes objectInstance and that MenuItem to the callback from
 * setOnClickListener. While objectInstance is null, taps do nothing.
 */
package com.dorsafen.goalswizard.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ActionMenuView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setColor
import kotlin.jvm.JvmStatic

class ContextMenuDialogFragment : BaseDialogFragment() {
    /**
     * Calling the hide or set methods before inflateMenu throws, because this list is still
     * uninitialized.
     */
    private lateinit var menuItems: List<MenuItem>

    private var menu: Menu? = null

    var headerIconId: Int = 0
    var headerTitle: CharSequence = ""
    var objectInstance: Any? = null

    /**
     * Must be set before a row is tapped while objectInstance is non-null, or the access throws.
     */
    private lateinit var listener: (Any, MenuItem) -> Unit

    fun setOnClickListener(listener: (Any, MenuItem) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.fragment_context_menu_dialog)
        showCancelButton(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Zero means no icon was chosen, so the layout's default image stays.
        if (headerIconId > 0) {
            requireView().findViewById<ImageView>(R.id.iv_header_icon).setImageResource(headerIconId)
        }

        requireView().findViewById<TextView>(R.id.tv_header_title).text = headerTitle

        ensureContent()
    }

    fun inflateMenu(menuId: Int, ctx: Context) {
        // The ActionMenuView serves only as a source of an empty Menu for MenuInflater to fill.
        this.menu = ActionMenuView(ctx).menu
        MenuInflater(ctx).inflate(menuId, this.menu)
        // Takes a snapshot of the top-level items only; submenu entries are not included.
        menuItems = menu!!.children.toList()
    }

    fun hideMenuItemById(menuId: Int) {
        menuItems.firstOrNull { it.itemId == menuId }?.let {
            it.isVisible = false
        }
    }

    private fun ensureContent() {
        // If inflateMenu was never called, the body stays empty rather than failing.
        if (::menuItems.isInitialized) {
            menuItems.forEach {
                // Visibility is read once, when the view is created, so hiding an item afterwards
                // does not remove its row.
                if (it.isVisible) {
                    val view = ensureTextView(it)
                    requireView().findViewById<LinearLayout>(R.id.content_root).addView(view)
                }
            }
        }
    }

    private fun ensureTextView(menuItem: MenuItem): TextView = TextView(requireContext(), null, R.attr.customTextViewStyle).apply {
        // The row takes the menu item's id, so row ids match the ids in the menu resource.
        id = menuItem.itemId
        text = menuItem.title
        setOnClickListener {
            objectInstance?.let {
                listener(it, menuItem)
            }
        }
    }

    fun setItemTextColor(itemId: Int, color: Int) {
        menuItems.firstOrNull { it.itemId == itemId }?.let {
            // The title is turned into a plain String first, which drops any earlier styling
            // before setColor applies the new color.
            it.title = it.title.toString().setColor(color)
        }
    }

    fun setItemText(itemId: Int, text: CharSequence) {
        menuItems.firstOrNull { it.itemId == itemId }?.let {
            it.title = text
        }
    }

    companion object {
        const val TAG = "ContextMenuDialogFragment"

        @JvmStatic
        fun newInstance(): ContextMenuDialogFragment = ContextMenuDialogFragment()
    }
}
