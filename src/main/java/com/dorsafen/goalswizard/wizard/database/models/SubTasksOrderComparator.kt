/*
 * Sorts SubTasks in ascending orderIndex order by way of compareValues.
 */
package com.dorsafen.goalswizard.wizard.database.models

class SubTasksOrderComparator: Comparator<SubTasks> {
    override fun compare(a: SubTasks, b: SubTasks) = compareValues(a.orderIndex, b.orderIndex)
}
