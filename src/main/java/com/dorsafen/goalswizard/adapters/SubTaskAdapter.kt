/*
 * Shows a task's subtasks as rows with a completion checkbox, a title and an optional time with a
 * reminder icon. setData stores the list and the parent task but does not trigger a redraw itself.
 * Each holder draws from both the subtask and that shared task: completion of the subtask, its
 * parent occurrence or the task decides the icon, strike-through and colours. Clicking the
 * checkbox asks the listener to change the subtask's state, and clicking anywhere else on the row
 * passes the parent task to the listener.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

class SubTaskAdapter(private val context: Context, private val listener: OnItemClickListener?) :
    RecyclerView.Adapter<SubTaskAdapter.SubTaskHolder>() {

    /**
     * Both fonts are loaded once when the adapter is built; the !! makes construction throw if
     * either font cannot be loaded.
     */
    private val fontSFProDisplayRegular: Typeface =
        ResourcesCompat.getFont(context, R.font.sf_pro_display_regular)!!
    private val fontSFProDisplayMedium: Typeface =
        ResourcesCompat.getFont(context, R.font.sf_pro_display_medium)!!

    private var subTaskList = listOf<SubTasks>()
    private var task: Task? = null

    inner class SubTaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.sub_task_icon_ib)
        val title: TextView = itemView.findViewById(R.id.sub_task_title_tv)
        private val reminderIcon: ImageView = itemView.findViewById(R.id.reminder_ic)
        private val timeTv: TextView = itemView.findViewById(R.id.sub_task_time_tv)

        fun bind(subTasks: SubTasks) {
            bindSubTaskIcon(subTasks)
            bindSubTaskName(subTasks)
            bindSubTaskTime(subTasks)
            icon.setOnClickListener {
                // Checkbox taps are ignored once the parent occurrence or the task is completed,
                // so the state can only change while both are open.
                if (subTasks.parentOccurrence?.isCompleted == true || task?.isCompleted == true) return@setOnClickListener
                listener?.changeSubTaskStateListener(subTasks)
            }
            itemView.setOnClickListener {
                // The row click passes the parent task, not the subtask, to the listener.
                listener?.setOnSubTaskItemClickListener(task)
            }
        }

        private fun bindSubTaskIcon(subTasks: SubTasks) {
            // A subtask shows as completed if its own status is "Completed", its parent occurrence
            // is completed, or the task is completed. For example, status "Open" with an open task
            // gives the gray box, while the same subtask under a completed task gives the
            // completed box.
            val iconId = when {
                subTasks.status == "Completed" -> R.drawable.ic_checkbox_completed
                subTasks.parentOccurrence?.isCompleted == true -> R.drawable.ic_checkbox_completed
                task?.isCompleted != true -> R.drawable.ic_checkbox_gray
                else -> R.drawable.ic_checkbox_completed
            }
            val lp = icon.layoutParams as ConstraintLayout.LayoutParams
            // A subtask with no parent occurrence on a recurring task shows a disabled recurring
            // icon, indented by 30 px, in place of a checkbox. The !! holds because rows only bind
            // after setData has set the task. The else branch resets the icon, enabled state and
            // margin, so a reused holder does not keep these.
            if (subTasks.parentOccurrence == null && task!!.isRecurring) {
                icon.setImageResource(R.drawable.ic_recurring_subtask)
                icon.isEnabled = false
                lp.setMargins(30, 0, 0, 0)
            } else {
                icon.setImageResource(iconId)
                icon.isEnabled = true
                lp.setMargins(0, 0, 0, 0)
            }
            icon.layoutParams = lp
        }

        private fun bindSubTaskName(subTasks: SubTasks) {
            // The parent subtask's name, when there is one, is shown in place of the subtask's own
            // name.
            val title = if (subTasks.parentSubTask != null) subTasks.parentSubTask!!.name
            else subTasks.name
            if (subTasks.status == "Completed" || subTasks.parentOccurrence?.isCompleted == true || task?.isCompleted == true) {
                this.title.paintFlags = this.title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                this.title.text = title.setTextAppearance(
                    fontSFProDisplayMedium,
                    ContextCompat.getColor(context, R.color.bali_hai)
                )
            } else {
                // Masking out the flag clears a strike-through left on a reused holder.
                this.title.paintFlags = this.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                this.title.text = title.setTextAppearance(
                    fontSFProDisplayRegular,
                    ContextCompat.getColor(
                        context,
                        if (task?.isImageLoaded == false) R.color.rv_item_title_text_color
                        else R.color.white_80
                    )
                )
            }
        }

        private fun bindSubTaskTime(subTasks: SubTasks) {
            // A null or empty time hides both the time and the reminder icon, whatever
            // reminderEnabled says.
            if (subTasks.time.isNullOrEmpty()) {
                reminderIcon.visibility = View.GONE
                timeTv.visibility = View.GONE
            } else {
                timeTv.visibility = View.VISIBLE
                val time = subTasks.time
                // If the string cannot be turned into a time, timeStr is null and the time view is
                // cleared while still visible.
                val timeStr = time?.toTime()?.toDisplayTimeString(context)
                reminderIcon.visibility = if (subTasks.reminderEnabled) View.VISIBLE else View.GONE
                timeTv.text = timeStr?.setTextAppearance(
                    color = ContextCompat.getColor(
                        context,
                        if (task?.isImageLoaded == false) R.color.sw_color_subtitle_dark
                        else R.color.white_80
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskHolder =
        SubTaskHolder(LayoutInflater.from(context).inflate(R.layout.list_item_sub_task, parent, false))

    override fun getItemCount(): Int = subTaskList.size

    override fun onBindViewHolder(holder: SubTaskHolder, position: Int) {
        holder.bind(subTaskList[position])
    }

    /**
     * Replaces the rows and the parent task that every holder reads while binding.
     */
    fun setData(subTasks: List<SubTasks>, task: Task) {
        this.subTaskList = subTasks
        this.task = task
    }
}
