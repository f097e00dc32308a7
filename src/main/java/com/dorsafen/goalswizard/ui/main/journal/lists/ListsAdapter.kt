/*
 * Shows journal lists as one flat RecyclerView sequence of (view type, model) pairs: a header row
 * for each SWList, a row for each SWListItem, and an add-item row that carries its parent SWList.
 * Expanding or collapsing a list flips the visible flag on that list's entries and on every item
 * whose listId matches. The adapter keeps those SWList objects in swListVisible so setData can
 * reapply the state to freshly loaded models. Hidden child and add-item rows stay in the sequence
 * with zero height, so positions never shift. Drag rules, swaps, swipe menus and all saves go
 * through the move/swipe callbacks and JournalListsClickListener.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.journal.JournalPagerAdapter
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.widgets.WMaterialCardView
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListItem

public class ListsAdapter : RecyclerView.Adapter<ListsAdapter.BaseViewHolderList>,
    ItemMoveCallback.ItemTouchHelperContract, RecyclerViewSwipeMenu.Callback {
    /**
     * Used for resources, drawables, colors and keyboard hiding in every holder.
     */
    private lateinit var context : Context

    /**
     * Compared with JournalPagerAdapter.JOURNAL_TAB_LISTS in ViewHolderLists.onBind; coach marks
     * are registered only while it matches.
     */
    private var tabPosition = 1

    /**
     * Row model: first is one of the view-type constants, second is an SWList (header or add-item
     * row) or an SWListItem (child row). Every holder reads its model from here by position, and
     * drag moves swap entries in place.
     */
    private var values: MutableList<Pair<Int, Any?>>? = mutableListOf()

    /**
     * Remembers every SWList whose expansion was toggled, so setData can copy the visible flag
     * onto new objects with the same objectId.
     */
    private var swListVisible: MutableList<SWList> = mutableListOf()

    private lateinit var journalListsClickListener: JournalListsClickListener

    private lateinit var shareItemListener : ShareItemDialog.ShareItemClickListener

    /**
     * The values list is cast to MutableList and later swapped in place by onRowMoved, so callers
     * must pass a list that is mutable at runtime.
     */
    constructor(context: Context,
                values: List<Pair<Int, Any?>>?,
                journalListsClickListener: JournalListsClickListener,
                tabPosition: Int,
                shareItemListener: ShareItemDialog.ShareItemClickListener){
        this.context = context
        this.values = values as MutableList<Pair<Int, Any?>>?
        this.journalListsClickListener = journalListsClickListener
        this.tabPosition = tabPosition
        this.shareItemListener = shareItemListener
    }

    /**
     * View-type codes stored as the first element of each pair; an ADD_ITEM pair's second element
     * is the SWList that new items are added to.
     */
    companion object{
        const val VIEW_TYPE_LISTS = 1
        const val VIEW_TYPE_CHILD_LISTS = 2
        const val ADD_ITEM = 3
    }

    /**
     * Nothing is changed when a drag starts; the new order is reported only in onRowClear.
     */
    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder?) {
    }

    /**
     * Holders are given only a position and look up their own model in the adapter's values.
     */
    public abstract class BaseViewHolderList : RecyclerView.ViewHolder{
        constructor(itemView: View) :super(itemView)
        abstract fun onBind(position: Int)
    }

    /**
     * Any view type other than VIEW_TYPE_LISTS or VIEW_TYPE_CHILD_LISTS falls into the add-item
     * layout, including the -1 that getItemViewType returns for an out-of-range position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderList {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder : BaseViewHolderList
        val view: View

        when (viewType) {
            VIEW_TYPE_LISTS -> {
                view = inflater.inflate(R.layout.list_item_lists, parent, false)
                viewHolder = ViewHolderLists(view)
            }
            VIEW_TYPE_CHILD_LISTS -> {
                view = inflater.inflate(R.layout.list_item_child_lists, parent, false)
                viewHolder = ViewHolderListsChild(view)
            }
            else -> {
                view = inflater.inflate(R.layout.list_item_lists_add_item, parent, false)
                viewHolder = ViewHolderAddItem(view)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolderList, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return values?.size?:0
    }

    /**
     * Returns the pair's first element. It returns -1 when values is null or empty, or when
     * position is past the end.
     */
    override fun getItemViewType(position: Int): Int {
        if (this.values != null && this.values!!.size > 0 && this.values!!.size > position) {
            return this.values!![position].first
        }

        return -1
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not tint other uses of
     * the same resource. SRC_IN keeps the icon's shape (alpha) and replaces its color with
     * newColor.
     */
    private fun changeDrawableColor(context: Context, icon: Int, newColor: Int) : Drawable{
        var mDrawable = ContextCompat.getDrawable(context, icon)!!
        mDrawable = mDrawable.mutate()
        mDrawable.colorFilter = PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN)
        return mDrawable
    }

    public fun setSelectedTabPosition(tabPosition: Int){
        this.tabPosition = tabPosition
    }

    /**
     * Carries expansion state across reloads: an SWList takes the visible flag of the remembered
     * list with the same objectId, and an SWListItem takes it from the remembered list whose
     * objectId equals its listId. For example, if list 7 was expanded before a reload, the new
     * SWList 7 and all items with listId 7 come back with visible = true. No notify call is made
     * here, so the caller must refresh the view.
     */
    public fun setData(newValues: List<Pair<Int, Any?>>){
        for (model in newValues){
            if (model.second is SWList){
                for (swList in this.swListVisible){
                    if (swList.objectId == (model.second as SWList).objectId){
                        (model.second as SWList).visible = swList.visible
                    }
                }
            }else if (model.second is SWListItem){
                for (swList in this.swListVisible){
                    if (swList.objectId == (model.second as SWListItem).listId){
                        (model.second as SWListItem).visible = swList.visible
                    }
                }
            }
        }
        // The list is stored as given, not copied, and it must be mutable for onRowMoved's swap.
        this.values = newValues as MutableList<Pair<Int, Any?>>?
    }

    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder?): Boolean {
        // Add-item rows can never be dragged; header and child rows can.
        return myViewHolder !is ListsAdapter.ViewHolderAddItem
    }

    /**
     * A header row may only be dropped on another header row. A child row may only move among
     * child rows of the same list, compared by listId. An add-item row never moves. Any pairing
     * not rejected below is allowed.
     */
    override fun onRowMoveAllowed(
        from: Int,
        to: Int,
        myToViewHolder: RecyclerView.ViewHolder?,
        myFromViewHolder: RecyclerView.ViewHolder?
    ): Boolean {
        //if not valid, return false
        if (myFromViewHolder is ListsAdapter.ViewHolderLists) {
            if (myToViewHolder is ListsAdapter.ViewHolderListsChild || myToViewHolder is ListsAdapter.ViewHolderAddItem) {
                return false
            }
        }

        if (myFromViewHolder is ListsAdapter.ViewHolderListsChild) {
            if (myToViewHolder is ListsAdapter.ViewHolderLists || myToViewHolder is ListsAdapter.ViewHolderAddItem) {
                return false
            } else if ((this.values!![from].second as SWListItem).listId != (this.values!![to].second as SWListItem).listId){
                return false
            }
        }

        if (myFromViewHolder is ListsAdapter.ViewHolderAddItem) {
            return false
        }

        return true
    }

    fun getObject(position: Int): Any?{
        return values?.getOrNull(position)?.second
    }

    /**
     * The backing list and the adapter are updated together for each step of the drag, so
     * positions stay consistent while the row moves.
     */
    override fun onRowMoved(from: Int, to: Int) {
        java.util.Collections.swap(this.values!!, from, to)
        notifyItemMoved(from, to)
    }

    /**
     * Runs when a drag ends. It reports the whole new order of the dragged kind. For a header
     * drag, it sends every SWList pair except add-item rows, which also carry an SWList. For a
     * child drag, it sends every SWListItem pair from all lists, in the current row order.
     */
    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder?) {
        if (this.values != null){
            val list = mutableListOf<Pair<Int, Any?>>()
            if (myViewHolder is ListsAdapter.ViewHolderLists) {
                for (model in this.values!!){
                    if (model.second is SWList && model.first != ListsAdapter.ADD_ITEM){
                        list.add(model)
                    }
                }

                this.journalListsClickListener.changeListPosition(list)
            }else if (myViewHolder is ListsAdapter.ViewHolderListsChild){
                for (model in this.values!!){
                    if (model.second is SWListItem){
                        list.add(model)
                    }
                }
                this.journalListsClickListener.changeListItemPosition(list)
            }
        }
    }

    /**
     * Picks the swipe menu for a row, with 0 meaning no menu. Add-item rows and out-of-range
     * positions get 0. A read-only list gets only the delete menu, and an editable list gets the
     * full lists menu. A child row uses its parent's access: 0 when the parent is read-only,
     * otherwise the item menu.
     */
    override fun getMenuForPosition(position: Int): Int {
        if (position >= 0 && position < this.values!!.size) {
            if (this.values!![position].first == ListsAdapter.ADD_ITEM) {
                return 0
            } else if (this.values!![position].second is SWList) {
                return if ((this.values!![position].second as SWList).isReadOnly()) R.menu.swipe_menu_delete else R.menu.swipe_menu_lists
            } else if (this.values!![position].second is SWListItem) {
                val listItem = this.values!![position].second as SWListItem
                // The parent is the first SWList pair whose objectId equals the item's listId,
                // whether that pair is the header row or the add-item row.
                val list = this.values?.firstOrNull {
                    it.second is SWList && (it.second as SWList).objectId == listItem.listId
                }?.second as SWList

                return if (list.isReadOnly()) {
                    0
                } else {
                    R.menu.swipe_menu_lists_item
                }

            }
        }
        return 0
    }

    /**
     * Header row for one SWList. It shows the name, a completed/total count, an access badge, and
     * controls to expand the list or add to it.
     */
    inner class ViewHolderLists : BaseViewHolderList{
        private var labelListName: TextView = this.itemView.findViewById(R.id.label_list_name)

        private var labelChildCount: TextView = this.itemView.findViewById(R.id.label_child_list_count)

        private var actionAddChild: ImageView = this.itemView.findViewById(R.id.action_add_child_list)

        private var actionOpenChildList: ImageView = this.itemView.findViewById(R.id.action_arrow_open_child_list)

        private var labelCardView: WMaterialCardView = this.itemView.findViewById(R.id.lists_card_view)

        private var listItemStatus: TextView = this.itemView.findViewById(R.id.list_status)

        constructor(itemView: View) : super(itemView = itemView){

        }

        /**
         * The model at this position must be an SWList, since the cast is unchecked.
         */
        override fun onBind(position: Int) {
            val listModel = values?.get(position)
            val swList = listModel?.second as SWList

            labelListName.text = swList.name
            // If the color string cannot be parsed, the exception is logged and the name keeps
            // whatever text color the view already had.
            try {
                labelListName.setTextColor(Color.parseColor(swList.color))
            }catch (e: Exception){
                e.printStackTrace()
            }

            // Counts only items whose status equals "Completed" exactly. For example, 2 completed
            // out of 5 items shows "2/5".
            var completeStatusCount = 0
            for (item in swList.listItem){
                if (item.status == "Completed"){
                    completeStatusCount++
                }
            }

            labelChildCount.text = "${completeStatusCount}/${swList.listItem.size}"
            // itemVisible also sets the add button's visibility, but the next line overrides it,
            // so the final visibility depends only on whether the list is read-only.
            itemVisible(swList.visible)

            actionAddChild.visibility = when(swList.isReadOnly()) { true -> View.GONE else -> View.VISIBLE }

            // Tapping add marks the add-item row of this list with hasFocus.
            // ViewHolderAddItem.onBind then requests focus and asks for the keyboard on its next
            // bind. The tap also toggles expansion through openChildList, whose
            // notifyDataSetChanged triggers that bind.
            actionAddChild.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (values != null) {
                        for (model in values!!){
                            if (model.second is SWList && (model.second as SWList).objectId == swList.objectId) {
                                if (model.first == ADD_ITEM){
                                    (model.second as SWList).hasFocus = true
                                }
                            }
                        }
                    }

                    openChildList(swList)
                }

            })

            actionOpenChildList.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    openChildList(swList)
                }

            })

            // Tapping the row opens the list editor, but only for lists that are not read-only.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (!swList.isReadOnly()) {
                        journalListsClickListener.editLists(swList)
                    }
                }
            })

            bindListAccess(swList)

            // Coach marks are attached only to the first row, and only while the lists tab is
            // selected. Three marks are registered in order: the add button, the expand arrow,
            // then the whole row.
            if (position == 0 && tabPosition == JournalPagerAdapter.JOURNAL_TAB_LISTS){
                var coachMark = CoachMarkModel(actionAddChild, context.getString(R.string.add_an_item), ViewPosition.getViewPosition(ViewPosition.ViewName.JLF_RV_ITEM_PLUS.name), Page.PageNames.JournalFragment)
                CoachMarkController.coachMarkViewList(coachMark)

                coachMark = CoachMarkModel(actionOpenChildList, context.getString(R.string.expand_list), ViewPosition.getViewPosition(ViewPosition.ViewName.JLF_RV_ITEM_ARROW.name), Page.PageNames.JournalFragment)
                CoachMarkController.coachMarkViewList(coachMark)

                coachMark = CoachMarkModel(itemView, context.getString(R.string.open_list), ViewPosition.getViewPosition(ViewPosition.ViewName.JLF_RV_ITEM.name), Page.PageNames.JournalFragment)
                CoachMarkController.coachMarkViewList(coachMark)
            }
        }

        /**
         * Toggles expansion for one list. The new state is the inverse of value.visible, and it is
         * written to every SWList pair with the same objectId (the header and add-item rows) and
         * to every SWListItem with that listId. value is itself one of those matched entries, so
         * its flag is already updated when changeItemVisibility reads it. notifyDataSetChanged
         * then rebinds child rows, which expand or collapse through their height and visibility.
         */
        internal fun openChildList(value: SWList){
            val visible = !value.visible
            if (values != null){
                for (modal in values!!){
                   if (modal.second is SWList && value.objectId == (modal.second as SWList).objectId ){
                       (modal.second as SWList).visible = visible
                   }
                }

                for (modal in values!!){
                    if (modal.second is SWListItem && value.objectId == (modal.second as SWListItem).listId ){
                        (modal.second as SWListItem).visible = visible
                    }
                }
            }

            // Updates this header's arrow and background at once, before the full rebind.
            itemVisible(visible)

            changeItemVisibility(value)

            notifyDataSetChanged()
        }

        /**
         * Adds the SWList object to swListVisible the first time its list is toggled. After that,
         * it only updates the stored entry's visible flag. This keeps at most one entry per
         * objectId when entries are added only here.
         */
        private fun changeItemVisibility(value: SWList){
            var added = false

            for (modal in swListVisible) {
                if (modal.objectId == value.objectId) {
                    modal.visible = value.visible
                    added = true
                }
            }

            if (!added) {
                swListVisible.add(value)
            }
        }

        /**
         * Expanded shows the down arrow and the expanded-card background, and hides the add
         * button. Collapsed shows the right arrow and the collapsed background, and shows the add
         * button. onBind then overrides the add button's visibility.
         */
        private fun itemVisible(visible: Boolean){
            var cardBackground : Drawable? = null
            if (visible) {
                actionOpenChildList.setImageResource(R.drawable.ic_arrow_down)
                actionAddChild.visibility = View.GONE
                cardBackground = ContextCompat.getDrawable(context, R.drawable.list_background_corners_top)
            }else {
                actionOpenChildList.setImageResource(R.drawable.ic_arrow_right_lists)
                actionAddChild.visibility = View.VISIBLE
                cardBackground = ContextCompat.getDrawable(context, R.drawable.list_adapter_item_corner_background)
            }
            labelCardView.background = cardBackground
        }


        /**
         * Chooses the access badge in a fixed order. Read-only wins over every other state.
         * Otherwise "assigned" needs both isOwner and isSharedWithMe, then collaborator, then
         * shared-by-me. With none of these, the badge is hidden. The click listener is set in
         * every case, and the SWList is passed on as an IShareObject.
         */
        private fun bindListAccess(value: SWList){
            if (value.isReadOnly()){
                listItemStatus.text = context.getString(R.string.shared)
                listItemStatus.visibility = View.VISIBLE
                listItemStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mystic)
            }else {
                if (value.isOwner() && value.isSharedWithMe()){
                    listItemStatus.text = context.getString(R.string.assigned)
                    listItemStatus.visibility = View.VISIBLE
                    listItemStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.scotch_mist)
                }else if (value.isCollaborator()){
                    listItemStatus.text = context.getString(R.string.collaborating)
                    listItemStatus.visibility = View.VISIBLE
                    listItemStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                }else if (value.isSharedByMe()){
                    listItemStatus.text = context.getString(R.string.owner)
                    listItemStatus.visibility = View.VISIBLE
                    listItemStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                }else {
                    listItemStatus.visibility = View.GONE
                }
            }

            listItemStatus.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    OpenDialog.openShareItemDialog(value as IShareObject, shareItemListener)
                }
            })
        }
    }

    /**
     * Child row for one SWListItem. The name is edited inline, and the row also has a completion
     * toggle, note, priority icon, reminder time and an edit button that appears only while the
     * name has focus.
     */
    inner class ViewHolderListsChild : BaseViewHolderList{
        private var actionListChildComplete: ImageButton = this.itemView.findViewById(R.id.action_list_child_complete)

        private var labelChildComplete: ImageView = this.itemView.findViewById(R.id.label_child_complete)

        private var labelListChildName: EditText = this.itemView.findViewById(R.id.label_list_item_child_name)

        private var labelListChildNote: TextView = this.itemView.findViewById(R.id.label_list_child_note)

        private var actionListChildPriority: ImageView = this.itemView.findViewById(R.id.action_list_child_priority)

        private var listChildTimeContainer: ConstraintLayout = this.itemView.findViewById(R.id.list_child_time_container)

        private var labelListChildTime: TextView = this.itemView.findViewById(R.id.label_list_child_time)

        internal var actionEditListItem: ImageView = this.itemView.findViewById(R.id.action_edit_list_item)

        constructor(itemView: View) : super(itemView = itemView){

        }

        override fun onBind(position: Int) {
            val listModel = values?.get(position)
            val listItem = listModel?.second as SWListItem
            // The parent is the first SWList pair whose objectId equals listItem.listId; its
            // read-only flag controls editing and completing this item.
            val parent = values?.firstOrNull {
                it.second is SWList && (it.second as SWList).objectId == listItem.listId
            }?.second as SWList

            // Hidden rows get both GONE and height 0, so a collapsed list takes no space while its
            // rows keep their positions.
            itemView.visibility = if (listItem.visible) View.VISIBLE else View.GONE

            val params = itemView.layoutParams
            if (listItem.visible) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }else {
                params.height = 0
            }
            itemView.layoutParams = params

            // Black is used for the unchecked checkbox when the item's color cannot be parsed.
            var color = ContextCompat.getColor(context, R.color.black)
            try {
                color = Color.parseColor(listItem.color)
            }catch (e: Exception){
                e.printStackTrace()
            }
            labelListChildName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            labelListChildName.setRawInputType(InputType.TYPE_CLASS_TEXT)
            // The hint is set to the name as well as the text, so an emptied field still shows the
            // current name.
            labelListChildName.hint = listItem.name
            labelListChildName.setText(listItem.name)

            // Completed items get strike-through text, a muted hint and a muted checkbox. Other
            // items have the strike-through removed and a checkbox tinted with the item color,
            // because recycled views may still carry the completed styling.
            if (listItem.status.equals("Completed")){
                labelChildComplete.visibility = View.VISIBLE
                labelListChildName.paintFlags = labelListChildName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                labelListChildName.setHintTextColor(ContextCompat.getColor(context, R.color.bali_hai))
                actionListChildComplete.setImageDrawable(changeDrawableColor(context, R.drawable.ic_checkbox_red, ContextCompat.getColor(context, R.color.bali_hai)))
            }else {
                labelChildComplete.visibility = View.GONE
                // Clears only strike-through; other paint flags on the field are kept.
                labelListChildName.paintFlags = labelListChildName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                labelListChildName.setHintTextColor(ContextCompat.getColor(context, R.color.text_color))
                actionListChildComplete.setImageDrawable(changeDrawableColor(context, R.drawable.ic_checkbox_red, color))
            }

            // The edit button shows only while the name field has focus. When focus leaves, the
            // hint color returns to the item color, and a parse failure there is logged and
            // ignored.
            labelListChildName.onFocusChangeListener = object : View.OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    try {
                        val color: Int
                        if (hasFocus) {
                            color = ContextCompat.getColor(context, R.color.bali_hai)
                            actionEditListItem.visibility = View.VISIBLE
                        }else {
                            color = Color.parseColor(listItem.color)
                            actionEditListItem.visibility = View.GONE
                        }
                        labelListChildName.setHintTextColor(color)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                }
            }

            // Items of a read-only parent cannot be renamed inline.
            labelListChildName.isEnabled = !parent.isReadOnly()

            // Handles Enter and the Done action. The item is saved only if the text is non-empty
            // and differs from the current name, and then the listener's selected add item is
            // cleared. In every case the keyboard is hidden, focus is cleared and all rows rebind.
            // For example, clearing the field and pressing Done saves nothing, and the rebind puts
            // the old name back.
            labelListChildName.setOnEditorActionListener(object: TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (event?.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        val itemText = labelListChildName.getText().toString()
                        if (itemText.isNotEmpty() && listItem.name != itemText) {
                            journalListsClickListener.selectedAddItem(null)
                            Utils.hideKeyboard(context)
                            listItem.name = itemText
                            journalListsClickListener.saveListItem(listItem)
                            labelListChildName.setText(itemText)
                            labelListChildName.hint = itemText
                        }
                    }

                    Utils.hideKeyboard(context)
                    labelListChildName.clearFocus()
                    notifyDataSetChanged()
                    return false
                }
            })

            // Toggles status between "Completed" and "none", saves the item, and rebinds so the
            // styling follows. Nothing happens for items of a read-only parent.
            actionListChildComplete.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (!parent.isReadOnly()) {
                        listItem.status = if (listItem.status.equals("Completed")) "none" else "Completed"
                        journalListsClickListener.saveListItem(listItem)
                        notifyDataSetChanged()
                    }
                }

            })

            if (listItem.note.length > 0) {
                labelListChildNote.text = listItem.note
                labelListChildNote.visibility = View.VISIBLE
            }else {
                labelListChildNote.text = ""
                labelListChildNote.visibility = View.GONE
            }

            // Only Highest, High and Normal have icons; any other level clears the image, since
            // resource id 0 sets no drawable.
            when (listItem.priorityLevel) {
                PriorityType.Highest-> {
                    actionListChildPriority.setImageResource(R.drawable.ic_highest)
                }
                PriorityType.High -> {
                    actionListChildPriority.setImageResource(R.drawable.ic_high)
                }
                PriorityType.Normal -> {
                    actionListChildPriority.setImageResource(R.drawable.ic_normal)
                }
                else -> {
                    actionListChildPriority.setImageResource(0)
                }
            }

            // Time is shown only when reminderTime is non-empty and reminderDate is set; otherwise
            // the container is hidden and the text cleared for recycled views.
            if (listItem.reminderTime != null && listItem.reminderTime!!.length > 0 && listItem.reminderDate != null){
                labelListChildTime.text = listItem.getTime(context)
                listChildTimeContainer.visibility = View.VISIBLE
            }else {
                labelListChildTime.text = ""
                listChildTimeContainer.visibility = View.GONE
            }

            actionEditListItem.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    journalListsClickListener.editListItem(listItem)
                }

            })
        }

    }

    /**
     * Inline entry row at the end of an expanded list. Its model is the parent SWList, and it
     * shows and hides together with that list's items.
     */
    inner class ViewHolderAddItem : BaseViewHolderList{
        internal var labelChildList: EditText = this.itemView.findViewById(R.id.label_list_child_name)

        private var labelAddList: ImageView = this.itemView.findViewById(R.id.add_item_list_icon)

        constructor(itemView: View) : super(itemView = itemView){

        }

        override fun onBind(position: Int) {
            val listModel = values?.get(position)
            val list = listModel?.second as SWList

            itemView.visibility = if (list.visible) View.VISIBLE else View.GONE

            val params = itemView.layoutParams
            if (list.visible) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }else {
                params.height = 0
            }
            itemView.layoutParams = params

            labelChildList.setImeOptions(EditorInfo.IME_ACTION_DONE)
            labelChildList.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            // hasFocus is set by the header's add button. This bind turns it into real focus and
            // asks the listener to open the keyboard. The flag is cleared when the field loses
            // focus.
            if (list.hasFocus){
                labelChildList.requestFocus()
                journalListsClickListener.openKeyboard()
            }
            // The hint and plus icon take the list color; if parsing fails, both keep their
            // previous look.
            try {
                val color = Color.parseColor(list.color)
                labelChildList.setHintTextColor(color)
                labelAddList.setImageDrawable(changeDrawableColor(context, R.drawable.ic_plus, color!!))
            }catch (e: Exception){
                e.printStackTrace()
            }

            // On Enter or Done with non-empty text, this creates a new SWListItem under this list
            // and saves it through the listener, after marking this list as the selected add
            // target. It then clears the field but leaves it focused, so further items can be
            // typed. Empty text adds nothing.
            labelChildList.setOnEditorActionListener(object: TextView.OnEditorActionListener{
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if (keyEvent?.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        val itemText = labelChildList.getText().toString()
                        if (itemText.isNotEmpty()) {
                            journalListsClickListener.selectedAddItem(list)
                            val listItem = SWListItem()
                            listItem.listId = list.objectId
                            listItem.name = itemText
                            journalListsClickListener.saveListItem(listItem)
                            labelChildList.setText("")
                        }
                    }
                    return false
                }
            })

            labelChildList.onFocusChangeListener = object : View.OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus){
                        list.hasFocus = false
                    }
                }
            }
        }
    }

    interface OnClickListener {
        fun onClick(dataModel: DataModel)
    }
}
