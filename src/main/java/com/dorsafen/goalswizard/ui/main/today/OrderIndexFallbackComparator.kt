package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Internal utility class that is used to order by orderIndex; objects that are
 * neither tasks nor occurrences are placed last.
 */
class OrderIndexFallbackComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int {
    // Here -1 gets no special handling, so it sorts ahead of any larger orderIndex.
    fun getPriority(obj: T) = when (obj) {
      is Task -> obj.orderIndex
      is TaskOccurrence -> obj.orderIndex
      else -> Long.MAX_VALUE
    }

    val p1 = getPriority(o1)
    val p2 = getPriority(o2)

    return compareValues(p1, p2)
  }
}
