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

// RecyclerView Adapter to show mood meter entries
class DiaryMoodMeterAdapter(
    private var data: List<Triple<Int, String, String>>,
    private var onClickListener: View.OnClickListener
) : RecyclerView.Adapter<DiaryMoodMeterAdapter.DiaryMoodMeterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryMoodMeterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.diary_rv_mood_meter_item, parent, false)
        return DiaryMoodMeterViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiaryMoodMeterViewHolder, position: Int) {
        val item = data[position]

        // set data to textViews
        holder.tvStart.text = item.second
        // Only the labels are shown as text here; the score is shown only through the bar's length
        // and color.
        holder.tvEnd.text = item.third

        // start color background pattern order for layout
        viewBackgroundColor(
            holder.itemView.context,
            item.first,
            holder.viewColor,
            holder.guideLine
        )

        // setup OnClick Listener for item in RecyclerView
        holder.itemView.setOnClickListener(View.OnClickListener {
            // The shared listener receives the tapped row's view, not its position. Setting it
            // again on each bind replaces the listener left from the row's earlier use.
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
        // Each score from 0 to 10 maps to its own color and sets the guideline at score/10. Any
        // other value, null included, falls to the else branch.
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
                // A score outside 0–10, such as 11 or -3, puts the guideline at 0 with the default
                // view_color, so the row shows no filled bar.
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
        // The Int is converted to Float before dividing, which avoids integer division. A score of
        // 8 gives 0.8f, whereas 8 / 10 would give 0.
        guideLine.setGuidelinePercent(position.toFloat() / 10)
        // Tinting recolors the existing background drawable rather than replacing it, so the view
        // keeps its shape.
        viewColor.backgroundTintList = ContextCompat.getColorStateList(context, color)
    }

    // ViewHolder
    inner class DiaryMoodMeterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * These views are found once per holder and reused for every entry that the holder is
         * bound to after recycling.
         */
        var tvStart: TextView = itemView.findViewById(R.id.tv_start)
        var tvEnd: TextView = itemView.findViewById(R.id.tv_end)
        var viewColor: View = itemView.findViewById(R.id.my_mood_view_color)
        var guideLine: Guideline = itemView.findViewById(R.id.guide_line_view)
    }
}
