package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Internal comparator class for ordering of tasks on view. Items whose orderIndex
 * is -1 are ordered by their negated id instead.
 */
class OrderIndexComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int {
    // An orderIndex of -1 is replaced by the negated id, so larger ids sort earlier; other types
    // get 0.
    fun getPriority(obj: T): Long? = when (obj) {
      is Task -> if (obj.orderIndex != -1L) obj.orderIndex else -obj.objectId
      is TaskOccurrence -> if (obj.orderIndex != -1L) obj.orderIndex else -obj.taskId
      else -> 0L
    }

    val p1 = getPriority(o1)
    val p2 = getPriority(o2)

    return compareValues(p1, p2)
  }
}
