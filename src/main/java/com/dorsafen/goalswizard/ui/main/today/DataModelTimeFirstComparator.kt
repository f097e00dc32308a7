/*
 * Sorts Task and TaskOccurrence items ascending by getDateTime, but only if they carry a time.
 * Untimed items and other DataModel types get Long.MAX_VALUE and fall to the end.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class DataModelTimeFirstComparator<T> : Comparator<T> {
    /**
     * A Task counts as untimed when its time is null or empty, but a TaskOccurrence only when its
     * time is null. So an occurrence with an empty time still goes through getDateTime.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        when (val dm = o1 as DataModel) {
            is Task -> if (!dm.time.isNullOrEmpty()) getDateTime(dm) else Long.MAX_VALUE
            is TaskOccurrence -> if (dm.time != null) getDateTime(dm) else Long.MAX_VALUE
            else -> Long.MAX_VALUE
        }, when (val dm2 = o2 as DataModel) {
            is Task -> if (!dm2.time.isNullOrEmpty()) getDateTime(dm2) else Long.MAX_VALUE
            is TaskOccurrence -> if (dm2.time != null) getDateTime(dm2) else Long.MAX_VALUE
            else -> Long.MAX_VALUE
        }
    )
}
