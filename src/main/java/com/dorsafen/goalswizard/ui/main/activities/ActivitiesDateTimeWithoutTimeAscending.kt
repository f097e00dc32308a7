/*
 * Orders tasks by getDateTime() in ascending order, so the earliest comes first.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * A null or empty time maps to Long.MAX_VALUE. Two tasks without a time therefore compare as equal
 * to each other.
 */
class ActivitiesDateTimeWithoutTimeAscending<T: Task> : Comparator<T> {
  // Tasks without a time are placed last.
  override fun compare(o1: T, o2: T) =
    compareValues(
      if (o1.time.isNullOrEmpty()) Long.MAX_VALUE else o1.getDateTime(),
      if (o2.time.isNullOrEmpty()) Long.MAX_VALUE else o2.getDateTime()
    )
}
