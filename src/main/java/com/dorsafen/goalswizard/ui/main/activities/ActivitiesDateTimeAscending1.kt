/*
 * Orders tasks by getDateTime() in ascending order, so the earliest comes first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesDateTimeAscending1<T: Task> : Comparator<T> {
    /**
     * compareValues ranks a null key, if one occurs, before any non-null key.
     */
    override fun compare(o1: T, o2: T) =
        compareValues(
            o1.getDateTime(),
            o2.getDateTime()
        )
}
