package com.dorsafen.goalswizard.services

import android.graphics.Bitmap
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Taps in a routine's sub-routine list: the check icon of one sub-routine occurrence (with the
 * icon's screen position and picture), or the row, which opens the routine.
 */
interface OnSubroutineItemClickListener {
    fun changeSubRoutineStateListener(subRoutine: TaskOccurrence, x: Int, y: Int, bitmap: Bitmap)
    fun setOnSubRoutineItemClickListener(task: Task?)
}
