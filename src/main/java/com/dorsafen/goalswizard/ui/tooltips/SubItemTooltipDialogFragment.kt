/*
 * Shows a title-less, full-width dialog pinned to a vertical screen offset, with a bitmap icon and
 * one row per item of an inflated menu resource. Callers set up the items with inflateMenu and
 * setOnClickListener, then call show, which stores the position and bitmap. onViewCreated
 * configures the window, builds the rows and, after layout, places the content below the icon or
 * above it if it would run past the display bottom. Tapping a row passes objectInstance and the
 * item to the listener, then dismisses; tapping the backdrop only dismisses.
 */
package com.dorsafen.goalswizard.ui.tooltips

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

import androidx.annotation.MenuRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.convertDpToPixel
import com.dorsafen.goalswizard.wizard.getDisplaySize

class SubItemTooltipDialogFragment : DialogFragment() {

    /**
     * Filled only by inflateMenu; rows appear only if this is set before the view is created, and
     * setItemVisibility throws while it is unset.
     */
    private lateinit var menuItems: List<MenuItem>
    /**
     * Invoked only when objectInstance is non-null, so it must be set before such a row is tapped.
     */
    private lateinit var listener: (Any?, MenuItem) -> Unit

    private var positionX = 0
    /**
     * Set by show and reduced by 24dp in setConstraints before it becomes the final window offset.
     */
    private var positionY = 0

    private var bitmap: Bitmap? = null

    var objectInstance: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is built; the current
        // theme is kept.
        setStyle(STYLE_NO_TITLE, theme)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_sub_item_tooltip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after inflation because it sets minWidth on the inflated root view.
        configureWindow()
        ensureContent()

        requireView().findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_icon).setImageBitmap(bitmap)
        requireView().findViewById<ImageView>(R.id.iv_icon).x = positionX.toFloat()
        // Posted so that measuredHeight of the icon and content is known when setConstraints reads
        // it.
        requireView().findViewById<ImageView>(R.id.iv_icon).post {
            setConstraints()
        }
    }

    /**
     * If the fragment is already added, the values are only stored and the dialog is not shown
     * again.
     */
    fun show(manager: FragmentManager, tag: String?, x: Int, y: Int, bitmap: Bitmap?) {
        positionX = x
        positionY = y

        this.bitmap = bitmap

        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    private fun configureWindow() {
        val displaySize = getDisplaySize(requireContext())

        // Makes the root at least as wide as the display, so positionX maps to a screen x.
        requireView().findViewById<ConstraintLayout>(R.id.root).minWidth = displaySize.x

        dialog?.window?.let {
            val wlp = it.attributes.apply {
                gravity = Gravity.TOP
                // With TOP gravity, y is the offset of the window from the top of the screen.
                y = positionY
            }
            it.attributes = wlp
            it.setBackgroundDrawableResource(R.drawable.transparent)
        }
    }

    private fun setConstraints() {
        val displaySize = getDisplaySize(requireContext())

        val bitmapHeight = requireView().findViewById<ImageView>(R.id.iv_icon).measuredHeight
        val contentViewHeight = requireView().findViewById<LinearLayout>(R.id.content).measuredHeight
        // Example: positionY 1500, icon 100, content 400 gives 2000; on a 1920px-tall display, the
        // content goes above the icon.
        val fullHeight = positionY + bitmapHeight + contentViewHeight

        val isContentAboveTop = fullHeight > displaySize.y

        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.root))

        if (isContentAboveTop) {
            constraintSet.connect(R.id.iv_icon, ConstraintSet.TOP, R.id.content, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(R.id.content, ConstraintSet.TOP, R.id.iv_icon, ConstraintSet.BOTTOM)
        }
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.root))

        // Each call subtracts again; at density 2 this is 48px.
        positionY -= convertDpToPixel(24.0F, requireContext()).toInt()

        dialog?.window?.let {
            val wlp = it.attributes.apply {
                gravity = Gravity.TOP
                // When the content sits above, the window is raised by the content height so the
                // icon stays near positionY.
                y = if (isContentAboveTop) positionY - contentViewHeight else positionY
            }
            it.attributes = wlp
        }
    }

    fun inflateMenu(@MenuRes menuId: Int, ctx:Context) {
        // The ActionMenuView only provides a Menu to inflate into; only its items are kept.
        val popupMenu = ActionMenuView(ctx)
        val menu = popupMenu.menu
        val menuInflater = MenuInflater(ctx)
        menuInflater.inflate(menuId, menu)
        menuItems = menu.children.toList()
    }

    private fun ensureContent() {
        // No items are shown when no menu has been inflated
        if (::menuItems.isInitialized) {
            menuItems.forEach { menuItem ->
                val textView = ensureTextView(menuItem)
                requireView().findViewById<LinearLayout>(R.id.content).addView(textView)
            }
        }
    }

    private fun ensureTextView(menuItem : MenuItem) : View {

        // content_root supplies layout params, but the row is not attached here; ensureContent
        // adds it to content.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.context_menu_item, requireView().findViewById<LinearLayout>(R.id.content_root), false)

        val titleTextView = rootView.findViewById<TextView>(R.id.textView)
        val iconViev = rootView.findViewById<ImageView>(R.id.iconImage)

        rootView.id = menuItem.itemId
        // Visibility is read once here, so setItemVisibility only affects rows built after it is
        // called.
        rootView.visibility = if (menuItem.isVisible) View.VISIBLE else View.GONE
        titleTextView.text = menuItem.title
        menuItem.icon?.let {
            iconViev.setImageDrawable(it)
        }

        rootView.setOnClickListener {
            objectInstance?.let {
                listener.invoke(it, menuItem)
            }
            dismiss()
        }

        return rootView
    }

    fun setItemVisibility(itemId: Int, isVisible: Boolean) {
        menuItems.firstOrNull { it.itemId == itemId }?.apply {
            setVisible(isVisible)
        }
    }

    fun setOnClickListener(listener: (Any?, MenuItem) -> Unit) {
        this.listener = listener
    }

    companion object {

        const val TAG = "StatsTooltipDialogFragment"

        @JvmStatic
        fun newInstance() = SubItemTooltipDialogFragment()
    }
}
