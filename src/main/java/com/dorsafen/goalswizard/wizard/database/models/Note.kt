/*
 * Holds a note's text, date, time, morning flag, type id and tags, and answers sharing questions
 * through IShareObject. Every role check starts from myRelation, the share object whose email
 * matches the current account, and compares its type string. Each check returns false while
 * shareObjects is empty. Fields marked JsonIgnore hold the image, the resolved NoteType, display
 * tags and the share list.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Bitmap
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat

data class Note(
        var value: String? = null,
        var date: String? = null,
        var time: String? = null,
        var isMorning: Boolean = false,
        var noteTypeId: Long? = null,
        var tagIds: MutableList<Long> = mutableListOf(),
        var tags: String? = null
)
    : DataModel(), IShareObject {

    companion object: CompanionController<Note>(Note::class) {
         const val ALL_CATEGORIES = 100L

        /**
         * Builds HTML with two labels (the value, then a grey date line) or plain text separated
         * by a blank line. A null value or date prints as the text "null".
         */
        fun textOfNote(note: Note, isHTML: Boolean): String {
            return if (isHTML) "<label style='font-family:Avenir;'>${note.value}</label><label style='color:#959595;font-family:Avenir;'><br><br>${note.date?.toDate()?.toStringFormat("MMM d, yyyy")} ${note.time ?: ""}</label>"
            else "${note.value}\n\n${note.date?.toDate()?.toStringFormat("MMM d, yyyy")} ${note.time ?: ""}"
        }
    }

    @JsonIgnore
    var image: Bitmap? = null

    @JsonIgnore
    var noteType: NoteType? = null

    @JsonIgnore
    var tagsDisplayValue: String? = null

    override fun modelType() = "note"
    override fun modelID() = objectId

    @JsonIgnore
    var shareObjects: MutableList<ShareObject> = mutableListOf()

    override fun sharedObjects() = shareObjects

    override fun shareName(): String {
        return value ?: ""
    }

    /**
     * The non-null assertion throws if there is no current account.
     */
    override fun myRelation(): ShareObject? {
        val email = Account.currentAccount()!!.email
        return shareObjects.firstOrNull { it.email == email }
    }

    override fun assignerRelation(): ShareObject? {
        // Takes the first share object with any of the three assigner types, whoever it belongs
        // to.
        return shareObjects.firstOrNull { it.type == "Assigner" || it.type == "AssignerShare" || it.type == "AssignerCollaborate" }
    }

    override fun sharePagerType(): SharePagerType {
        return SharePagerType.Note
    }

    override fun isOwner(): Boolean {
        // A type of "Owner" or an empty string counts as owner.
        return if (shareObjects.isNotEmpty()) myRelation()?.type == "Owner" || myRelation()?.type == "" else false
    }

    override fun isCollaborator(): Boolean {
        val type = myRelation()?.type
        return if (shareObjects.isNotEmpty()) type == "Collaborate" || type == "AssignerCollaborate" else false
    }

    override fun isReadOnly(): Boolean {
        val type = myRelation()?.type
        // "Share" types are read-only, while "Collaborate" types are collaborator.
        return if (shareObjects.isNotEmpty()) type == "Share" || type == "AssignerShare" else false
    }

    override fun isAssigner(): Boolean {
        val type = myRelation()?.type
        // Only plain "Assigner" matches. "AssignerShare" and "AssignerCollaborate" fall under
        // read-only or collaborator instead.
        return if (shareObjects.isNotEmpty()) type == "Assigner" else false
    }

    override fun isSharedWithMe(): Boolean {
        // && binds tighter than ||. So this is true for a non-owner, or for an owner when someone
        // holds an assigner relation.
        return if (shareObjects.isNotEmpty()) !isOwner() || isOwner() && assignerRelation() != null else false
    }

    override fun isSharedByMe(): Boolean {
        if (shareObjects.isNotEmpty()) {
            val type = myRelation()?.type
            // An owner with no assigner relation counts, and so does a user whose own type is any
            // assigner variant.
            return isOwner() && assignerRelation() == null ||
                    type == "Assigner" ||
                    type == "AssignerShare" ||
                    type == "AssignerCollaborate"
        }
        return false
    }
}
