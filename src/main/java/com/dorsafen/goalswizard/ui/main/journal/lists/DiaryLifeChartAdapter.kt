/*
 * Displays a list of mood meter entries, each holding a 0–10 score with start and end labels.
 * onCreateViewHolder inflates a row, and the view holder looks up that row's views once.
 * onBindViewHolder writes both labels and passes the score to viewBackgroundColor.
 * viewBackgroundColor picks a color for the score and hands it to setProgress, which moves a
 * guideline and tints a bar. A tap on any row goes to the single listener given at construction.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

// RecyclerView Adapter to show life chart entries
class DiaryLifeChartAdapter(
    private var data: List<Pair<Int, String>>,
    private var onClickListener: View.OnClickListener
) : RecyclerView.Adapter<DiaryLifeChartAdapter.DiaryLifeChartViewHolder>() {

    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the view to the list
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryLifeChartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.diary_rv_life_chart_item, parent, false)
        return DiaryLifeChartViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiaryLifeChartViewHolder, position: Int) {
        // item.first is the 0–10 score, item.second the start label and item.third the end label.
        val item = data[position]

        // set data to textViews
        holder.tvStart.text = item.second
        holder.tvPercent.text = (item.first * 10).toString()

        // start color background pattern order for layout
        viewBackgroundColor(
            holder.itemView.context,
            item.first,
            holder.viewColor,
            holder.guideLine
        )

        // setup OnClick Listener for item in RecyclerView
        holder.itemView.setOnClickListener(View.OnClickListener {
            onClickListener.onClick(it)
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // Set position guidelines in ConstraintLayout & view background color
    private fun viewBackgroundColor(
        context: Context,
        guidePercent: Int?,
        viewColor: View,
        guideLine: Guideline
    ) {
        when (guidePercent) {
            0 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.bittersweet)
            }
            1 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.salmon)
            }
            2 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.atomic_tangerine)
            }
            3 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.macaroni_cheese)
            }
            4 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.macaroni_and_cheese)
            }
            5 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.kournikova)
            }
            6 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.wild_rice)
            }
            7 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.deco)
            }
            8 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.deco_white)
            }
            9 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.celadon)
            }
            10 -> {
                setProgress(context, viewColor, guideLine, guidePercent, R.color.bermuda)
            }
            else -> {
                setProgress(context, viewColor, guideLine, 0, R.color.view_color)
            }
        }
    }

    // set data to View & Guideline
    private fun setProgress(
        context: Context,
        viewColor: View,
        guideLine: Guideline,
        position: Int,
        color: Int
    ) {
        guideLine.setGuidelinePercent(position.toFloat() / 10)
        viewColor.backgroundTintList = ContextCompat.getColorStateList(context, color)
    }

    // ViewHolder
    inner class DiaryLifeChartViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var tvStart: TextView = itemView.findViewById(R.id.tv_start)
        var tvPercent: TextView = itemView.findViewById(R.id.tv_life_chart_percent)
        var viewColor: View = itemView.findViewById(R.id.my_mood_view_color)
        var guideLine: Guideline = itemView.findViewById(R.id.guide_line_view)
    }
}
