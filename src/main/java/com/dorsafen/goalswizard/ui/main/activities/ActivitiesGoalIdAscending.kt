/*
 * Orders tasks by goalId in ascending order.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesGoalIdAscending<T: Task> : Comparator<T> {
    /**
     * compareValues puts a null goalId, if one occurs, before any other value.
     */
    override fun compare(o1: T, o2: T) =
        compareValues(
            o1.goalId,
            o2.goalId
        )
}
