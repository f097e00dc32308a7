/*
 * Shows a popup dialog that places a bitmap at a given screen position and lists the items of an
 * inflated menu resource just below or above it. Callers call inflateMenu, setOnClickListener and
 * set objectInstance, then call show with coordinates. onViewCreated builds one row per menu item
 * and positions the icon, and a posted pass picks the placement once heights are measured. Tapping
 * a row passes objectInstance and the item to the listener, and tapping the background dismisses.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.statstooltips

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.convertDpToPixel
import com.dorsafen.goalswizard.wizard.getDisplaySize
import kotlin.jvm.JvmStatic

class StatsTooltipDialogFragment : DialogFragment() {

    var objectInstance: Any? = null
    var objectParent: Any? = null

    private var positionX = 0
    private var positionY = 0
    private var bitmap: Bitmap? = null
    /**
     * Filled by inflateMenu and read when the view is created; if it is never set, no rows are
     * built, and setItemVisibility throws.
     */
    private lateinit var menuItems: List<MenuItem>
    /**
     * Must be set before a row is tapped while objectInstance is non-null, or the lateinit access
     * throws.
     */
    private lateinit var listener: (Any, MenuItem) -> Unit


    companion object {
        @JvmStatic
        fun newInstance() =
            StatsTooltipDialogFragment()

        const val TAG = "StatsTooltipDialogFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stats_tooltip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        ensureContent()

        requireView().let { v ->
            v.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                dismiss()
            }

            v.findViewById<ImageView>(R.id.iv_icon).apply {
                setImageBitmap(bitmap)
                x = positionX.toFloat()
                // Measured heights are still zero until the first layout pass, so constraint and
                // window placement run after it.
                post {
                    setConstraints()
                }
            }
        }
    }

    /**
     * The coordinates and bitmap are stored before showing because onViewCreated reads them; if
     * already added, only the fields change.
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
        val screenSize = getDisplaySize(requireContext())
        // Makes the root span the full screen width, so the icon's x offset lines up with the
        // screen x passed to show.
        requireView().findViewById<ConstraintLayout>(R.id.root).minWidth = screenSize.x

        dialog?.window?.run {
            attributes = attributes.apply {
                gravity = Gravity.TOP
                y = positionY
            }

            setBackgroundDrawableResource(R.drawable.transparent)
        }
    }

    private fun setConstraints() {
        val screenSize = getDisplaySize(requireContext())
        // Example: positionY 1800, icon 100 and content 300 on a 2000 px screen gives 2200 > 2000,
        // so the menu goes above.
        val imageHeight = requireView().findViewById<ImageView>(R.id.iv_icon).measuredHeight
        val contentHeight = requireView().findViewById<LinearLayout>(R.id.content).measuredHeight
        // Put the menu above the icon when it would run past the bottom of the screen
        val showAbove = (positionY + imageHeight + contentHeight) > screenSize.y

        val set = ConstraintSet()
        set.clone(requireView().findViewById<ConstraintLayout>(R.id.root))
        if (showAbove) {
            set.connect(R.id.iv_icon, ConstraintSet.TOP, R.id.content, ConstraintSet.BOTTOM)
        } else {
            set.connect(R.id.content, ConstraintSet.TOP, R.id.iv_icon, ConstraintSet.BOTTOM)
        }
        set.applyTo(requireView().findViewById<ConstraintLayout>(R.id.root))

        // Lifts the stored position by 24dp before it is written to the window.
        positionY -= convertDpToPixel(24f, requireContext()).toInt()

        dialog?.window?.run {
            attributes = this.attributes.apply {
                gravity = Gravity.TOP
                // When shown above, the window also moves up by the content height, e.g. positionY
                // 1700 with content 300 gives y 1400.
                y = if (showAbove) positionY - contentHeight else positionY
            }
        }
    }

    fun inflateMenu(menuId: Int, ctx: Context) {
        // The ActionMenuView is only used to obtain an empty Menu to inflate into.
        val menu = ActionMenuView(ctx).menu
        MenuInflater(ctx).apply {
            inflate(menuId, menu)
        }
        // Items keep the order of the menu resource, which is the order the rows are added.
        menuItems = menu.children.toList()
    }

    private fun ensureContent() {
        if (::menuItems.isInitialized) {
            menuItems.forEach {
                val item = ensureTextView(it)
                requireView().findViewById<LinearLayout>(R.id.content).addView(item)
            }
        }
    }

    private fun ensureTextView(menuItem: MenuItem): View {
        // The parent only supplies layout params; the row is not attached here but added to
        // content by ensureContent.
        val item = LayoutInflater.from(context).inflate(R.layout.context_menu_item, requireView().findViewById<LinearLayout>(R.id.content_root), false)
        val textView: TextView = item.findViewById(R.id.textView)
        val iconImage: ImageView = item.findViewById(R.id.iconImage)

        // Each row takes its menu item's id, and hidden items collapse to GONE, taking no space.
        item.id = menuItem.itemId
        val isVisible = menuItem.isVisible
        item.visibility = if (isVisible) View.VISIBLE else View.GONE
        textView.text = menuItem.title
        menuItem.icon?.let {
            iconImage.setImageDrawable(it)
        }
        textView.setOnClickListener {
            // With no objectInstance the listener is skipped, but the dialog still dismisses.
            objectInstance?.let {
                listener.invoke(it, menuItem)
            }
            dismiss()
        }
        return item
    }

    fun setItemVisibility(itemId: Int, isVisible: Boolean) {
        // An unknown id is ignored; the change shows only in rows built later by ensureContent.
        menuItems.find { it.itemId == itemId }?.isVisible = isVisible
    }

    fun setOnClickListener(listener: (Any, MenuItem) -> Unit) {
        this.listener = listener
    }
}
