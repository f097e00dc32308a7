/*
 * Shows a list of sub-tasks in a RecyclerView, where each item is either a Task or a
 * TaskOccurrence. setData supplies the items and their parent task. Each holder's bind then draws
 * the icon, title and duration, styled by the parent task's completion and image state and by
 * isToday. Only when isToday are occurrence icons shown and clickable. A tap on the icon passes
 * the occurrence, the icon's screen position and a bitmap of the icon to the listener, and a tap
 * on the row passes the parent task.
 */
package com.dorsafen.goalswizard.ui.main.subroutines

import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.services.OnSubroutineItemClickListener
import com.dorsafen.goalswizard.ui.getPositionOnScreen
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.wizard.getFromIntDuration
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * The listener may be null, in which case taps do nothing. isToday is fixed for the adapter and
 * decides whether completion icons, icon clicks and strike-through styling apply.
 */
class SubRoutinesAdapter(private val listener: OnSubroutineItemClickListener?,
                         private val isToday: Boolean)
    : RecyclerView.Adapter<SubRoutinesAdapter.SubTaskHolder>() {

    /**
     * Holds Task or TaskOccurrence items; any other type binds with an empty title.
     */
    private var subTaskList: List<Any> = listOf()
    private var titleTextColor: Int? = null
    private var task: Task? = null

    /**
     * These are loaded in onCreateViewHolder, so they stay null until the first holder is created.
     */
    private var fontSFProDisplayMedium: Typeface? = null
    private var fontSFProTextMedium: Typeface? = null

    inner class SubTaskHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val icon = itemView.findViewById<ImageButton>(R.id.sub_task_icon_ib)
        private val title = itemView.findViewById<TextView>(R.id.sub_task_title_tv)
        private val reminderIcon = itemView.findViewById<ImageView>(R.id.reminder_ic)
        private val timeTv = itemView.findViewById<TextView>(R.id.sub_task_time_tv)

        fun bind(subTask: Any) {
            bindSubTaskIcon(subTask)
            bindSubTaskName(subTask)
            bindSubTaskTime(subTask)

            // call sub task state listener
            if (isToday) {
                icon.setOnClickListener {
                    if (subTask is TaskOccurrence) {
                        // Taps on an occurrence whose own task is completed are ignored.
                        if (subTask.task?.isCompleted == true) {
                            return@setOnClickListener
                        } else {
                            // The listener receives the icon's on-screen x and y plus a bitmap of
                            // how the icon is currently drawn.
                            val x = icon.getPositionOnScreen().first
                            val y = icon.getPositionOnScreen().second

                            listener?.changeSubRoutineStateListener(subTask, x, y, icon.drawToBitmap())
                        }
                    }
                }
            }

            // call sub task item listener
            itemView.setOnClickListener {
                // Every row reports the adapter's parent task from setData, not the tapped item,
                // and this is null before setData runs.
                listener?.setOnSubRoutineItemClickListener(task)
            }
        }

        // bind sub task TextView
        private fun bindSubTaskName(subTask: Any) {
            val isTypeTask = subTask is Task
            var txt: String? = ""
            var subTaskName: String? = ""

            // get sub task name
            if (isTypeTask) subTaskName = (subTask as Task).name
            else if (subTask is TaskOccurrence) subTaskName = subTask.task?.name

            // set sub task name
            if (isTypeTask) {
                // Numbering comes from the item's list index found by equals, so the third Task
                // shows as "3. Name". Equal duplicates would share the number of the first match.
                val subTaskPosition = subTaskList.indexOf(subTask)
                txt = "${subTaskPosition + 1}. $subTaskName"
            } else if (subTask is TaskOccurrence) {
                txt = subTaskName
            }

            // if sub task completed - change text style
            title.paintFlags = title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            // Completed styling needs isToday, an occurrence, and either the occurrence or the
            // parent task being completed, so Task items are never struck through.
            title.text = if (isToday && subTask is TaskOccurrence &&
                (subTask.isCompleted || task?.isCompleted == true)) {
                title.paintFlags =
                    title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // Completed text uses white_80 when the parent task has an image file or image,
                // and the completed-sub-task color otherwise.
                txt?.setTextAppearance(
                    fontSFProDisplayMedium,
                    ContextCompat.getColor(
                        itemView.context,
                        if (task?.imageFile != null || task?.image != null) R.color.white_80
                        else R.color.completed_sub_task_text_color
                    )
                )
            } else {
                title.paintFlags = title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                // Text that is not completed uses white_80 once the parent task's image is loaded,
                // and otherwise the custom title color or the default.
                txt?.setTextAppearance(
                    fontSFProTextMedium,
                    ContextCompat.getColor(
                        itemView.context,
                        if (task != null && task!!.isImageLoaded) R.color.white_80
                        else titleTextColor ?: R.color.rv_item_title_text_color
                    )
                )
            }
        }

        // bind sub task icon
        private fun bindSubTaskIcon(subTask: Any) {
            if (isToday) {
                if (subTask is TaskOccurrence) {
                    val icId: Int
                    icon.visibility = View.VISIBLE

                    // For example, an open occurrence with status STATUS_SKIPPED gets the skipped
                    // icon. If the occurrence or the parent task is completed, the checked icon is
                    // used whatever the status.
                    if (!subTask.isCompleted && task?.isCompleted != true)
                        icId = if (subTask.status == Task.STATUS_SKIPPED)
                            R.drawable.ic_icon_sub_task_checkbox_skipped
                        else
                            R.drawable.ic_icon_sub_task_checkbox_unchecked
                    else
                        icId = R.drawable.ic_icon_sub_task_checkbox_checked

                    // reset LayoutParams
                    val params = (icon.layoutParams as ConstraintLayout.LayoutParams)

                    // set icon
                    icon.setImageResource(icId)
                    // Re-enabling the icon and zeroing its margins on each bind overrides recycled
                    // state, and assigning layoutParams back applies the margin change.
                    icon.isEnabled = true
                    params.setMargins(0, 0, 0, 0)
                    icon.layoutParams = params
                }
            }
            else icon.visibility = View.GONE
        }

        // bind sub task duration TextView
        private fun bindSubTaskTime(subTask: Any) {
            var txt = ""
            var duration = 0

            // The reminder icon is hidden for every item.
            reminderIcon.visibility = View.GONE

            val isTypeTask = subTask is Task

            // if sub task is Task object
            if (isTypeTask) {
                duration = (subTask as Task).duration

                // if sub task is TaskOccurrence object
            } else if (subTask is TaskOccurrence) {
                duration = subTask.task?.duration ?: 0
            }

            // visibility is left unchanged for other item types
            if (isTypeTask || subTask is TaskOccurrence) {
                // A zero or negative duration hides the time view, and so does an occurrence with
                // no task, which counts as 0.
                if (duration > 0) {
                    timeTv.visibility = View.VISIBLE
                    txt = duration.getFromIntDuration()
                }
                else timeTv.visibility = View.GONE
            }

            // The text is set even when the view is hidden. Its color is white_80 when there is no
            // parent task or its image has loaded.
            timeTv.text = txt.setTextAppearance(
                null,
                ContextCompat.getColor(
                    itemView.context,
                    if (task == null || task!!.isImageLoaded)
                        R.color.white_80 else R.color.subtitle_dark
                )
            )

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskHolder {
        // The fonts are re-read for every new holder and stored in adapter fields that all holders
        // share.
        fontSFProTextMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_regular)
        fontSFProDisplayMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_medium)

        return SubTaskHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_sub_task,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = subTaskList.size

    override fun onBindViewHolder(holder: SubTaskHolder, position: Int) {
        holder.bind(subTaskList[position])
    }

    /**
     * Replaces the list and parent task without notifying the adapter, so the caller must trigger
     * a refresh afterwards for the change to show.
     */
    fun setData(subTasks: List<Any>, task: Task) {
        this.subTaskList = subTasks
        this.task = task
    }

    // set to sub task items custom text color
    fun setTitleTextColor(color: Int) {
        // Expects a color resource id, since bindSubTaskName passes it to ContextCompat.getColor,
        // and it takes effect only on the next bind.
        this.titleTextColor = color
    }
}
