/*
 * Binds a list of notes into RecyclerView rows, each showing a category icon, description,
 * formatted date, sharing-status badge and tag chips, and builds a swipe controller that offers a
 * single delete action. onCreateViewHolder stores the parent's context in a lateinit field, which
 * binding, chip creation and the swipe menu all read later, so none of them may run before a view
 * holder exists. A row tap reports its bound position to the OnClickListener, and a badge tap
 * opens the share dialog with shareItemListener. The list is held by reference, so updateData
 * redraws whatever that list holds at the time it is called.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.SwipeMenuController
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat

class NotesAdapter(private val notes: List<Note>, private val onClickListener: OnClickListener, private var shareItemListener: ShareItemDialog.ShareItemClickListener, onSwipeMenuClickListener: (SwipeMenuController.MenuItem, Int) -> Unit) : RecyclerView.Adapter<NotesAdapter.ViewHolderNotes>() {
    /**
     * The controller is an inner class so its menu can read context; it must not build a menu
     * before the first view holder is created.
     */
    private val swipeController = SwipeController(onSwipeMenuClickListener)
    /**
     * Assigned in onCreateViewHolder; reading it before then throws.
     */
    private lateinit var context: Context
    /**
     * Rebinds every row without item animations, because no per-item change is reported.
     */
    fun updateData() {
        notifyDataSetChanged()
    }

    /**
     * Looks up the child views once per inflated row, so binds reuse them.
     */
    class ViewHolderNotes(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCategoryIcon: ImageView = itemView.findViewById(R.id.journal_note_cat_iv)
        val tvDate: TextView = itemView.findViewById(R.id.journal_note_date_tv)
        val tvDesc: TextView = itemView.findViewById(R.id.journal_note_desc_tv)
        val tvContainer: ChipGroup = itemView.findViewById(R.id.chg_tag)
        val noteItemStatus: TextView = itemView.findViewById(R.id.note_status)
        val groupHeader: ConstraintLayout = itemView.findViewById(R.id.groupHeader)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderNotes {
        // Each new holder overwrites this, so the context of the most recent parent is the one
        // used everywhere.
        this.context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_item_notes, parent, false)
        return ViewHolderNotes(itemView)
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    override fun onBindViewHolder(holder: ViewHolderNotes, position: Int) {
        val item = notes[position]
        // getIconId already maps a null category to the same fallback icon, so both branches give
        // the same result in that case.
        if (item.noteType != null) {
            holder.ivCategoryIcon.setImageResource(getIconId(item.noteType!!))
        } else {
            holder.ivCategoryIcon.setImageResource(R.drawable.ic_note_no_category)
        }
        holder.tvDesc.text = item.value

        bindNoteAccess(holder.noteItemStatus, item)

        // Only non-blank date strings are parsed. If parsing throws, the trace is printed and the
        // row keeps whatever date text it had.
        if (!item.date.isNullOrEmpty() && item.date!!.isNotBlank()) {
            try {
                val date = item.date!!.toDate()
                // The pattern gives the full weekday, a bar, the abbreviated month, the day of the
                // month and the four-digit year.
                holder.tvDate.text = date?.toStringFormat("EEEE | MMM d, yyyy")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The position is captured at bind time, so the listener receives the index this row had
        // at its last bind.
        holder.itemView.setOnClickListener {
            onClickListener.onClick(position)
        }

        // Tags are a comma-separated string, so "work,home" becomes two chips, "work" and "home".
        if (notes[position].tagsDisplayValue != ""){
            holder.tvContainer.visibility = View.VISIBLE
            val parts = notes[position].tagsDisplayValue?.split(",")
            // Clear tags left over from a recycled view
            if (holder.tvContainer.childCount > 0) {
                holder.tvContainer.removeAllViews()
            }
            createTextView(parts, holder.tvContainer)
        } else {
            // INVISIBLE keeps the chip area's space in the layout, unlike GONE.
            holder.tvContainer.visibility = View.INVISIBLE
        }

        // The header background depends on the build flavor, and only the ProductivityWizard
        // flavor gets the _pw drawable.
        if(ApplicationUtil.getFlavor() == Wizard.ApplicationType.ProductivityWizard.name)
            holder.groupHeader.setBackgroundResource(R.drawable.habit_below_background_corners_top_pw)
        else holder.groupHeader.setBackgroundResource(R.drawable.habit_below_background_corners_top)
    }

    /**
     * The first matching case wins. A read-only note shows the shared badge even when it would
     * also match the owner or collaborator checks.
     */
    private fun bindNoteAccess(noteItemStatus: TextView, item: Note) {
        when {
            item.isReadOnly()->{
                noteItemStatus.text = context.getString(R.string.shared)
                noteItemStatus.visibility = View.VISIBLE
                noteItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.mystic)
            }
            item.isOwner() && item.isSharedWithMe()->{
                noteItemStatus.text = context.getString(R.string.assigned)
                noteItemStatus.visibility = View.VISIBLE
                noteItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.scotch_mist)
            }
            item.isCollaborator()->{
                noteItemStatus.text = context.getString(R.string.collaborating)
                noteItemStatus.visibility = View.VISIBLE
                noteItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.mabel)
            }
            item.isSharedByMe()->{
                noteItemStatus.text = context.getString(R.string.owner)
                noteItemStatus.visibility = View.VISIBLE
                noteItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.mabel)
            }
            else ->
                noteItemStatus.visibility = View.GONE
        }
        // The click listener is set in every case, but a GONE badge cannot be tapped.
        noteItemStatus.setOnClickListener{
            OpenDialog.openShareItemDialog(item, shareItemListener)
        }

    }


    /**
     * Adds one styled TextView per tag to the ChipGroup. Callers must clear old children first,
     * because this method only appends.
     */
    private fun createTextView(parts: List<String>?, linearLayout: ChipGroup) {

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // All chips share this one params object. The 10 right margin and the padding below are
        // raw pixels, not dp.
        params.setMargins(0, 0, 10, 0)
        parts!!.forEach { part ->
            val textView = TextView(context)
            textView.layoutParams = params

            textView.alpha = 0.8f
            textView.background = ContextCompat.getDrawable(context, R.drawable.button_style_color)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
            textView.typeface = Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL)
            textView.textSize = 13f
            textView.setPadding(8, 2, 8, 2)
            textView.text = part

            linearLayout.addView(textView)
        }
    }

    interface OnClickListener {
        fun onClick(position: Int)
    }

    /**
     * Neither side floats and the left menu is empty. The right menu holds one red Delete item
     * with id 1, which is passed to the swipe callback.
     */
    inner class SwipeController(onClickListener: ((SwipeMenuController.MenuItem, Int) -> Unit)) : SwipeMenuController(onClickListener) {

        override fun isFloatingLeft(position: Int): Boolean = false
        override fun isFloatingRight(position: Int): Boolean = false

        override fun getLeftMenu(position: Int): List<MenuItem> = ArrayList()

        override fun getRightMenu(position: Int): List<MenuItem> {
            val list = ArrayList<MenuItem>()
            list.add(MenuItem(1, context.getString(R.string.delete), ContextCompat.getColor(context, R.color.red)))

            return list
        }

        /**
         * Only leftward swipes are allowed, and this holds for every position.
         */
        override fun getMovementFlagsForPosition(position: Int) = ItemTouchHelper.LEFT
    }
}

/** A note category's icon; any unrecognised strId, or no category, falls back to the no-category icon. */
fun getIconId(noteType: NoteType?): Int {
    return when (noteType?.strId) {
        "question" -> R.drawable.ic_questions
        "idea" -> R.drawable.ic_ideas
        "thank" -> R.drawable.ic_thanks
        "note" -> R.drawable.ic_note
        "concern" -> R.drawable.ic_concerns
        else -> R.drawable.ic_note_no_category
    }
}
