/*
 * Shows diary entries grouped by a date-string key, one RecyclerView row per key. Each row has a
 * weekday and date header, then one inflated sub-cell per Diary in a LinearLayout. A sub-cell
 * shows either an emotions meter, a life chart or the message body, and the row also gets a
 * sharing badge and tag chips. setDataSet must run before the RecyclerView asks for the count,
 * because values is lateinit. The inflater and context saved in onCreateViewHolder are reused by
 * binding and its helpers. Taps pass the diary subject to OnClickListener, and badge taps open the
 * share dialog with shareItemListener.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.ui.main.journal.lists.DiaryLifeChartAdapter
import com.dorsafen.goalswizard.ui.main.journal.lists.DiaryMoodMeterAdapter
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime

class DiaryAdapter(val onClickListener: OnClickListener, private var shareItemListener: ShareItemDialog.ShareItemClickListener) :
    RecyclerView.Adapter<DiaryAdapter.DiaryViewHolder>() {

    /**
     * Each key is a date string that toDate parses, and its list holds that day's entries. The
     * map's iteration order sets the row order.
     */
    private lateinit var values: Map<String, List<Diary>>
    private lateinit var inflater: LayoutInflater
    /**
     * Assigned in onCreateViewHolder. RecyclerView always creates a holder before binding one, so
     * bindDiaryAccess and createTextView can use it.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryViewHolder {

        context = parent.context

        inflater = LayoutInflater.from(parent.context)

        val view: View = inflater.inflate(R.layout.list_item_diary, parent, false)

        return DiaryViewHolder(view)
    }

    /**
     * Counts date groups, not individual diary entries.
     */
    override fun getItemCount() = values.size

    fun setDataSet(values: Map<String, List<Diary>>) {
        this.values = values
    }

    override fun onBindViewHolder(holder: DiaryViewHolder, position: Int) {


        // elementAt walks the keys in iteration order, so position n maps to the nth key. The cost
        // grows with the position.
        val key = values.keys.elementAt(position)
        val arr = values.get(key)
        // The header shows the full weekday name, then a separator followed by the abbreviated
        // month, day and four-digit year.
        val date = key?.toDate()

        holder.tvDay.text = date?.toStringFormat("EEEE")
        holder.tvDate.text = " | " + date?.toStringFormat("MMM d, yyyy")

        // remove any previously inflated sub-cells (RecyclerView reuse safety)
        holder.subContainer.removeAllViews()

        // Sub-cells are built fresh on every bind, so nothing from a recycled row survives the
        // removeAllViews above.
        arr?.forEach { diary ->

            // inflate the sub-cell
            val subCell = inflater.inflate(
                R.layout.list_item_diary_sub,
                holder.subContainer,
                false
            )

            // bind title
            val title = subCell.findViewById<TextView>(R.id.diary_sub_title_tv)
            title.text = diary.messageSubject

            // bind time
            val tv = subCell.findViewById<TextView>(R.id.diary_sub_time_tv)

            val time = diary.messageTime?.toTime()
            // The time text is set only when both the raw value and its parsed form exist.
            // Otherwise it is cleared to null.
            tv.text = if (diary.messageTime != null && time != null)
                time.toDisplayTimeString(context)
            else
                null

            // hide the description divider
            val desc = subCell.findViewById<View>(R.id.diary_sub_desc_v)
            desc.visibility = View.GONE


            //bind click listener
            val ll = subCell.findViewById<LinearLayout>(R.id.diary_sub_container_ll)

            // Tapping the sub-cell reports only the subject, so the listener identifies entries by
            // subject text.
            ll.setOnClickListener {
                onClickListener.onClick(diary.messageSubject)
            }

            // add sub-cell to container
            holder.subContainer.addView(subCell)

            // The badge belongs to the whole row, so each diary overwrites it. The last diary in
            // the list decides the badge text and the share target.
            bindDiaryAccess(holder.diaryItemStatus, diary)

            // Precedence is emotions meter first, then life chart, then plain body. The chart list
            // replaces the description text.
            if (diary.emotionsMeter != null) {
                val rv = subCell.findViewById<RecyclerView>(R.id.rv_diary_mood_meter)
                rv.visibility = View.VISIBLE
                val desc = subCell.findViewById<TextView>(R.id.diary_sub_desc_tv)
                desc.visibility = View.GONE
                // The mood adapter is attached only when the subject is exactly "My Mood". Other
                // subjects leave the list visible with no adapter.
                if (diary.messageSubject == "My Mood") {
                    if (diary.emotionsMeter != null) {
                        // The adapter gets the meter's half-value list. Taps on its items report
                        // the same subject as a tap on the sub-cell.
                        val rvAdapter = DiaryMoodMeterAdapter(
                            diary.emotionsMeter!!.getEmotionsMeterHalfValueList(),
                            View.OnClickListener {
                                onClickListener.onClick(diary.messageSubject)
                            })
                        subCell.findViewById<RecyclerView>(R.id.rv_diary_mood_meter).adapter =
                            rvAdapter
                    }
                }
            } else if (diary.newLifeChart != null) {
                val rv = subCell.findViewById<RecyclerView>(R.id.rv_diary_mood_meter)
                rv.visibility = View.VISIBLE
                val desc = subCell.findViewById<TextView>(R.id.diary_sub_desc_tv)
                desc.visibility = View.GONE
                // Same rule as the mood branch: the life chart adapter is attached only for the
                // exact subject "My Life Chart".
                if (diary.messageSubject == "My Life Chart") {
                    val rvAdapter = DiaryLifeChartAdapter(
                        diary.newLifeChart!!.getLifeChartHalfValueList(),
                        View.OnClickListener {
                            onClickListener.onClick(diary.messageSubject)
                        })
                    subCell.findViewById<RecyclerView>(R.id.rv_diary_mood_meter).adapter =
                        rvAdapter
                }
            } else {
                val rv = subCell.findViewById<RecyclerView>(R.id.rv_diary_mood_meter)
                rv.visibility = View.GONE
                val desc = subCell.findViewById<TextView>(R.id.diary_sub_desc_tv)
                desc.visibility = View.VISIBLE
                // A null or empty body hides the description, so an entry with no text shows only
                // its title and time.
                if (diary.messageBody.isNullOrEmpty()) {
                    val desc = subCell.findViewById<TextView>(R.id.diary_sub_desc_tv)
                    desc.visibility = View.GONE
                } else {
                    val desc = subCell.findViewById<TextView>(R.id.diary_sub_desc_tv)
                    desc.text = diary.messageBody
                }
            }

            // Tags come as a comma-separated string. For example, "work,health" splits into two
            // tag views, "work" and "health". The ChipGroup is shared by the row and cleared
            // before each refill, so the last diary decides which tags remain or whether the group
            // is hidden.
            if (diary.tagsDisplayValue != "") {
                holder.tvContainer.visibility = View.VISIBLE
                val parts = diary.tagsDisplayValue?.split(",")

                if (holder.tvContainer.childCount > 0) {
                    holder.tvContainer.removeAllViews()
                }
                createTextView(parts, holder.tvContainer)
            } else {
                holder.tvContainer.visibility = View.GONE
            }

        }
        // The header background depends on whether the build flavor name equals
        // ProductivityWizard.
        if(ApplicationUtil.getFlavor()==Wizard.ApplicationType.ProductivityWizard.name){
            holder.groupHeader.setBackgroundResource(R.drawable.habit_below_background_corners_top_pw)
        }else{
            holder.groupHeader.setBackgroundResource(R.drawable.habit_below_background_corners_top)
        }
    }


    /**
     * The checks run in order, and the first match wins: read-only, then owner who is also
     * shared-with, then collaborator, then shared-by-me. If none match, the badge is hidden.
     * Either way, the click listener below is still attached.
     */
    private fun bindDiaryAccess(diaryItemStatus: TextView, diary: Diary) {

        if (diary.isReadOnly()) {
            diaryItemStatus.text = context.getString(R.string.shared)
            diaryItemStatus.visibility = View.VISIBLE
            diaryItemStatus.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.mystic)
        } else if (diary.isOwner() && diary.isSharedWithMe()) {
            diaryItemStatus.text = context.getString(R.string.assigned)
            diaryItemStatus.visibility = View.VISIBLE
            diaryItemStatus.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.scotch_mist)

        } else if (diary.isCollaborator()) {
            diaryItemStatus.text = context.getString(R.string.collaborating)
            diaryItemStatus.visibility = View.VISIBLE
            diaryItemStatus.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.mabel)

        } else if (diary.isSharedByMe()) {
            diaryItemStatus.text = context.getString(R.string.owner)
            diaryItemStatus.visibility = View.VISIBLE
            diaryItemStatus.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.mabel)
        } else {
            diaryItemStatus.visibility = View.GONE
        }
        diaryItemStatus.setOnClickListener {
            // The Diary is cast to IShareObject so the generic share dialog can handle it.
            OpenDialog.openShareItemDialog(diary as IShareObject, shareItemListener)
        }
    }
    //create a tag text view for each part
    private fun createTextView(parts: List<String>?, linearLayout: ChipGroup) {

        // All tags share one LayoutParams with a 10-pixel right margin that spaces them apart.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 10, 0)
        // One TextView is created per part, and they are added in split order. The parameter is a
        // ChipGroup, even though plain TextViews are added to it.
        for (i in 0..parts!!.size - 1) {
            val filterText = TextView(context)
            filterText.layoutParams = params
            filterText.alpha = 0.8f
            filterText.background = ContextCompat.getDrawable(context, R.drawable.button_style_color)
            filterText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_color
                )
            )
            filterText.setTypeface(Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL))
            // This overload takes scaled pixels, while the padding below is in raw pixels.
            filterText.setTextSize(13.0f);
            filterText.setPadding(8, 2, 8, 2)
            filterText.text = parts[i]
            linearLayout.addView(filterText)
        }
    }

    /**
     * Caches the views of list_item_diary so each bind avoids repeated findViewById calls.
     */
    class DiaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvDay: TextView = itemView.findViewById(R.id.diary_day_tv)
        val tvDate: TextView = itemView.findViewById(R.id.diary_date_tv)
        val subContainer: LinearLayout = itemView.findViewById(R.id.diary_sub_container)
        val groupHeader:ConstraintLayout = itemView.findViewById(R.id.groupHeader)
        val diaryItemStatus: TextView = itemView.findViewById(R.id.diary_status)
        val tvContainer: ChipGroup = itemView.findViewById(R.id.chg_tag)
    }

    /**
     * Receives the diary subject, or null, from taps on a sub-cell or on mood meter and life chart
     * items.
     */
    interface OnClickListener {
        fun onClick(selectedSubject: String?)
    }
}
