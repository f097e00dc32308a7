/*
 * Orders tasks by date-time, with the latest first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesDateTimeDescending2<T: Task> : Comparator<T> {
    /**
     * The arguments are swapped, so o2 goes first and compareValues returns the opposite sign.
     */
    override fun compare(o1: T, o2: T) =
        compareValues(
            o2.getDateTime(),
            o1.getDateTime()
        )
}
