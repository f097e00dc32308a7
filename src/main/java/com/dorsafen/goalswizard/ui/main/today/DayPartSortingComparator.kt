package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Internal comparator class for sort tasks based on time of one day.
 * Items without a time are placed last.
 */
class DayPartSortingComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int {
    fun getDateTime(obj: T): Long = when {
      obj is Task && !obj.time.isNullOrEmpty() -> obj.getDateTime()
      // A Task with an empty time counts as timeless, but an occurrence with an empty time still
      // goes through getDateTime.
      obj is TaskOccurrence && obj.time != null -> obj.getDateTime()
      else -> Long.MAX_VALUE
    }

    val dt1 = getDateTime(o1)
    val dt2 = getDateTime(o2)
    // Timeless items all get Long.MAX_VALUE, so they compare equal and sort after timed ones.
    return compareValues(dt1, dt2)
  }
}
