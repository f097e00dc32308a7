package com.dorsafen.goalswizard.services

import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

/**
 * Clicks on a goal-settings row (GoalSettingsAdapter): the row itself or its check box.
 */
interface Callback {
    fun onItemClick(goalSettings: GoalSettings)
    fun onCheckboxClick(goalSettings: GoalSettings)
}
