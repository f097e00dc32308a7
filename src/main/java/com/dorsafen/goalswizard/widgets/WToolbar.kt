/*
 * Rebuilds the toolbar's menu as hand-made TextViews placed in two LinearLayouts, left_container
 * and right_container, which must already be in the toolbar's layout. ensureItems empties both
 * containers and then walks the toolbar's menu in order. For each item it builds a single-line,
 * centred label or icon, sets it as the item's action view and registers coach marks for some item
 * ids. Taps are passed on to menuItemClickListener. The menu must be filled before ensureItems
 * runs, and each later call rebuilds every view from scratch.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition

/**
 * Toolbar subclass whose menu items are drawn as its own views in the left and right containers,
 * not by the toolbar's built-in menu rendering.
 */
class WToolbar : Toolbar {
    /**
     * Set back to zero on each rebuild in ensureItems.
     */
    private var menuItemLeftCount = 0
    private var menuItemRightCount = 0
    /**
     * Receives the MenuItem behind any tapped view. The click lambda reads this property at tap
     * time, so it may be set before or after ensureItems. While it is null, taps do nothing.
     */
    var menuItemClickListener: OnMenuItemClickListener? = null

    /**
     * The usual three view constructors, so the toolbar can be created in code or inflated from
     * XML with or without a default style attribute.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Clears and refills both containers from the current menu, so repeated calls replace the
     * views instead of adding to them. If either container id is missing from the inflated layout,
     * findViewById returns null and the call on it throws.
     */
    fun ensureItems() {
        findViewById<LinearLayout>(R.id.left_container).removeAllViews()
        findViewById<LinearLayout>(R.id.right_container).removeAllViews()
        menuItemLeftCount = 0
        menuItemRightCount = 0
        // Outer padding is 8dp and inner padding is 4dp, converted to pixels for this screen, so
        // that a screen's title and all its items fit side by side on a 360dp wide phone. At a
        // density of 2.0 they become 16px and 8px. toInt() drops any fraction.
        val padding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            )
                .toInt()
        val paddingInner = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        )
            .toInt()
        // Each item is at least 44dp wide, the width of a fingertip, even with a one-character
        // title such as "+".
        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()
        // Holds the toolbar's menu in a local so the loop reads it once.
        val menu = menu
        // Items are added in menu order, so their order in each container follows the menu
        // definition.
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            val view = TextView(context)
            // Only items in the leftMenu group go left. Any other group id, including no group,
            // goes to the right container.
            val isLeft = menuItem.groupId == R.id.leftMenu
            // The wider outer padding sits on the toolbar-edge side of each item. For example, at
            // density 3.0 a left item gets 24px on its left and 12px on its right, and a right
            // item gets the mirror image.
            if (isLeft) {
                view.setPadding(padding, 0, paddingInner, 0)
            } else {
                view.setPadding(paddingInner, 0, padding, 0)
            }
            view.minWidth = minWidth
            view.gravity = Gravity.CENTER
            // Width wraps the label or icon, limited below by minWidth. Height fills the
            // container, so the whole toolbar height is the touch target.
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.layoutParams = lp
            // From API 23 the style is applied with the one-argument setTextAppearance. Older
            // devices need the variant that also takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setTextAppearance(R.style.OptionsMenuItem)
            } else {
                view.setTextAppearance(view.context, R.style.OptionsMenuItem)
            }
            view.maxLines = 1
            // Hidden items still get a view and are added, but as GONE, so they take no space in
            // the container.
            view.visibility = if (menuItem.isVisible) VISIBLE else GONE
            // Long labels shrink from 14sp (the style's size, so that a short label widened to
            // the minimum width keeps it) down to 8sp in 1sp steps instead of wrapping, because
            // maxLines is 1.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                view, 8, 14, 1,
                TypedValue.COMPLEX_UNIT_SP
            )
            view.gravity = Gravity.CENTER
            // Making the view the item's action view lets the coach-mark models below point at
            // this exact on-screen view.
            menuItem.actionView = view
            // Several screens share the same menu item ids, so one item can register coach marks
            // for more than one page. Each entry pairs the view with a text, a position and the
            // page it belongs to. Each call of ensureItems makes these registrations again.
            if (menuItem.itemId == R.id.settings) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.settings_and_support),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.TF_MENU_ITEM_SETTINGS.name),
                        Page.PageNames.TodayFragment)
                )
            }
            // This is one of two blocks for display_options; together they register five coach
            // marks for this id across different pages.
            if (menuItem.itemId == R.id.display_options) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.choose_how_to_sort_the_list),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.TF_MENU_ITEM_SORTED.name),
                        Page.PageNames.TodayFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.sort_list),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_MENU_ITEM_SORTED.name),
                        Page.PageNames.ActivitiesFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.hide_default_questions),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.DRF_MENU_ITEM_SORTED.name),
                        Page.PageNames.DailyReflectionsFragment)
                )
            }
            if (menuItem.itemId == R.id.plus) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.add_activity),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_ADD_ACTIVITY.name),
                        Page.PageNames.ActivitiesFragment)
                )
            }
            if (menuItem.itemId == R.id.display_option_diary_plus) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.add_a_list),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.JLF_MENU_ITEM_ADD.name),
                        Page.PageNames.JournalFragment)
                )
            }
            // stats registers four entries for four pages, two of which use the same
            // review_your_progress text.
            if (menuItem.itemId == R.id.stats) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.view_your_performance),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_MENU_ITEM_STATS.name),
                        Page.PageNames.ActivitiesFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.review_your_progress),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.GF_MENU_ITEM_STATS.name),
                        Page.PageNames.GoalsFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.review_your_progress),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.GPF_MENU_ITEM_STATS.name),
                        Page.PageNames.GoalPlanFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.review_my_performance),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.HF_MENU_ITEM_STATS.name),
                        Page.PageNames.HabitsFragment)
                )
            }
            if (menuItem.itemId == R.id.display_option_check_in) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.check_in_with_yourself),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.JDF_MENU_ITEM_CHECK_YOURSELF.name),
                        Page.PageNames.JournalFragment)
                )
            }
            if (menuItem.itemId == R.id.display_options) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.select_add_categories),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.MTF_SELECT_ADD_CATEGORIES.name),
                        Page.PageNames.MorningThoughtsFragment)
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(menuItem.actionView,
                        context.getString(R.string.display_options),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.GF_MENU_ITEM_DISPLAY_OPTIONS.name),
                        Page.PageNames.GoalsFragment)
                )
            }
            // An icon wins over a title. The icon is drawn at the start of the text at its
            // intrinsic size, and the title is then not shown. If there is neither an icon nor a
            // non-blank title, the view stays empty but still has the minimum width and still
            // takes taps.
            if (menuItem.icon != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(menuItem.icon, null, null, null)
            } else if (!menuItem.title.isNullOrBlank()) {
                view.text = menuItem.title
            }
            // Each view captures its own menuItem, so a tap reports the item it was built from.
            view.setOnClickListener{
                    if (menuItemClickListener != null) {
                        menuItemClickListener!!.onMenuItemClick(menuItem)
                    }
            }
            // The groupId is checked here a second time, giving the same left/right choice that
            // set the padding above.
            if (menuItem.groupId == R.id.leftMenu) {
                findViewById<LinearLayout>(R.id.left_container).addView(view)
            } else {
                findViewById<LinearLayout>(R.id.right_container).addView(view)
            }
        }
    }

}
