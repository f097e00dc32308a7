/*
 * Describes one sharing entry: a model object id, its kind, an email and an access role. It also
 * holds the kind and role string constants, plus a helper that turns a kind into a localized
 * label.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.content.Context
import com.dorsafen.goalswizard.R

data class ShareObject(
    var modelObjectId: Long = 0L,
    var modelType: String? = null,
    var email: String? = null,
    var type: String? = null
) : DataModel() {

    companion object : DataModel.CompanionController<ShareObject>(ShareObject::class) {
        const val MODEL_TYPE_DIARY = "journal"
        const val MODEL_TYPE_TASK = "task"
        const val MODEL_TYPE_NOTES = "note"
        const val MODEL_TYPE_LIST = "list"
        const val MODEL_TYPE_GOAL = "goal"
        const val MODEL_TYPE_GOAL_TYPE = "goalType"

        const val TYPE_OWNER = "Owner"
        const val TYPE_SHARE = "Share"
        const val TYPE_COLLABORATE = "Collaborate"
        const val TYPE_ASSIGNER_SHARE = "AssignerShare"
        const val TYPE_ASSIGNER_COLLABORATE = "AssignerCollaborate"
        const val TYPE_ASSIGNER = "Assigner"

        /**
         * Maps each known kind to its string resource, with task using the activity label.
         * goalType, null and any other value return an empty string rather than failing.
         */
        fun localizedModelType(modelType: String?, context: Context): String {
            when (modelType) {
                MODEL_TYPE_DIARY -> return context.getString(R.string.diary)
                MODEL_TYPE_TASK -> return context.getString(R.string.activity)
                MODEL_TYPE_NOTES -> return context.getString(R.string.note)
                MODEL_TYPE_LIST -> return context.getString(R.string.list)
                MODEL_TYPE_GOAL -> return context.getString(R.string.goal)
                else -> return ""
            }
        }
    }
}
