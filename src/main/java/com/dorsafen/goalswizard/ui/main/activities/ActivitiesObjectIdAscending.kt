/*
 * Orders tasks by objectId in ascending order, so lower ids come first after sorting.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivitiesObjectIdAscending<T: Task> : Comparator<T> {

    override fun compare(o1: T, o2: T) = compareValues(o1.objectId, o2.objectId)
}
