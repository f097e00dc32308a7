/*
 * Orders tasks by orderIndex, with the lowest first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesOrderIndexAscending<T: Task> : Comparator<T> {

    /**
     * The value -1 gets no special case here, so a task with index -1 sorts before one with index
     * 0.
     */
    override fun compare(o1: T, o2: T) = compareValues(o1.orderIndex, o2.orderIndex)
}
