/*
 * Data model for a task category whose display name fixes its sort position.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class TaskType(
    var name: String? = null) : DataModel() {
    companion object Companion : CompanionController<TaskType>(TaskType::class)

    /**
     * Known names rank 0 to 8; null or unknown names get 100, after all of them.
     */
    val orderNumber: Int
        get() =
        when(name){
            "Work & Business" -> 0
            "Personal Growth" -> 7
            "Health & Wellness" -> 1
            "Spirituality & Faith" -> 5
            "Recreation & Lifestyle" -> 6
            "Money & Finances" -> 3
            "Other Habits" -> 8
            "Family & Friends" -> 4
            "Love & Relationships" -> 2

            else ->100
        }

}
