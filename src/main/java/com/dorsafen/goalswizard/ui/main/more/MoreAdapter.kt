/*
 * Shows a vertical list of sections, each with a heading and its own nested vertical list of rows
 * drawn by a MoreItemAdapter. setMoreData stores the sections and the click listener but calls no
 * notify method, so rows reflect a new list only once the RecyclerView binds again.
 */
package com.dorsafen.goalswizard.ui.main.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.wizard.database.models.More

class MoreAdapter(private val context: Context) :
    RecyclerView.Adapter<MoreAdapter.MoreHolder>() {

    private var moreList: List<More>? = null
    private var moreItemAdapter: MoreItemAdapter? = null
    private var listener : OnItemClickListener? = null

    fun setMoreData(moreList: List<More>, listener: OnItemClickListener){
        this.moreList = moreList
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreHolder {
        return MoreHolder(
            LayoutInflater.from(this.context).inflate(R.layout.list_item_more, parent, false)
        )
    }

    /**
     * Reports zero rows until setMoreData has supplied a list.
     */
    override fun getItemCount(): Int = moreList?.size ?: 0

    override fun onBindViewHolder(holder: MoreHolder, position: Int) {
        val section = moreList?.getOrNull(position)
        val itemList: RecyclerView = holder.moreItemList
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Needs a section at this position with a non-null name, because the !! throws otherwise.
        holder.name.text = section?.name!!
        // With no listener set, this yields null and the nested list gets no adapter. The field is
        // overwritten on every bind, so it holds only the last bound section's adapter.
        moreItemAdapter = listener?.let {
            MoreItemAdapter(context, section.items, section.advanceItems, it)
        }
        itemList.layoutManager = layoutManager
        // Leaves scrolling to the outer list, so the inner rows move with their section.
        itemList.isNestedScrollingEnabled = false
        itemList.adapter = moreItemAdapter
    }

    inner class MoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.list_item_more_tv)
        var moreItemList: RecyclerView = itemView.findViewById(R.id.list_item_more_rv)
    }
}
