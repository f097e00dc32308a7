package com.dorsafen.goalswizard.ui.main

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import java.util.Collections

abstract class GroupAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {

    data class Group (
            val isShowDivider: Boolean = true,
            @DrawableRes val iconId: Int? = null,
            val title: CharSequence? = null,
            @ColorRes val titleColor: Int = R.color.bali_hai,
            val isFooter: Boolean = false,
            val isExtendable: Boolean = false,
            var isExtended: Boolean = true,
            val isPlusAvailable: Boolean = false,
            val subTitle: String = "",
            val dayPart: Boolean = false
    )

    private var groupDataSet: Map<*, List<Any>>? = null
    /**
     * Each entry is (item, owning group index), or (group key, -1) for a header or footer row. It
     * is rebuilt on every setDataSet or updateNormalizedData call.
     */
    private var normalizedDataSet: List<Pair<Any, Int>>? = null

    /**
     * The map is copied to a list on every call, so indexes follow the map's iteration order. An
     * out-of-range index gives null.
     */
    fun getPair(groupPosition: Int) = groupDataSet?.toList()?.getOrNull(groupPosition)

    fun getPairFromRealPosition(position: Int): kotlin.Pair<Any?, List<Any>>? {
        val realPair = getRealPositions(position)
        return when (realPair) {
            null -> null
            else -> getPair(realPair.first)
        }
    }

    fun getGroup(groupPosition: Int) = getPair(groupPosition)?.first

    fun getChild(groupPosition: Int, childPosition: Int) = getPair(groupPosition)?.second?.getOrNull(childPosition)

    // Maps an adapter position to (group position, child position); child is -1 for a group header, -2 for a footer
    protected fun getRealPositions(position: Int): Pair<Int, Int>? {
        return when (val pair = normalizedDataSet?.getOrNull(position)){
            null -> null
            else -> {
                // The child index is found with indexOf, so equal children in one group all
                // resolve to the first match.
                if (pair.second > -1) {
                    Pair(
                            pair.second,
                            getPair(pair.second)?.second?.indexOf(pair.first) ?: -1
                    )
                } else {
                    val i = groupDataSet?.keys?.indexOf(pair.first) ?: -1
                    if (i > -1) when (pair.first) {
                        is Group -> when((pair.first as Group).isFooter) {
                            // A footer is a Group key with isFooter set. Its row reports child -2
                            // instead of the header's -1.
                            true -> Pair(i, -2)
                            false -> Pair(i, -1)
                        }
                        else -> Pair(i, -1)
                    }
                    else null
                }
            }
        }
    }

    fun getObject(position: Int) = normalizedDataSet?.getOrNull(position)?.first

    fun <T> getObjectForPosition(position: Int): T? {
        // T is erased, so this cast is unchecked. A wrong T fails later at the caller's use site.
        return getObject(position) as? T
    }

    abstract fun getGroupViewType(groupPosition: Int): Int

    abstract fun getChildViewType(groupPosition: Int, childPosition: Int): Int

    abstract fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int)

    abstract fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int)

    /**
     * Subclass group and child view types must differ from 100, or those rows would be treated as
     * footers.
     */
    val viewTypeFooter = 100

    private fun getFooterViewType() = viewTypeFooter

    open fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        // This assumes a footer key that is a Group and a GroupViewHolder holder. Anything else
        // throws ClassCastException.
        val group = getGroup(groupPosition) as Group
        (holder as GroupViewHolder).bind(group)
    }

    /**
     * This must be set before a drag ends while data is present. Otherwise onRowClear throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataPositionChangedListener:(Map<*, List<Any>>) -> Unit
    fun dataPosChangedListener(listener: (Map<*, List<Any>>) -> Unit) {
        dataPositionChangedListener = listener
    }

    fun setDataSet(groupDataSet: Map<*, List<Any>>) {
        this.groupDataSet = groupDataSet
        initNormalizedDataSet()
    }

    /**
     * Call this after toggling a Group's isExtended so its children are added or removed.
     */
    fun updateNormalizedData() {
        initNormalizedDataSet()
    }

    private fun initNormalizedDataSet() {
        groupDataSet?.apply {
            val list = mutableListOf<Pair<Any, Int>>()
            if (isEmpty())
                CoachMarkController.rvGroupAdapterEmptyItems()
            // Builds one row per header and child. A null key adds no header row, and a collapsed
            // Group keeps its header but hides its children. Example: {A: [x, y], B (collapsed):
            // [z]} gives [A(-1), x(0), y(0), B(-1)], so 4 rows.
            toList().forEachIndexed { parentI, pair ->
                pair.first?.let {
                    list.add(Pair(it, -1))
                }
                when (pair.first) {
                    is Group -> {
                        if ((pair.first as Group).isExtended) {
                            pair.second.forEach {
                                list.add(Pair(it, parentI))
                            }
                        }
                    }
                    else ->
                        pair.second.forEach {
                            list.add(Pair(it, parentI))
                        }
                }
            }
            normalizedDataSet = list.toList()
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = normalizedDataSet?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getRealPositions(position)?.let { (groupPosition, childPosition) ->
            when {
                groupPosition>-1 && childPosition>-1 -> onBindChildViewHolder(holder, groupPosition, childPosition)
                groupPosition>-1 -> {
                    when(childPosition) {
                        -2 -> onBindFooterViewHolder(holder, groupPosition)
                        else -> onBindGroupViewHolder(holder, groupPosition)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val pair = getRealPositions(position)) {
            // Positions that cannot be resolved fall back to view type 0.
            null -> 0
            else -> {
                val groupPosition = pair.first
                val childPosition = pair.second
                when {
                    groupPosition>-1 && childPosition>-1 -> getChildViewType(groupPosition, childPosition)
                    groupPosition>-1 -> when(childPosition) {
                        -2 -> getFooterViewType()
                        else -> getGroupViewType(groupPosition)
                    }
                    else -> 0
                }
            }
        }
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dividerTop: View = itemView.findViewById(R.id.divider_top)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(group: Group) {
            when (group.isShowDivider) {
                true -> dividerTop.visibility = View.VISIBLE
                false -> dividerTop.visibility = View.GONE
            }
            if (group.title != null) {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = group.title
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(group.iconId ?: 0, 0, 0, 0)
            } else {
                tvTitle.visibility = View.GONE
            }
        }
    }
    override fun onRowMoved(fromPosition: Int, toPosition: Int){
        getPairFromRealPosition(fromPosition)
                .apply {
                    Log.i("positions", "${getRealPositions(fromPosition)?.second}, ${getRealPositions(toPosition)?.second}")
                    // Swaps the group's child list first, then the flat row list, so later
                    // getRealPositions lookups agree with the new order. A child index that cannot
                    // be resolved falls back to 0.
                    Collections.swap(this?.second, getRealPositions(fromPosition)?.second ?: 0, getRealPositions(toPosition)?.second ?: 0)
                    Collections.swap(normalizedDataSet, fromPosition, toPosition)
                }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder?) {
    }
    /**
     * Reports the whole reordered map once, after the drag is released.
     */
    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder?) {
        groupDataSet?.let {
            dataPositionChangedListener(it)
        }
    }
}
