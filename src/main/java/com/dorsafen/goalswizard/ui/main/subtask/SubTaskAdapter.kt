/*
 * Shows a parent task's sub-tasks as RecyclerView rows, each with a checkbox-style icon, a title
 * and an optional time with a reminder marker. setData supplies the list together with the parent
 * task. The task's completion, recurrence and image state decide each row's icon, strikethrough
 * and colours. Fonts are loaded in onCreateViewHolder before any holder exists, so binding can
 * read them. Taps go to the optional listener: the icon asks to change a sub-task's state only
 * while it and its task are open, and the row reports the parent task.
 */
package com.dorsafen.goalswizard.ui.main.subtask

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
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

class SubTaskAdapter(
        private val listener: OnItemClickListener?
) : RecyclerView.Adapter<SubTaskAdapter.SubTaskHolder>() {

    private var subTaskList: List<SubTasks> = emptyList()
    /**
     * Parent task shared by every row; while it is null, all task-based checks fall through to
     * their open, uncompleted branch.
     */
    private var task: Task? = null
    /**
     * Despite the name, this holds the regular display font, and only uncompleted titles use it.
     */
    private var fontSFProTextMedium: Typeface? = null
    private var fontSFProDisplayMedium: Typeface? = null
    /**
     * Read as a colour resource id, not a colour value, because it is passed to
     * ContextCompat.getColor.
     */
    private var titleTextColor: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskHolder {
        // Runs for every new holder, so the fonts are reloaded each time; both are set before the
        // first bind uses them.
        fontSFProTextMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_regular)
        fontSFProDisplayMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_medium)
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_sub_task, parent, false)
        return SubTaskHolder(view)
    }

    override fun getItemCount(): Int = subTaskList.size

    override fun onBindViewHolder(holder: SubTaskHolder, position: Int) {
        holder.bind(subTaskList[position])
    }

    /**
     * No notify call happens here, so rows already on screen keep their old content until the
     * adapter is told to refresh.
     */
    fun setData(subTasks: List<SubTasks>, task: Task) {
        this.subTaskList = subTasks
        this.task = task
    }

    /**
     * Only affects titles of uncompleted sub-tasks while the task's image is not loaded.
     */
    fun setTitleTextColor(titleTextColor: Int){
        this.titleTextColor = titleTextColor
    }

    inner class SubTaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.sub_task_icon_ib)
        private val title: TextView = itemView.findViewById(R.id.sub_task_title_tv)
        private val reminderIcon: ImageView = itemView.findViewById(R.id.reminder_ic)
        private val timeTv: TextView = itemView.findViewById(R.id.sub_task_time_tv)

        /**
         * Every view state is reset on each bind, because recycled holders keep whatever the
         * previous row set.
         */
        fun bind(subTasks: SubTasks) {
            bindSubTaskIcon(subTasks)
            bindSubTaskName(subTasks)
            bindSubTaskTime(subTasks)

            icon.setOnClickListener {
                // A missing occurrence counts as not completed, so a one-off sub-task of an open
                // task still reaches the listener.
                if (subTasks.parentOccurrence?.isCompleted != true
                        && task?.isCompleted != true) {
                    listener?.changeSubTaskStateListener(subTasks)
                }
            }

            itemView.setOnClickListener {
                // Sends the parent task, not the sub-task, and it may be null if setData was never
                // called.
                listener?.setOnSubTaskItemClickListener(task)
            }
        }

        private fun bindSubTaskIcon(subTask: SubTasks) {
            val occurrence = subTask.parentOccurrence

            val iconResId: Int =
                    //if sub-task status is Completed then show completed icon if not - uncompleted
                    if (subTask.status == "Completed"
                            //if occurrence for this sub-task is completed then show completed icon if not - uncompleted
                            || occurrence?.isCompleted == true
                            //if task this sub-task is completed then show completed icon if not - uncompleted
                            || task?.isCompleted == true) {
                        R.drawable.ic_icon_sub_task_checkbox_checked
                    } else {
                        R.drawable.ic_icon_sub_task_checkbox_unchecked
                    }

            // The same params object is edited and then assigned back on every path, so the margin
            // change takes effect.
            val params = icon.layoutParams as ConstraintLayout.LayoutParams

            //bind the icon depending on whether it has an occurrence or not
            if (subTask.parentOccurrence != null) {
                icon.setImageResource(iconResId)
                icon.isEnabled = true

                params.setMargins(0, 0, 0, 0)

            } else {
                //bind checkbox only if task has occurrence or if it is not a recurring task
                if (task?.isRecurring == true) {
                    icon.setImageResource(R.drawable.ic_recurring_subtask)

                    // A disabled icon ignores taps, so recurring sub-tasks without an occurrence
                    // never reach changeSubTaskStateListener.
                    icon.isEnabled = false

                    // This value is in raw pixels and is not scaled by density.
                    params.setMargins(30, 0, 0, 0)
                } else {
                    icon.setImageResource(iconResId)

                    icon.isEnabled = true

                    // Resets the indent that a recycled recurring row may have left behind.
                    params.setMargins(0, 0, 0, 0)
                }
            }

            icon.layoutParams = params
        }

        private fun bindSubTaskName(subTasks: SubTasks) {
            val subTaskName = if (subTasks.parentSubTask != null) {
                // Falls back to an empty title when the parent sub-task has no name.
                subTasks.parentSubTask?.name ?: ""
            } else {
                subTasks.name
            }

            //bind strikethrough text format if there is completed sub-task(not uncompleted) or
            // if there is this sub-task occurrence was completed (not uncompleted) or
            // if sub-task parents task was completed (not uncompleted)
            if (subTasks.status == "Completed"
                    || subTasks.parentOccurrence?.isCompleted == true
                    || task?.isCompleted == true) {
                title.paintFlags = title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                title.text = subTaskName.setTextAppearance(
                        fontSFProDisplayMedium,
                        ContextCompat.getColor(itemView.context,
                                when {
                                    // Completed rows on a task with an image file or an image use
                                    // the lighter text colour; otherwise they use the completed
                                    // colour.
                                    task?.imageFile != null -> R.color.white_80
                                    task?.image != null -> R.color.white_80
                                    else -> R.color.completed_sub_task_text_color
                                }
                        ))
            } else {
                // Masking out only the strikethrough flag clears any strikethrough left on a
                // recycled row.
                title.paintFlags = title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                title.text = subTaskName.setTextAppearance(
                        fontSFProTextMedium,
                        ContextCompat.getColor(itemView.context,
                                if (task?.isImageLoaded == true) {
                                    R.color.white_80
                                } else {
                                    if(titleTextColor != null){
                                        titleTextColor!!
                                    }else{
                                        R.color.rv_item_title_text_color
                                    }
                                }))
            }
        }

        private fun bindSubTaskTime(element: SubTasks) {
            // A null or empty time hides both the time text and the reminder icon, even when a
            // reminder is enabled.
            if (element.time.isNullOrEmpty()) {
                reminderIcon.visibility = View.GONE

                timeTv.visibility = View.GONE
            } else {
                timeTv.visibility = View.VISIBLE

                val time = element.time?.toTime()

                // If toTime gives null, the text below is set to null, which leaves the TextView
                // blank.
                val dateString = time?.toDisplayTimeString(itemView.context)

                reminderIcon.visibility = if (element.reminderEnabled) View.VISIBLE else View.GONE

                timeTv.text = dateString?.setTextAppearance(
                        textColor = ContextCompat.getColor(itemView.context,
                                if (task?.isImageLoaded == false) {
                                    R.color.subtitle_dark
                                } else {
                                    R.color.white_80
                                }))
            }
        }
    }
}
