/*
 * Holds the single goal setting being created or edited, derives a title and an input hint from
 * its type, and publishes whether the done control should be visible. create or edit must run
 * first, because they assign the lateinit goalSettings that setName, save and the derived fields
 * depend on. Both then navigate to the destination id given in from, passing a localized title in
 * the bundle.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.app.Application
import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

class GoalSettingsViewModel(app: Application) : AndroidViewModel(app) {

    lateinit var title: String
    private lateinit var goalSettings: GoalSettings
    lateinit var goalSettingsName: String
    private lateinit var nameHint: String

    val doneIsVisible = MutableLiveData<Int>()

    /**
     * The new object starts with an empty name, so initialize leaves the done control hidden until
     * a name is typed.
     */
    fun create(goalSettingsType: String, navController: NavController?, from: Int, context: Context) {
        goalSettings = GoalSettings("", goalSettingsType, true)
        initialize()
        this.openFragment(navController, from, context.resources.getString(R.string.new_value))
    }

    fun edit(goalSettings: GoalSettings, navController: NavController?, from: Int, context: Context) {
        this.goalSettings = goalSettings
        initialize()
        this.openFragment(navController, from, context.resources.getString(R.string.edit_value))
    }

    fun setName(name: String) {
        goalSettings.name = name
        checkDoneVisibility()
    }

    private fun checkDoneVisibility() {
        // The control is hidden for an empty or whitespace-only name: "  " gives GONE and "Run"
        // gives VISIBLE.
        doneIsVisible.value = if (goalSettings.name.isEmpty()) View.GONE else if (goalSettings.name.isBlank()) View.GONE else View.VISIBLE
    }

    private fun initialize() {

        // An objectId above 0 is treated as an existing record. For example, a "mySkills" item
        // with objectId 0 gets "Add Skill". Any other type gets an empty title.
        title = when (goalSettings.type) {
            "corevalue" -> {
                if (goalSettings.objectId > 0) "Edit Value" else "New Value"
            }
            "mySkills" -> {
                if (goalSettings.objectId > 0) "Edit Skill" else "Add Skill"
            }
            "myPassion" -> {
                if (goalSettings.objectId > 0) "Edit Passion" else "Add Passion"
            }
            "support" -> {
                if (goalSettings.objectId > 0) "Edit Habit" else "Add Habit"
            }
            "prevent" -> {
                if (goalSettings.objectId > 0) "Edit Habit" else "Add Habit"
            }
            else -> ""
        }

        // Runs on every create or edit, so an edited item with a non-blank name shows the done
        // control right away.
        checkDoneVisibility()

        nameHint = when (goalSettings.type) {
            "corevalue" -> "Enter Value"
            "mySkills" -> "Enter Skill"
            "myPassion" -> "Enter Passion"
            "support" -> "Enter Habit"
            "prevent" -> "Enter Habit"
            else -> ""
        }

        // This is copied once here; later calls to setName change goalSettings.name but not this
        // field.
        goalSettingsName = goalSettings.name
    }

    fun save() {
        goalSettings.save()
    }


    /**
     * If navController is null, nothing is navigated. The title passed here comes from string
     * resources and is separate from the title field set in initialize.
     */
    private fun openFragment(navController: NavController?, from: Int, title: String) {
        val bundle = bundleOf("title" to title)
        navController?.navigate(
            from, bundle
        )
    }

}
