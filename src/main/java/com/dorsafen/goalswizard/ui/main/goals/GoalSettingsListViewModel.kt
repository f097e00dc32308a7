/*
 * Exposes five live lists of goal settings, each filtered by a single type value, along with
 * actions that toggle an item's checked flag or delete it. Each list is declared lazily, so its
 * query is built only when the list is first read.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

class GoalSettingsListViewModel(app: Application  ) : AndroidViewModel(app) {

    /**
     * Each list uses the same table and filter, and differs only in the type value. These values
     * match the types that GoalSettingsViewModel switches on.
     */
    val coreValues: LiveData<List<GoalSettings>> by lazy {
        val query = buildQuery("goalSettings", "type = ?", arrayOf("corevalue"))
        GoalSettings.findLive(query)
    }

    val goodHabits: LiveData<List<GoalSettings>> by lazy {
        val query = buildQuery("goalSettings", "type = ?", arrayOf("support"))
        GoalSettings.findLive(query)
    }

    val negativeHabits: LiveData<List<GoalSettings>> by lazy {
        val query = buildQuery("goalSettings", "type = ?", arrayOf("prevent"))
        GoalSettings.findLive(query)
    }

    val skills: LiveData<List<GoalSettings>> by lazy {
        val query = buildQuery("goalSettings", "type = ?", arrayOf("mySkills"))
        GoalSettings.findLive(query)
    }

    val passions: LiveData<List<GoalSettings>> by lazy {
        val query = buildQuery("goalSettings", "type = ?", arrayOf("myPassion"))
        GoalSettings.findLive(query)
    }



    fun setGoalSettingsChecked(goalSettings: GoalSettings) {
        // This flips the flag rather than setting it, so calling it twice restores the original
        // value. save then writes the new state back.
        goalSettings.isChecked = !goalSettings.isChecked
        goalSettings.save()
    }

    fun deleteGoalSettings(goalSettings: GoalSettings) {
        goalSettings.delete()
    }
}
