package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * Save timekeeper item and wait until saving completes.
 */
internal suspend fun saveTimekeeperItem(item: Any) {
  // Any other type is skipped without saving or waiting.
  when (item) {
    is Task -> item.save().await()
    is TaskOccurrence -> item.save().await()
  }
}
