/*
 * Shows GoalProgress records in a RecyclerView as rows with an editable progress field. Unless
 * isFull makes every row an item, the first record is shown as a header, the last as a footer that
 * opens older records, and the rest as items. Each header or item holder owns a
 * ProgressTextWatcher; every bind moves it to the holder's position, so typing parses into a
 * Double and is written straight into that GoalProgress in values. The shared binding flag is
 * raised for the whole bind, so text set from stored progress is not written back.
 */
package com.dorsafen.goalswizard.ui.main.goals.myresults

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress

import kotlin.math.roundToLong

class GoalResultsAdapter(
    private val isFull: Boolean = false,
    private val showOlderRecords: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list; the watchers change its GoalProgress objects in place rather than replacing
     * them.
     */
    private var values: MutableList<GoalProgress> = mutableListOf()
    // True while a row is bound: the text a row is given then is the stored progress, not typing.
    private var binding = false

    private val viewTypeHeader = 1
    private val viewTypeItem = 2
    private val viewTypeFooter = 3

    /**
     * One instance per holder, so each field writes only to the record its holder was last bound
     * to.
     */
    inner class ProgressTextWatcher : TextWatcher {
        private var position = 0
        fun updatePosition(value: Int) {
            position = value
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Text that is empty or doesn't parse, including a cleared field, stores 0.0 as progress.
         * Text set while the row is bound stores nothing, so showing a row keeps its progress.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (binding) return
            // Uses the position from the holder's last bind; typing in a row that has not been
            // bound yet would use 0.
            val goalProgress = values[position]
            goalProgress.progress = s.toString().toDoubleOrNull() ?: 0.0
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Assigned in every branch of the when below, so it is set by the time it is returned.
        lateinit var viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // A new watcher for each holder, so two rows never share a position; the footer gets none.
        val progressTextWatcher = ProgressTextWatcher()
        when (viewType) {
            viewTypeHeader -> viewHolder = ViewHolderHeader(
                inflater.inflate(
                    R.layout.list_header_goal_result,
                    parent,
                    false
                ), progressTextWatcher
            )
            viewTypeFooter -> viewHolder = ViewHolderFooter(
                inflater.inflate(
                    R.layout.list_footer_goal_result, parent, false
                )
            )
            else -> viewHolder = ViewHolderItem(
                inflater.inflate(
                    R.layout.list_item_goal_result,
                    parent,
                    false
                ), progressTextWatcher
            )
        }
        return viewHolder
    }

    class ViewHolderHeader(itemView: View, val progressTextWatcher: ProgressTextWatcher) :
        RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<TextView>(R.id.item_header_goal_result_tv)
        val etValue = itemView.findViewById<EditText>(R.id.item_header_goal_result_et)
        val ivAdd = itemView.findViewById<ImageView>(R.id.item_header_goal_result_add_iv)

        init {
            // Registered once, at creation; rebinding only moves the watcher's position.
            etValue.addTextChangedListener(progressTextWatcher)
        }
    }

    class ViewHolderItem(itemView: View, val progressTextWatcher: ProgressTextWatcher) :
        RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<TextView>(R.id.item_goal_result_tv)
        /**
         * A TextView here, unlike the header's EditText, so bind clears it by setting empty text.
         */
        val etValue = itemView.findViewById<TextView>(R.id.item_goal_result_et)
        val ivAdd = itemView.findViewById<ImageView>(R.id.item_goal_result_add_iv)


        init {
            etValue.addTextChangedListener(progressTextWatcher)
        }
    }

    class ViewHolderFooter(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = values.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read for every view type, so in non-full mode the footer stands for the last record, and
        // that record gets no editable row.
        val goalProgress = values[position]
        binding = true
        when (holder.itemViewType) {
            viewTypeHeader -> {
                val header = holder as ViewHolderHeader
                // The position is set before setText below. setText fires onTextChanged, which
                // ignores it while binding; later typing is written into values[position].
                header.progressTextWatcher.updatePosition(position)
                // The first row says today whatever its stored date; if appContext is null the
                // label is null.
                header.tvDate.text =
                    if (position == 0)
                        ApplicationUtil.appContext?.getString(R.string.today)
                    else goalProgress.date
                // Progress of zero or below shows an empty field and the add icon instead of a
                // number.
                if (goalProgress.progress > 0) {
                    val tempProgress = progressToString(goalProgress.progress)
                    // Only the single rounded decimal digit decides: 2.5 gives "2.5", which is
                    // kept, while 2.96 gives "3.0", so roundToLong shows "3".
                    if (tempProgress.substringAfter(".", "").toLong() > 0) {
                        header.etValue.setText(tempProgress)
                    } else {
                        header.etValue.setText(goalProgress.progress.roundToLong().toString())
                    }
                    header.ivAdd.visibility = View.GONE
                } else {
                    // Clearing the field also runs the watcher, which ignores it while binding.
                    header.etValue.text.clear()
                    header.ivAdd.visibility = View.VISIBLE
                }

                // Replaced on every bind, so a recycled holder's listener always refers to its own
                // views; the add icon returns only if the field is left empty.
                header.etValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        header.ivAdd.visibility = View.GONE
                    } else {
                        if (header.etValue.text.isEmpty()) header.ivAdd.visibility = View.VISIBLE
                    }
                }
            }
            viewTypeItem -> {
                val item = holder as ViewHolderItem
                item.progressTextWatcher.updatePosition(position)
                item.tvDate.text =
                    if (position == 0) ApplicationUtil.appContext?.getString(R.string.today)
                    else goalProgress.date?.toDate()?.toStringFormat("EEEE - MMM dd, yyyy")
                if (goalProgress.progress > 0) {
                    val tempProgress = progressToString(goalProgress.progress)
                    if (tempProgress.substringAfter(".", "").toLong() > 0) {
                        item.etValue.setText(tempProgress)
                    } else {
                        item.etValue.setText(goalProgress.progress.roundToLong().toString())
                    }
                    item.ivAdd.visibility = View.GONE
                } else {
                    item.etValue.text = ""
                    item.ivAdd.visibility = View.VISIBLE
                }

                item.etValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        item.ivAdd.visibility = View.GONE
                    } else {
                        if (item.etValue.text.isEmpty())
                            item.ivAdd.visibility = View.VISIBLE
                    }
                }
            }
            viewTypeFooter -> {
                // The footer hides once there are more than nine records: 10 hides it, 9 shows it.
                if (values.size > 9)  holder.itemView.visibility = View.GONE else holder.itemView.visibility = View.VISIBLE
                holder.itemView.setOnClickListener(showOlderRecords)

            }

        }
        // Cleared after all setText calls, so from here on the watchers store what the user types.
        binding = false
    }

    // Formats with one decimal digit and normalises a locale comma separator to a dot
    private fun progressToString(progress: Double): String {
        // "%.1f" follows the default locale, so 2.5 may come out as "2,5"; the comma is turned
        // into a dot.
        return java.lang.String.format("%.1f", progress).run {
            return when {
                contains(",") -> {
                    replace(",", ".")
                }
                else -> this
            }
        }
    }

    /**
     * isFull is checked first, so a full list has no header or footer. With five records and
     * isFull false: 0 is the header, 1 to 3 are items, 4 is the footer. With one record, header
     * wins over footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isFull -> viewTypeItem
            position == 0 -> viewTypeHeader
            position == values.lastIndex -> viewTypeFooter
            else -> viewTypeItem
        }
    }

    /**
     * Appends to what is already held; call updateData first to replace the list.
     */
    fun setData(goalProgressList: List<GoalProgress>) {
        values.addAll(goalProgressList)
        notifyDataSetChanged()
    }

    fun updateData() {
        // Skips the notify on an empty list; the size is kept before clear() because the removal
        // range needs it.
        if (values.size > 0) {
            val oldSize = values.size
            values.clear()
            notifyItemRangeRemoved(0, oldSize)
        }
    }


}
