package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Returns suitable identifier for any object type in task component.
 */
internal object TaskIdText : (Any) -> CharSequence {
  override fun invoke(item: Any): CharSequence {
    // An occurrence yields its task's id, so it shares text with that task; other types give an
    // empty string.
    return when (item) {
      is Task -> item.objectId.toString()
      is TaskOccurrence -> item.taskId.toString()
      else -> ""
    }
  }
}
