/*
 * Binds each EmotionsMeter entry to a row with two labels and a seek bar. The seek bar and its
 * thumb shape are tinted by the current value. A user drag writes the new value back into the
 * shared EmotionsMeter, notifies the listener with it, and recolors the row. The first row also
 * registers a coach mark once its seek bar has a measured size. setData swaps in a new meter and
 * rebinds every row.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.moodmeter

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
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter

class MoodMeterAdapter(private var emotionsMeter: EmotionsMeter,
                       private var listener: MoodMeterListener) : RecyclerView.Adapter<MoodMeterAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_mood_meter, parent, false))

        override fun getItemCount(): Int = emotionsMeter.count

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // The value's first field is the seek bar progress, and the second and third are
                // the two label texts.
                val item = emotionsMeter.getEmotionsMeterValue(position)

                holder.tvLabel1.text = item.second
                holder.tvLabel2.text = item.third
                holder.sbValue.progress = item.first

                if (position == 0) {
                        // On a first bind before layout the size is still zero, so the coach mark
                        // is only registered on a later rebind of row 0.
                        if (holder.sbValue.measuredHeight != 0 && holder.sbValue.measuredWidth != 0) {
                                CoachMarkController.coachMarkViewList(
                                    CoachMarkModel(holder.sbValue,
                                            holder.itemView.context.getString(R.string.set_slide_position),
                                            ViewPosition.getViewPosition(ViewPosition.ViewName.MMF_SLIDE_POSITION.name),
                                            Page.PageNames.MoodMeterFragment)
                                )
                        }
                }

                seekBarBackgroundColor(holder.itemView.context, item.first, holder.sbValue, holder.shape)

                // The listener is replaced on every bind, and it captures the position from this
                // bind.
                holder.sbValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                                // Setting progress at bind time can fire the previous listener
                                // with fromUser false. This check keeps that from writing into
                                // another row's entry.
                                if (fromUser) {
                                        emotionsMeter.setEmotionsMeterList(position, progress)
                                        listener.onChange(emotionsMeter)
                                        // Recoloring here avoids a rebind during the drag.
                                        // Otherwise the color would stay at the value it had when
                                        // bound.
                                        seekBarBackgroundColor(holder.itemView.context, progress, holder.sbValue,
                                                holder.shape)
                                }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
        }

        /**
         * Values 0 to 10 map to a color each, for example 5 to kournikova. A null or any other
         * value leaves the previous tint in place, which a recycled holder may carry over.
         */
        private fun seekBarBackgroundColor(context: Context, progress: Int?, sbValue: SeekBar,
                                           shape: Drawable) {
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

        private fun backgroundColor(context: Context,
                                    sbValue: SeekBar, shape: Drawable, color: Int) {
                // From API 29 the progress drawable gets a BlendModeColorFilter with SRC_ATOP.
                // Older versions use the PorterDuff overload with SRC_IN.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sbValue.progressDrawable.colorFilter = BlendModeColorFilter(ContextCompat.getColor(context,
                                color), BlendMode.SRC_ATOP)
                } else {
                        sbValue.progressDrawable.setColorFilter(ContextCompat.getColor(context, color),
                                PorterDuff.Mode.SRC_IN)
                }
                // The thumb shape is tinted with SRC_IN on every API level.
                shape.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
        }

        fun setData(emotionsMeter: EmotionsMeter) {
                // The new meter is the one later drags write into and pass to the listener.
                this.emotionsMeter = emotionsMeter
                notifyDataSetChanged()
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val tvLabel1: TextView = itemView.findViewById(R.id.tvLabel_1)
                val tvLabel2: TextView = itemView.findViewById(R.id.tvLabel_2)
                val sbValue: SeekBar = itemView.findViewById(R.id.sbValue)
                /**
                 * The thumb must be a LayerDrawable. Otherwise this cast throws when the holder is
                 * created.
                 */
                private var layerDrawable: LayerDrawable = sbValue.thumb as LayerDrawable
                /**
                 * If the your_shape layer is missing, the null result fails the non-null
                 * assignment, and holder creation throws.
                 */
                var shape: Drawable = layerDrawable.findDrawableByLayerId(R.id.your_shape)
        }
}
