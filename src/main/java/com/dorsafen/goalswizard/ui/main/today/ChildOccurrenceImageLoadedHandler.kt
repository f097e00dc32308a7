/*
 * Runs when an occurrence row's background image finishes loading. It records the result, rebinds
 * the occurrence's title, subtitle and subtasks, and then shows or collapses the image container.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class ChildOccurrenceImageLoadedHandler(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task,
    private val taskOccurrence: TaskOccurrence
) : Function1<Boolean, Unit> {
    override fun invoke(isLoaded: Boolean) {
        // The flag lives on the Task and not on the occurrence, so every occurrence holding this
        // same Task object sees the same value.
        task.isImageLoaded = isLoaded
        holder.bindOccurrenceTitle(task, taskOccurrence)
        holder.bindOccurrenceSubtitle(task, taskOccurrence)
        holder.bindOccurrenceSubTasks(task, taskOccurrence)
        if (isLoaded) {
            holder.taskBackgroundImageContainer.visibility = View.VISIBLE
        } else {
            holder.taskBackgroundImageContainer.visibility = View.GONE
        }
    }
}
