/*
 * Pairs a name with a type string and a checked flag. The companion holds the literal strings
 * available as type values.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class GoalSettings(var name: String,
                        var type: String,
                        var isChecked: Boolean = false) : DataModel() {

    companion object : CompanionController<GoalSettings>(GoalSettings::class) {

        /**
         * These are exact, case-sensitive literals and are internal to the module, so a type
         * string spelled any other way matches none of them.
         */
        internal const val TYPE_PREVENT = "prevent"
        internal const val TYPE_SUPPORT = "support"
        internal const val TYPE_MY_SKILLS = "mySkills"
        internal const val TYPE_CORE_VALUE = "corevalue"
        internal const val TYPE_MY_PASSION = "myPassion"

    }
}
