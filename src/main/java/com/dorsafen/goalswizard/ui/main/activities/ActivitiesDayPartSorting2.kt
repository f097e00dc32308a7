/*
 * Orders tasks by getDateTime() in ascending order, so the earliest comes first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * Every task without a time gets the key Long.MAX_VALUE, so such tasks tie, and getDateTime() is
 * never called for them.
 */
class ActivitiesDayPartSorting2<T: Task> : Comparator<T> {
    // Tasks without a time are placed last.
    override fun compare(o1: T, o2: T) = compareValues(
        if (o1.time.isNullOrEmpty()) Long.MAX_VALUE else o1.getDateTime(),
        if (o2.time.isNullOrEmpty()) Long.MAX_VALUE else o2.getDateTime()
    )
}
