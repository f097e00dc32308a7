/*
 * Renders one row per life-chart area, each with a label, a score and a seek bar, and writes
 * slider moves back into the chart it holds. Rows read their values by position from
 * NewLifeChart.getLifeChartValue, write them through setLifeChartList, and then pass the edited
 * chart to LifeChartListener. The seek bar's track and the shape layer of its thumb are tinted by
 * the current value from an eleven-step color scale. setData swaps in a new chart and rebinds
 * every row.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.lifechart

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart

class MyLifeChartAdapter(private var newLifeChart: NewLifeChart, private var listener: LifeChartListener) :
    RecyclerView.Adapter<MyLifeChartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.list_item_mood_meter, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // first is the stored value and second the row label; the score text is first times ten,
        // so a value of 7 reads 70.
        val newLifeChartListPair = newLifeChart.getLifeChartValue(position)
        holder.title.text = newLifeChartListPair.second
        holder.count.text = newLifeChartListPair.first.times(10).toString()
        // Setting progress here can fire a listener left from an earlier bind of this recycled
        // holder; fromUser is false then, so that stale listener writes nothing.
        holder.sbValue.progress = newLifeChartListPair.first
        val context = holder.itemView.context
        seekBarBackgroundColor(context, newLifeChartListPair.first, holder.sbValue, holder.shape)

        // Replaces any earlier listener on this seek bar, so edits go to the position captured in
        // this bind.
        holder.sbValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    newLifeChart.setLifeChartList(position, progress)
                    holder.count.text = progress.times(10).toString()
                    listener.onChange(newLifeChart)
                    seekBarBackgroundColor(holder.itemView.context, progress, holder.sbValue, holder.shape)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun seekBarBackgroundColor(context: Context, progress: Int?, sbValue: SeekBar, shape: Drawable) {
        // Values outside 0 to 10 match no branch and keep whatever tint the views already had.
        when (progress) {
            0 -> backgroundColor(context, sbValue, shape, R.color.bittersweet)
            1 -> backgroundColor(context, sbValue, shape, R.color.salmon)
            2 -> backgroundColor(context, sbValue, shape, R.color.atomic_tangerine)
            3 -> backgroundColor(context, sbValue, shape, R.color.macaroni_cheese)
            4 -> backgroundColor(context, sbValue, shape, R.color.macaroni_and_cheese)
            5 -> backgroundColor(context, sbValue, shape, R.color.kournikova)
            6 -> backgroundColor(context, sbValue, shape, R.color.wild_rice)
            7 -> backgroundColor(context, sbValue, shape, R.color.deco)
            8 -> backgroundColor(context, sbValue, shape, R.color.deco_white)
            9 -> backgroundColor(context, sbValue, shape, R.color.celadon)
            10 -> backgroundColor(context, sbValue, shape, R.color.bermuda)
        }
    }

    private fun backgroundColor(context: Context, sbValue: SeekBar, shape: Drawable, color: Int) {
        // From API 29 the track gets a BlendMode filter with SRC_ATOP; older versions get a
        // PorterDuff filter with SRC_IN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sbValue.progressDrawable.apply {
                colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(context, color),
                    BlendMode.SRC_ATOP
                )
            }

        } else {
            sbValue.progressDrawable.setColorFilter(
                ContextCompat.getColor(context, color),
                PorterDuff.Mode.SRC_IN
            )
        }
        // The thumb's shape layer gets the same color with SRC_IN on every API level.
        shape.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }

    fun setData(newLifeChart: NewLifeChart) {
        this.newLifeChart = newLifeChart
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count comes from the chart itself, so it follows whichever chart setData last
        // installed.
        return newLifeChart.count
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvLabel_1)
        val count: TextView = itemView.findViewById(R.id.tvLabel_2)
        val sbValue: SeekBar = itemView.findViewById(R.id.sbValue)
        /**
         * Requires the seek bar's thumb to be a LayerDrawable; otherwise this cast throws when the
         * holder is created.
         */
        private var layerDrawable: LayerDrawable = sbValue.thumb as LayerDrawable
        var shape: Drawable = layerDrawable.findDrawableByLayerId(R.id.your_shape)
    }
}
