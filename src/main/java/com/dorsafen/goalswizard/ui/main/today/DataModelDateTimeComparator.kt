/*
 * Sorts Task and TaskOccurrence items in ascending order of the value getDateTime returns for
 * each. Any other DataModel type gets Long.MAX_VALUE, so it sorts after every dated item.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class DataModelDateTimeComparator<T> : Comparator<T> {
    /**
     * Both arguments are cast to DataModel, so an element of any other type throws
     * ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        when (val dm = o1 as DataModel) {
            is Task -> getDateTime(dm)
            is TaskOccurrence -> getDateTime(dm)
            else -> Long.MAX_VALUE
        }, when (val dm2 = o2 as DataModel) {
            is Task -> getDateTime(dm2)
            is TaskOccurrence -> getDateTime(dm2)
            else -> Long.MAX_VALUE
        }
    )
}
