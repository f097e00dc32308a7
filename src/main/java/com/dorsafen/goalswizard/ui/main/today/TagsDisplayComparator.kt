/*
 * Sorts Task and TaskOccurrence items by tagsDisplayValue, with an occurrence using its task's
 * value. Other DataModel types get an empty string.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class TagsDisplayComparator<T> : Comparator<T> {
    /**
     * Strings compare case-sensitively, so "Work" sorts before "home", and "" sorts before any
     * non-empty value. A TaskOccurrence with a null task throws.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        when (val dm = o1 as DataModel) {
            is Task -> dm.tagsDisplayValue
            is TaskOccurrence -> dm.task!!.tagsDisplayValue
            else -> ""
        }, when (val dm2 = o2 as DataModel) {
            is Task -> dm2.tagsDisplayValue
            is TaskOccurrence -> dm2.task!!.tagsDisplayValue
            else -> ""
        }
    )
}
