package com.dorsafen.goalswizard.ui.main

import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * Receives the task whose target was tapped in the recurring time stats.
 */
interface TargetClickListener {
    fun onTargetClick(task: Task)
}
