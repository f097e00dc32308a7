/*
 * Draws one mood chart per row of a RecyclerView. Each row takes a triple of a score list and two
 * captions. onCreateViewHolder inflates the row layout, and onBindViewHolder passes the position
 * to the holder, which reads the adapter's data list directly. For each score, initViews picks the
 * bar above or below a midline at 5. setViewHeight and setViewBackground then size and colour that
 * bar from the same value. Every score list must hold at least thirteen entries, because binding
 * reads indexes 0 through 12 without checks.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

/**
 * In each element, the first part is the ordered score list, the second fills the bottom caption
 * and the third fills the top caption.
 */
class MyMoodLastYearRVAdapter(private var data: List<Triple<List<Pair<String, Int>>, String, String>>) : RecyclerView.Adapter<MyMoodLastYearRVAdapter.LastYearViewHolder>() {

    /**
     * Declared inner so that onBind can index the adapter's data list by position.
     */
    inner class LastYearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topTv: TextView = itemView.findViewById(R.id.top_tv)
        private val bottomTv: TextView = itemView.findViewById(R.id.bottom_tv)
        /**
         * The five labels show every third entry of the score list, so they read the strings of
         * entries 0, 3, 6, 9 and 12.
         */
        private val month1: TextView = itemView.findViewById(R.id.my_mood_month1)
        private val month2: TextView = itemView.findViewById(R.id.my_mood_month2)
        private val month3: TextView = itemView.findViewById(R.id.my_mood_month3)
        private val month4: TextView = itemView.findViewById(R.id.my_mood_month4)
        private val month5: TextView = itemView.findViewById(R.id.my_mood_month5)
        /**
         * The top and bottom views form twelve pairs, one for each score entry from 1 to 12; entry
         * 0 supplies only a label.
         */
        private val viewTop1: View = itemView.findViewById(R.id.my_mood_view_top1)
        private val viewTop2: View = itemView.findViewById(R.id.my_mood_view_top2)
        private val viewTop3: View = itemView.findViewById(R.id.my_mood_view_top3)
        private val viewTop4: View = itemView.findViewById(R.id.my_mood_view_top4)
        private val viewTop5: View = itemView.findViewById(R.id.my_mood_view_top5)
        private val viewTop6: View = itemView.findViewById(R.id.my_mood_view_top6)
        private val viewTop7: View = itemView.findViewById(R.id.my_mood_view_top7)
        private val viewTop8: View = itemView.findViewById(R.id.my_mood_view_top8)
        private val viewTop9: View = itemView.findViewById(R.id.my_mood_view_top9)
        private val viewTop10: View = itemView.findViewById(R.id.my_mood_view_top10)
        private val viewTop11: View = itemView.findViewById(R.id.my_mood_view_top11)
        private val viewTop12: View = itemView.findViewById(R.id.my_mood_view_top12)
        private val viewBottom1: View = itemView.findViewById(R.id.my_mood_view_bottom1)
        private val viewBottom2: View = itemView.findViewById(R.id.my_mood_view_bottom2)
        private val viewBottom3: View = itemView.findViewById(R.id.my_mood_view_bottom3)
        private val viewBottom4: View = itemView.findViewById(R.id.my_mood_view_bottom4)
        private val viewBottom5: View = itemView.findViewById(R.id.my_mood_view_bottom5)
        private val viewBottom6: View = itemView.findViewById(R.id.my_mood_view_bottom6)
        private val viewBottom7: View = itemView.findViewById(R.id.my_mood_view_bottom7)
        private val viewBottom8: View = itemView.findViewById(R.id.my_mood_view_bottom8)
        private val viewBottom9: View = itemView.findViewById(R.id.my_mood_view_bottom9)
        private val viewBottom10: View = itemView.findViewById(R.id.my_mood_view_bottom10)
        private val viewBottom11: View = itemView.findViewById(R.id.my_mood_view_bottom11)
        private val viewBottom12: View = itemView.findViewById(R.id.my_mood_view_bottom12)

