/*
 * Shows a bitmap at given screen coordinates as a full-width top-anchored dialog, with a vertical
 * list of menu entries placed below the bitmap, or above it when the list would run past the
 * bottom of the display. A caller inflates a menu resource with inflateMenu, may adjust items with
 * the setItem methods, sets listener and objectInstance, then calls show with the coordinates and
 * bitmap. When the view is created, one TextView is built per item and the window is pinned to the
 * top at the given y. After layout, setConstraints picks the placement from measured heights.
 * Tapping an entry reports objectInstance and the item to the listener; tapping anywhere
 * dismisses.
 */
package com.dorsafen.goalswizard.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ActionMenuView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.MenuRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setColor
import com.dorsafen.goalswizard.wizard.convertDpToPixel
import com.dorsafen.goalswizard.wizard.getDisplaySize

class TooltipDialogFragment : DialogFragment() {

    private var positionX: Int = 0

    private var positionY: Int = 0

    private var bitmap: Bitmap? = null

    /**
     * Filled only by inflateMenu; item edits must happen before the view is created, because
     * ensureContent turns the titles and visibility into TextViews once.
     */
    internal lateinit var menuItems: List<MenuItem>
    private lateinit var listener: (Any, MenuItem) -> Unit

    var objectInstance: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tooltip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        ensureContent()
        requireView().findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_icon).setImageBitmap(bitmap)
        requireView().findViewById<ImageView>(R.id.iv_icon).x = positionX.toFloat()
        // Deferred so the icon and content heights read in setConstraints are measured values
        // rather than zero.
        requireView().findViewById<ImageView>(R.id.iv_icon).post {
            setConstraints()
        }
    }

    fun show(manager: FragmentManager, tag: String?, x: Int, y: Int, bitmap: Bitmap?) {
        positionX = x
        positionY = y
        this.bitmap = bitmap

        // Coordinates and bitmap are stored even when already added, but the dialog is not added a
        // second time.
        if (!isAdded) super.show(manager, tag)
    }

    private fun configureWindow() {
        val size = requireContext().getDisplaySize()
        // Stretching the root to the display width lets iv_icon's x match screen coordinates and
        // lets taps beside the content reach the root and dismiss.
        requireView().findViewById<ConstraintLayout>(R.id.root).minWidth = size.x
        dialog?.window?.attributes?.let { attrs ->
            attrs.gravity = Gravity.TOP // Выравнивание по верхнему краю
            attrs.y = positionY
            dialog?.window?.attributes = attrs
            dialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        }
    }

    private fun setConstraints() {
        val size = requireContext().getDisplaySize()
        val itemHeight = requireView().findViewById<ImageView>(R.id.iv_icon).measuredHeight
        val menuHeight = requireView().findViewById<LinearLayout>(R.id.content).measuredHeight
        // Menu goes above the icon when it would not fit below it
        val needTopView = (itemHeight + menuHeight + positionY) > size.y
        ConstraintSet().apply {
            clone(requireView().findViewById<ConstraintLayout>(R.id.root))
            if (needTopView) {
                connect(R.id.iv_icon, ConstraintSet.TOP, R.id.content, ConstraintSet.BOTTOM)
            } else connect(R.id.content, ConstraintSet.TOP, R.id.iv_icon, ConstraintSet.BOTTOM)
        }.applyTo(requireView().findViewById(R.id.root))

        // Shifts the window up by 24 dp in pixels; at density 2, positionY 500 becomes 452, and
        // with the menu above, 300 px tall, the window y becomes 152.
        positionY -= convertDpToPixel(24f, requireContext()).toInt()

        dialog?.window?.attributes?.let { attrs ->
            attrs.gravity = Gravity.TOP
            attrs.y = if (needTopView) positionY - menuHeight else positionY
            dialog?.window?.attributes = attrs
        }
    }

    @SuppressLint("RestrictedApi")
    fun inflateMenu(@MenuRes menuId: Int, ctx: Context) {
        val menu = ActionMenuView(ctx).menu
        MenuInflater(ctx).inflate(menuId, menu)
        menuItems = menu.children.toList()
    }

    private fun ensureContent() {
        when {
            ::menuItems.isInitialized -> menuItems.forEach {
                requireView().findViewById<LinearLayout>(R.id.content).addView(
                    ensureTextView(it)
                )
            }
        }
    }

    private fun ensureTextView(menuItem: MenuItem): TextView {
        return TextView(requireContext(), null, R.attr.tooltipMenuTextViewStyle).apply {
            id = menuItem.itemId
            text = menuItem.title
            // Hidden items still get a view, just collapsed with GONE.
            visibility = if (menuItem.isVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                // The listener runs only when objectInstance is set, but the dialog closes either
                // way.
                objectInstance?.let { instance -> this@TooltipDialogFragment.listener(instance, menuItem) }
                dismiss()
            }
        }
    }

    fun setItemTextColor(@IdRes itemId: Int, color: Int) {
        // The title is flattened to a plain string before setColor, so any earlier styling on it
        // is replaced.
        menuItems.find { it.itemId == itemId }?.title = menuItems.find { it.itemId == itemId }?.title.toString().setColor(color)
    }

    fun setItemText(@IdRes itemId: Int, text: CharSequence) {
        menuItems.find { it.itemId == itemId }?.title = text
    }

    fun setItemVisibility(@IdRes itemId: Int, isVisible: Boolean) {
        menuItems.find { it.itemId == itemId }?.isVisible = isVisible
    }

    fun setOnClickListener(listener: (Any, MenuItem) -> Unit) {
        this.listener = listener
    }

    companion object {
        const val TAG = "TooltipDialogFragment"

        @JvmStatic
        fun newInstance() = TooltipDialogFragment()
    }
}
