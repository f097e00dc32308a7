/*
 * Describes a note category keyed by strId and holding its notes. It provides two sort keys and a
 * display name for the morning-thoughts view. Known ids get fixed ranks, and any other id falls
 * back to createdAt.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.JsonIgnore

data class NoteType(
        var strId: String? = null,
        var name: String? = null,
        var icon: Int? = null,
        @JsonIgnore val notes: MutableList<Note> = mutableListOf()
)
    : DataModel() {
    companion object: CompanionController<NoteType>(NoteType::class) {
        const val NOTE_TYPE_NOTES = "note"
        const val NOTE_TYPE_IDEAS = "idea"
        const val NOTE_TYPE_QUESTIONS = "question"
        const val NOTE_TYPE_TODO = "todo's"
        const val NOTE_TYPE_THANKS = "thank"
        const val NOTE_TYPE_CONCERNS = "concern"
    }

    val order: Long get() {
        return when(strId) {
            NOTE_TYPE_NOTES -> 0
            NOTE_TYPE_IDEAS -> 1
            NOTE_TYPE_QUESTIONS -> 2
            NOTE_TYPE_THANKS -> 3
            NOTE_TYPE_CONCERNS -> 4
            else -> createdAt
        }
    }

    /**
     * Thanks ranks first here. Notes and concerns fall back to createdAt.
     */
    val orderForMorningThoughts: Long get() {
        return when(strId) {
            NOTE_TYPE_THANKS -> 0
            NOTE_TYPE_IDEAS -> 1
            NOTE_TYPE_QUESTIONS -> 2
            NOTE_TYPE_TODO -> 3
            else -> createdAt
        }
    }

    /**
     * Throws if appContext is null. Questions and other ids keep the stored name.
     */
    val nameForMorningThoughts: String? get() {
        val context = ApplicationUtil.appContext!!
        return when(strId) {
            NOTE_TYPE_THANKS -> context.getString(R.string.thanks_amp_gratitude)
            NOTE_TYPE_IDEAS -> context.getString(R.string.new_ideas)
            NOTE_TYPE_TODO -> context.getString(R.string.to_do_s)
            else -> name
        }
    }
}