        /**
         * The triple's third value fills the top text and its second value fills the bottom text.
         */
        fun onBind(position: Int) {
            val item = data[position]
            topTv.text = item.third
            bottomTv.text = item.second
            month1.text = item.first[0].first
            month2.text = item.first[3].first
            month3.text = item.first[6].first
            month4.text = item.first[9].first
            month5.text = item.first[12].first
            // Pair n draws entry n, so entries 3, 6, 9 and 12 both label the axis and draw a bar,
            // while entry 0's score is never drawn.
            initViews(viewTop1, viewBottom1, item.first[1].second)
            initViews(viewTop2, viewBottom2, item.first[2].second)
            initViews(viewTop3, viewBottom3, item.first[3].second)
            initViews(viewTop4, viewBottom4, item.first[4].second)
            initViews(viewTop5, viewBottom5, item.first[5].second)
            initViews(viewTop6, viewBottom6, item.first[6].second)
            initViews(viewTop7, viewBottom7, item.first[7].second)
            initViews(viewTop8, viewBottom8, item.first[8].second)
            initViews(viewTop9, viewBottom9, item.first[9].second)
            initViews(viewTop10, viewBottom10, item.first[10].second)
            initViews(viewTop11, viewBottom11, item.first[11].second)
            initViews(viewTop12, viewBottom12, item.first[12].second)
        }

        /**
         * Both visibilities are set on every call because holders are recycled, and a row bound
         * earlier could otherwise keep a bar from another value. INVISIBLE keeps the hidden bar's
         * space, so the columns stay aligned. Example: 7 shows only the top bar, 2 shows only the
         * bottom bar and 5 shows neither.
         */
        private fun initViews(viewTop: View, viewBottom: View, value: Int) {
            if (value < 5) {
                viewTop.visibility = View.INVISIBLE
                viewBottom.visibility = View.VISIBLE
                viewBottomBackground(viewBottom.context, viewBottom, value)
            } else if (value > 5) {
                viewTop.visibility = View.VISIBLE
                viewBottom.visibility = View.INVISIBLE
                viewTopBackground(viewTop.context, viewTop, value)
            } else {
                viewTop.visibility = View.INVISIBLE
                viewBottom.visibility = View.INVISIBLE
            }
        }

        /**
         * This helper and viewTopBackground run the same two steps; only the bar they are given
         * differs.
         */
        private fun viewBottomBackground(context: Context, viewBottom: View, value: Int) {
            setViewHeight(context, viewBottom, value)
            setViewBackground(context, viewBottom, value)
        }

        private fun viewTopBackground(context: Context, viewTop: View, value: Int) {
            setViewHeight(context, viewTop, value)
            setViewBackground(context, viewTop, value)
        }

        /**
         * Height depends on the distance from 5. A distance of 1 (4 or 6) uses height1 and a
         * distance of 5 (0 or 10) uses height5, so matching values above and below the midline get
         * equal bars. Any value outside 0..10 gets height 0, which leaves the bar visible but
         * empty.
         */
        private fun setViewHeight(context: Context, view: View, value: Int) {
            val params = view.layoutParams
            when (value) {
                0 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height5)
                1 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height4)
                2 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height3)
                3 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height2)
                4 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height1)
                6 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height1)
                7 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height2)
                8 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height3)
                9 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height4)
                10 -> params.height = context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height5)
                else -> params.height = 0
            }
            // Assigning the params back makes the view request a layout with the new height;
            // changing the object alone does not.
            view.layoutParams = params
        }

        /**
         * Unlike the height, each value from 0 to 10 has its own gradient, so 4 and 6 share a
         * height but differ in colour. Out-of-range values fall back to the 5 gradient.
         */
        private fun setViewBackground(context: Context, view: View, value: Int) {
            view.background = when (value) {
                0 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_0_gradient)
                1 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_1_gradient)
                2 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_2_gradient)
                3 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_3_gradient)
                4 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_4_gradient)
                5 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_5_gradient)
                6 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_6_gradient)
                7 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_7_gradient)
                8 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_8_gradient)
                9 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_9_gradient)
                10 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_10_gradient)
                else -> ContextCompat.getDrawable(context, R.drawable.mood_meter_5_gradient)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastYearViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_mood_last_year_rv_item, parent, false)
        return LastYearViewHolder(view)
    }

    /**
     * Binding is handed entirely to the holder, which looks the item up by position.
     */
    override fun onBindViewHolder(holder: LastYearViewHolder, position: Int) {
        holder.onBind(position)
    }

    /**
     * Each data element becomes exactly one chart row.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
