/*
 * Orders tasks by tagsDisplayValue in its natural ascending order.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesTagsAscending1<T: Task> : Comparator<T> {
    /**
     * compareValues ranks a null value, if one occurs, ahead of all others.
     */
    override fun compare(o1: T, o2: T) =
        compareValues(
                o1.tagsDisplayValue,
                o2.tagsDisplayValue
        )
}
