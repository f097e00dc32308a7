/*
 * Puts dated Task and TaskOccurrence items in descending getDateTime order. Every other DataModel
 * type gets Long.MAX_VALUE and therefore sorts before them.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Because of the swap, the largest key wins. Two items that both fall back to Long.MAX_VALUE
 * compare equal and stay in their input order under a stable sort.
 */
class DateTimeDescendingFallbackComparator<T> : Comparator<T> {
    // Arguments swapped for descending order
    override fun compare(o1: T, o2: T): Int = compareValues(
        when (val dm = o2 as DataModel) {
            is Task -> getDateTime(dm)
            is TaskOccurrence -> getDateTime(dm)
            else -> Long.MAX_VALUE
        }, when (val dm2 = o1 as DataModel) {
            is Task -> getDateTime(dm2)
            is TaskOccurrence -> getDateTime(dm2)
            else -> Long.MAX_VALUE
        }
    )
}
