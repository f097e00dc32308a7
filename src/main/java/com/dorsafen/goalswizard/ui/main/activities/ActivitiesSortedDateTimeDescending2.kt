/*
 * Orders tasks by date-time, newest first, through compareValues.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesSortedDateTimeDescending2<T: Task> : Comparator<T> {
    /**
     * Because o2 comes before o1, the natural order is reversed.
     */
    override fun compare(o1: T, o2: T) =
        compareValues(
            o2.getDateTime(),
            o1.getDateTime()
        )
}
