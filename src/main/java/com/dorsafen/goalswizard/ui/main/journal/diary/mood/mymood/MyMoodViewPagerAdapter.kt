package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

class MyMoodViewPagerAdapter(
    private var titles: ArrayList<String>,
    private var lastWeek: List<Triple<List<Pair<String, Int>>, String, String>>,
    private var lastMonth: List<Triple<List<Pair<String, Int>>, String, String>>,
    private var lastYear: List<Triple<List<Pair<String, Int>>, String, String>>,
    private var freeAccount: Boolean
) : RecyclerView.Adapter<MyMoodViewPagerAdapter.MyMoodViewHolder>() {

    inner class MyMoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val myMoodRV: RecyclerView = itemView.findViewById(R.id.my_mood_rv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyMoodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.my_mood_view_pager_item, parent, false
        )
        return MyMoodViewHolder(view)
    }

    /**
     * Pages are picked by comparing the title with localized strings, so the titles
     * must come from the same resources. An unmatched title leaves the inner list's previous
     * adapter in place.
     */
    override fun onBindViewHolder(holder: MyMoodViewHolder, position: Int) {
        val item = titles[position]
        when (item) {
            holder.itemView.context.getString(R.string.last_week) ->
                holder.myMoodRV.adapter = MyMoodLastWeekRVAdapter(lastWeek)

            // Free accounts get the weekly chart on the month and year pages too.
            holder.itemView.context.getString(R.string.last_month) ->
                if (freeAccount) { holder.myMoodRV.adapter = MyMoodLastWeekRVAdapter(lastWeek) }
                else { holder.myMoodRV.adapter = MyMoodLastMonthRVAdapter(lastMonth) }

            holder.itemView.context.getString(R.string.last_year) ->
                if (freeAccount) { holder.myMoodRV.adapter = MyMoodLastWeekRVAdapter(lastWeek) }
                else { holder.myMoodRV.adapter = MyMoodLastYearRVAdapter(lastYear) }
        }

    }

    override fun getItemCount() = titles.size

    /**
     * Positions 0, 1 and 2 assume titles holds week, month and year in that order. The rebind
     * gives that page a new inner adapter.
     */
    fun setData(data: Pair<MyMoodType, List<Triple<List<Pair<String, Int>>, String, String>>>) {
        when (data.first) {
            MyMoodType.Week -> { lastWeek = data.second; notifyItemChanged(0) }
            MyMoodType.Month -> { lastMonth = data.second; notifyItemChanged(1) }
            MyMoodType.Year -> { lastYear = data.second; notifyItemChanged(2) }
        }
    }
}
