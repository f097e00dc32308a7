/*
 * Groups items by goal in ascending goalId order. A Task uses its own goalId, a TaskOccurrence
 * uses its task's goalId, and other DataModel types take Long.MIN_VALUE, so they sort first.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class GoalIdComparator<T> : Comparator<T> {
    /**
     * The !! means a TaskOccurrence whose task is null throws NullPointerException.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        when (val dm = o1 as DataModel) {
            is Task -> dm.goalId
            is TaskOccurrence -> dm.task!!.goalId
            else -> Long.MIN_VALUE
    }, when (val dm2 = o2 as DataModel) {
            is Task -> dm2.goalId
            is TaskOccurrence -> dm2.task!!.goalId
            else -> Long.MIN_VALUE
        }
    )
}
