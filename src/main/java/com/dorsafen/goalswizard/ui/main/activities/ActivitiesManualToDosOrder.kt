package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * Unindexed tasks get negative keys, so they precede indexes of zero or more, higher ids first.
 */
class ActivitiesManualToDosOrder<T: Task> : Comparator<T> {

    // Tasks without an order index (-1) fall back to their negated object id.
    override fun compare(o1: T, o2: T) = compareValues(if (o1.orderIndex != -1L) o1.orderIndex else -o1.objectId, if (o2.orderIndex != -1L) o2.orderIndex else -o2.objectId)
}
