package com.dorsafen.goalswizard.services

import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * The sub-routine list after the user dragged a row to a new place.
 */
interface OnChangedSubRoutineListener {
    fun setOnChangedSubRoutineListener(subRoutineList: MutableList<Task>)
}
