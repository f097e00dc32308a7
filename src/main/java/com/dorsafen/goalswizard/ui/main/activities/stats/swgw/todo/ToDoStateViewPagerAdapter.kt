package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.activities.ActivityStatePagePosition
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityViewStateModel

class ToDoStateViewPagerAdapter(
        private var titles: ArrayList<String>,
        private var dataLastWeek: List<ActivityViewStateModel>,
        private var dataLastMonth: List<ActivityViewStateModel>,
        private var dataLastYear: List<ActivityViewStateModel>,
        private val itemClickListener: ToDoStateItemClickListener?) : RecyclerView.Adapter<ToDoStateViewPagerAdapter.ToDoStateViewHolder>() {

    private var recyclerViewsPrintList: MutableList<RecyclerView> = ArrayList()

    inner class ToDoStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.rv_todo_stats)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToDoStateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_to_do_stats, parent, false)
        // The list is filled with unattached placeholders, one per page, only when it does not
        // match the page count. An entry refers to a real page list once that page is bound.
        if (recyclerViewsPrintList.size != titles.size) {
            recyclerViewsPrintList = MutableList(titles.size) { RecyclerView(parent.context) }
        }
        return ToDoStateViewHolder(view)
    }

    override fun onBindViewHolder(holder: ToDoStateViewHolder, position: Int) {
        // A position outside the three ordinals leaves whatever adapter the holder already had,
        // yet its list is still recorded below.
        when (position) {
            ActivityStatePagePosition.Week.ordinal -> {
                holder.recyclerView.adapter = ToDoStatsAdapterSWGW(dataLastWeek, itemClickListener)
            }
            ActivityStatePagePosition.Month.ordinal -> {
                holder.recyclerView.adapter = ToDoStatsAdapterSWGW(dataLastMonth, itemClickListener)
            }
            ActivityStatePagePosition.Year.ordinal -> {
                // The year page gets a null listener, so tapping its rows does nothing.
                holder.recyclerView.adapter = ToDoStatsAdapterSWGW(dataLastYear, null)
            }
        }
        // Assumes position is below titles.size, the size of the list built in
        // onCreateViewHolder.
        recyclerViewsPrintList[position] = holder.recyclerView
    }

    override fun getItemCount() = titles.size

    fun setDataWeek(lastWeek: List<ActivityViewStateModel>?) {
        lastWeek?.let { list ->
            if (list != dataLastWeek) {
                this.dataLastWeek = list
                notifyItemChanged(ActivityStatePagePosition.Week.ordinal)
            }
        }
    }

    fun setDataMont(lastMonth: List<ActivityViewStateModel>?) {
        lastMonth?.let { list ->
            if (list != dataLastMonth) {
                this.dataLastMonth = list
                // Only the month page is rebound, and with it recyclerViewsPrintList[Month] is
                // replaced by the rebound holder's list.
                notifyItemChanged(ActivityStatePagePosition.Month.ordinal)
            }
        }
    }

    fun setDataYear(lastYear: List<ActivityViewStateModel>?) {
        lastYear?.let { list ->
            if (list != dataLastYear) {
                this.dataLastYear = list
                notifyItemChanged(ActivityStatePagePosition.Year.ordinal)
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException before any holder has been created, since the list is empty
     * then. Before a page is bound, it returns an unattached placeholder.
     */
    fun getRecyclerView(selectedTabPosition: Int): RecyclerView = recyclerViewsPrintList[selectedTabPosition]
}
