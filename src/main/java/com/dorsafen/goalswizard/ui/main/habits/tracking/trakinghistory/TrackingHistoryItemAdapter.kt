/*
 * Binds a list of TrackingHistoryItemModel rows into history bars, each showing its date text, a
 * container whose height is the item's percent, and one of three gradients chosen by that percent.
 * The constructor's type picks the layout mode. Mode 1 keeps every row at itemWidth and moves a
 * text guideline by whether neighboring dates are digits-only. Mode 2 widens dated rows and
 * narrows empty rows next to a dated one. Because onBind reads neighbors at position ±1 from the
 * shared data list, setData refreshes every row at once.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models.TrackingHistoryItemModel

/**
 * itemWidth is assigned straight to layoutParams.width, so it is read in pixels; type 1 and 2 pick
 * special layouts, and any other value gives plain itemWidth rows.
 */
class TrackingHistoryItemAdapter(val itemWidth: Int, val type: Int) :
    RecyclerView.Adapter<TrackingHistoryItemAdapter.TrackingHistoryItemViewHolder>() {

    inner class TrackingHistoryItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val dayTextView: TextView = itemView.findViewById(R.id.tracking_history_day)
        private val view: View = itemView.findViewById(R.id.tracking_history_view)
        private val underView: View = itemView.findViewById(R.id.tracking_history_under_view)
        private val percentContainer: ConstraintLayout = itemView.findViewById(R.id.percent_container)
        private val itemMainContainer: ConstraintLayout = itemView.findViewById(R.id.tracking_history_item_main_container)
        private val viewGuideLine: Guideline = itemView.findViewById(R.id.view_guide_line)
        private val guideLineMonthText: Guideline = itemView.findViewById(R.id.guide_line_month_text)

        fun onBind(position: Int) {

            val itemData = data[position]

            dayTextView.visibility = View.VISIBLE
            dayTextView.text = itemData.date

            // Any exception thrown while sizing or placing guidelines falls back to a plain
            // itemWidth row.
            try {
                when(type) {
                    1 -> {
                        itemMainContainer.layoutParams.width = itemWidth

                        // Leaving this block skips the remaining month text placements
                        run monthText@{
                            if(itemData.date.isNotEmpty()) {
                                // Covers the first dated row of a run (at index 0 or after an
                                // empty date) that is not last and has a dated successor; for
                                // example, "ab" followed by a non-digit "cd" gets 0.52.
                                if((position == 0 || data[position - 1].date.isEmpty()) && position != data.lastIndex &&
                                    data[position + 1].date.isNotEmpty()) {

                                    if(!checkTextDigits(data[position + 1].date)) {
                                        guideLineMonthText.setGuidelinePercent(0.52f)
                                        // Returning here skips the two later checks, so only one
                                        // guideline percent is set per bind.
                                        return@monthText
                                    }
                                }

                                // A non-digit date after a non-digit date gets 0.26, but only when
                                // it is last or followed by a digits-only date.
                                if(!checkTextDigits(itemData.date) && position != 0 && !checkTextDigits(data[position - 1].date)) {
                                    if(position == data.lastIndex) {
                                        guideLineMonthText.setGuidelinePercent(0.26f)
                                        return@monthText
                                    }

                                    if(checkTextDigits(data[position + 1].date)) {
                                        guideLineMonthText.setGuidelinePercent(0.26f)
                                        return@monthText
                                    }
                                }

                                // A digits-only date after a non-digit date gets 0.6 when it ends
                                // the list or the next date is also digits-only.
                                if(checkTextDigits(itemData.date) && position != 0 && !checkTextDigits(data[position - 1].date)) {
                                    if(position == data.lastIndex || checkTextDigits(data[position + 1].date)) {
                                        guideLineMonthText.setGuidelinePercent(0.6f)
                                    }
                                }
                            }
                        }
                    }
                    2 -> {
                        if(itemData.date.isNotEmpty()) {
                            // With itemWidth 100, a dated row becomes 150 pixels wide.
                            itemMainContainer.layoutParams.width = (itemWidth * 1.5).toInt()
                        } else {
                            // Empty rows at either end of the list keep full width, which also
                            // avoids reading outside the list at position ±1.
                            if(position == 0 || position == data.lastIndex) {
                                itemMainContainer.layoutParams.width = itemWidth
                            } else if(data[position - 1].date.isNotEmpty() || data[position + 1].date.isNotEmpty()) {
                                // If both neighbors are dated, the previous one wins and the
                                // guideline goes to 0.25. Either way the row shrinks to 75% width,
                                // truncated by toInt (101 gives 75).
                                if(data[position - 1].date.isNotEmpty()) {
                                    viewGuideLine.setGuidelinePercent(0.25f)
                                    itemMainContainer.layoutParams.width = (itemWidth * 0.75).toInt()
                                } else {
                                    viewGuideLine.setGuidelinePercent(0.75f)
                                    itemMainContainer.layoutParams.width = (itemWidth * 0.75).toInt()
                                }
                            } else {
                                itemMainContainer.layoutParams.width = itemWidth
                            }
                        }
                    }
                    else -> {
                        itemMainContainer.layoutParams.width = itemWidth
                    }
                }
            } catch (e: Exception) {
                itemMainContainer.layoutParams.width = itemWidth
            }

            // The percent is used as a fraction of 0–1, both for the height and for the 0.33/0.67
            // gradient thresholds.
            val percent = itemData.percent.toFloat()

            setViewHeight(percentContainer, percent)
            setViewBackground(view, percent)

            // The under view is hidden only in mode 1 and shown in all other modes.
            underView.visibility = if(type == 1) View.GONE else View.VISIBLE
        }

    }

    /**
     * Starts empty and is only ever replaced as a whole by setData, never mutated in place.
     */
    private var data: List<TrackingHistoryItemModel> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackingHistoryItemViewHolder {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.tracking_history_item_view,
            parent, false
        )

        return TrackingHistoryItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TrackingHistoryItemViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<TrackingHistoryItemModel>) {
        // Lists are compared with equals, so an equal list causes no redraw. A full refresh is
        // used because each row's width depends on its neighbors.
        if(data != newData) {
            data = newData
            notifyDataSetChanged()
        }
    }

    /**
     * Reports false instead of throwing if the digit check fails.
     */
    private fun checkTextDigits(data: String): Boolean {
        return try {
            TextUtils.isDigitsOnly(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun setViewBackground(view: View, percent: Float) {
        // Thresholds are strict: 0.9 gives gradient 3, exactly 0.67 gives gradient 2, and 0.33 or
        // below gives gradient 1.
        view.background = ContextCompat.getDrawable(view.context, when {
            percent > 0.67F -> {
                R.drawable.tracking_history_3_gradient
            }
            percent > 0.33F -> {
                R.drawable.tracking_history_2_gradient
            }
            else -> {
                R.drawable.tracking_history_1_gradient
            }
        })
    }

    private fun setViewHeight(percentContainer: ConstraintLayout, percent: Float) {
        // This cast assumes percentContainer sits inside a ConstraintLayout; otherwise it throws.
        val constraintLayoutParams: ConstraintLayout.LayoutParams =
            percentContainer.layoutParams as ConstraintLayout.LayoutParams

        constraintLayoutParams.matchConstraintPercentHeight = percent
        // Changing the params in place does not re-measure the view, so the layout pass is
        // requested here.
        percentContainer.requestLayout()
    }
}
