/*
 * Flattens a list of Section objects into one RecyclerView list, where each header row is followed
 * by its Note or Task rows, and lets the user edit each row in place. A text watcher writes each
 * edit straight back into the bound Note or Task. Focus loss, add-button taps and taps on
 * empty-section headers go to the listener. The shared focusedEditText field tracks which row's
 * editor has focus, so a row with id 0 can take focus and bullet-number handling runs only for the
 * tracked editor. The list stays empty until setSections supplies data.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.Task

class MorningThoughtsAdapter(private val listener: MorningThoughtsListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

    companion object {
        private const val VIEW_TYPE_SECTION = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    /**
     * Flat list built by setSections, with each Section followed by its items. It is null until
     * the first call, so getItemCount returns 0.
     */
    private var dataSet: List<Any>? = null
    /**
     * Editor that currently has focus, shared by all item rows. Each focus change in a row's
     * listener sets it to that editor on gain and to null on loss.
     */
    var focusedEditText: EditText? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SECTION -> {
                val view = inflater.inflate(
                    R.layout.list_item_morning_thoughts_section,
                    parent,
                    false
                )
                SectionViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_morning_thoughts, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        dataSet?.get(position)?.let {
            when (holder.itemViewType) {
                VIEW_TYPE_SECTION -> {
                    val sectionViewHolder = holder as SectionViewHolder
                    sectionViewHolder.bind(it as Section)
                }
                else -> {
                    val itemViewHolder = holder as ItemViewHolder
                    itemViewHolder.bind(it)
                }
            }
        }
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    /**
     * Any other type gets 0, and onCreateViewHolder then builds an item row through its else
     * branch.
     */
    override fun getItemViewType(position: Int): Int = when (dataSet?.getOrNull(position)) {
        is Section -> VIEW_TYPE_SECTION
        is Note -> VIEW_TYPE_ITEM
        is Task -> VIEW_TYPE_ITEM
        else -> 0
    }

    /**
     * Section rows and item rows share one id space. Sections use Section.id, Notes and Tasks use
     * objectId, and anything else gets 0.
     */
    override fun getItemId(position: Int): Long {
        return dataSet?.getOrNull(position)?.let { data ->
            when (data) {
                is Section -> data.id
                is Note -> data.objectId
                is Task -> data.objectId
                else -> 0
            }
        } ?: 0
    }

    inner class SectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        private val ivNamePlus: ImageView = itemView.findViewById<ImageView>(R.id.image_view_name_plus)
        private val nameContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.name_container)

        fun bind(section: Section) {
            tvTitle.text = section.title
            tvName.text = section.title
            // The coach mark is shown only for an empty section whose title equals the new_ideas
            // string.
            if (section.items.isEmpty() && tvTitle.text == itemView.context.getString(R.string.new_ideas)) {
                coachMark(ivNamePlus)
            }
            // An empty section hides its title and shows the tappable name container instead. That
            // container reports the section id through onSectionClickListener.
            tvTitle.visibility = if (section.items.isEmpty()) View.GONE else View.VISIBLE
            nameContainer.visibility = if (section.items.isEmpty()) View.VISIBLE else View.GONE
            nameContainer.setOnClickListener { listener.onSectionClickListener(section.id) }
        }
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val etName: EditText = itemView.findViewById<EditText>(R.id.et_name)
        private var textWatcher: TextWatcher? = null
        private val ivAddSection: ImageView = itemView.findViewById<ImageView>(R.id.add_section_iv)

        fun bind(data: Any) {
            // These defaults stay at 0 or empty when data is neither a Note nor a Task.
            var id: Long = 0
            var name: String = ""
            var addBtnText: String = ""
            var parentId: Long = 0
            when (data) {
                is Note -> {
                    name = data.value ?: ""
                    addBtnText = data.noteType?.nameForMorningThoughts ?: ""
                    id = data.objectId
                    parentId = data.noteTypeId ?: 0
                }
                is Task -> {
                    name = data.name ?: ""
                    addBtnText = itemView.context.getString(R.string.to_do_s)
                    id = data.objectId
                    // Long.MAX_VALUE marks a to-do task instead of a note type
                    parentId = Long.MAX_VALUE
                }
            }
            // The previous watcher must be removed first. Otherwise a recycled holder would keep
            // writing edits into the item it was bound to before.
            textWatcher?.let { etName.removeTextChangedListener(it) }
            textWatcher = getTextWatcher(data, parentId)
            etName.addTextChangedListener(textWatcher)
            // The next row tells whether this item is the last one in its section.
            val nextItem = dataSet?.getOrNull(adapterPosition + 1)
            // While the editor has focus, the old selection is restored after setText so a rebind
            // during typing keeps the caret in place. If the old range no longer fits the new
            // text, setSelection throws and the caret moves to the end instead.
            if (etName.hasFocus()) {
                val start = etName.selectionStart
                val end = etName.selectionEnd
                etName.setText(name)
                etName.setHint(addBtnText)
                try {
                    etName.setSelection(start, end)
                } catch (e: Exception) {
                    etName.setSelection(etName.length())
                }
            } else {
                etName.setText(name)
                etName.setHint(addBtnText)
            }
            when {
                (nextItem == null || nextItem is Section) -> {
                    // Only the last item of a section (the next row is a header or the list ends)
                    // shows the add button. It passes parentId, which is a note type id or
                    // Long.MAX_VALUE for tasks.
                    ivAddSection.apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            listener.onItemAddClickListener(
                                parentId = parentId,
                                id = id
                            )
                        }
                    }
                    if (etName.hint == itemView.context.getString(R.string.new_ideas)) {
                        coachMark(ivAddSection)
                    }
                }
                else -> ivAddSection.visibility = View.GONE
            }
            // Bullet-number setup and the focus-loss callback run only when this editor is the
            // tracked one or nothing is tracked. Focus events from other rows therefore do not
            // trigger them.
            etName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if ((focusedEditText == this.etName) || (focusedEditText == null)) {
                    KeyboardBulletNumber.initBulletNumber(
                        newEditText = etName,
                        hasFocus = hasFocus
                    )
                    if (!hasFocus) {
                        listener.onFocusChangeListener(
                            parentId = parentId,
                            id = id
                        )
                    }
                }
                focusedEditText = if (hasFocus) etName else null
                if (hasFocus) {
                    Utils.showKeyboard(etName.context)
                }
            }
            // A row whose id is 0 takes focus from whichever editor held it. The check against
            // focusedEditText keeps a rebind of that same row from clearing and re-requesting
            // focus.
            if ((id == 0L) && (focusedEditText != etName)) {
                focusedEditText?.clearFocus()
                focusedEditText = null
                etName.requestFocus()
            }
        }
    }

    /**
     * sectionId is the row's parentId. Long.MAX_VALUE makes the watcher write to Task.name, and
     * any other value writes to Note.value, so the cast only holds if bind passed a matching pair.
     */
    private fun getTextWatcher(data: Any, sectionId: Long): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (sectionId == Long.MAX_VALUE) {
                    (data as Task).name = s.toString()
                } else {
                    (data as Note).value = s.toString()
                }
            }
        }
    }

    /**
     * Rebuilds the flat list in section order. For example, sections A with items n1 and n2,
     * followed by an empty B, become [A, n1, n2, B]. The adapter calls notifyDataSetChanged only
     * when the new list differs from the old one by element equality.
     */
    fun setSections(newSections: List<Section>) {
        val oldDataSet = dataSet
        val newDataSet: MutableList<Any> = mutableListOf()
        newSections.forEach { section ->
            newDataSet.add(section)
            section.items.forEach { item ->
                newDataSet.add(item)
            }
        }

        if (oldDataSet != newDataSet) {
            dataSet = newDataSet
            notifyDataSetChanged()
        }
    }

    /**
     * Registers a coach mark for the given view with the add_an_idea text. Both the section plus
     * icon and the item add button use the MTF_RV_ITEM_PLUS position.
     */
    private fun coachMark(view: View) {
        CoachMarkController.coachMarkViewList(
            CoachMarkModel(
                view,
                view.context.getString(R.string.add_an_idea),
                ViewPosition.getViewPosition(ViewPosition.ViewName.MTF_RV_ITEM_PLUS.name),
                Page.PageNames.MorningThoughtsFragment,

            )
        )
    }

    /**
     * Only Note or Task rows with a positive objectId get the morning-thoughts swipe menu.
     * Headers, rows with objectId 0 or below, and out-of-range positions return 0.
     */
    override fun getMenuForPosition(position: Int): Int {
        return when (val data = dataSet?.getOrNull(position)) {
            is Note -> if ((data).objectId > 0) R.menu.swipe_menu_morning_thoughts else 0
            is Task -> if ((data).objectId > 0) R.menu.swipe_menu_morning_thoughts else 0
            else -> 0
        }
    }
}
