package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.SubTasks

/**
 * Every element must be a SubTasks or the cast throws. Any status other than exactly "Completed",
 * case included, counts as incomplete.
 */
class IncompleteSubTaskFirstComparator<T> : Comparator<T> {
    // Arguments swapped for descending order: incomplete subtasks come first
    override fun compare(o1: T, o2: T) = compareValues(
        (o2 as SubTasks).status != "Completed",
        (o1 as SubTasks).status != "Completed"
    )
}
