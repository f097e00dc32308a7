/*
 * Orders tasks by orderIndex, with the lowest first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesToDosOrderIndexAscending<T: Task> : Comparator<T> {

    /**
     * This is a plain comparison with no fallback key, so index -1 sorts before 0.
     */
    override fun compare(o1: T, o2: T) = compareValues(o1.orderIndex, o2.orderIndex)
}
