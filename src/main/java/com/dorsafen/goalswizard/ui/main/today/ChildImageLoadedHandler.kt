/*
 * Runs when a task row's background image finishes loading. It stores the result on the task
 * before rebinding the title, subtitle and subtask, so those binds see the new isImageLoaded
 * value. It then shows or collapses the image container.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task

class ChildImageLoadedHandler(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task
) : Function1<Boolean, Unit> {
    override fun invoke(isLoaded: Boolean) {
        task.isImageLoaded = isLoaded
        holder.bindTaskTitle(task)
        holder.bindTaskSubtitle(task)
        holder.bindSubTask(task)
        if (isLoaded) {
            holder.taskBackgroundImageContainer.visibility = View.VISIBLE
        } else {
            holder.taskBackgroundImageContainer.visibility = View.GONE
        }
    }
}
