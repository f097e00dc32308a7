/*
 * A shareable list model whose name, color and owner user id are ordinary constructor properties,
 * while the @JsonIgnore fields hold display state, the loaded items and the sharing entries. Every
 * sharing question is answered from shareObjects: myRelation picks the entry whose email matches
 * the current account, and the role checks compare that entry's type string against fixed role
 * names. Ownership, collaboration, read-only and assigner status all follow from that one entry,
 * plus whether any assigner entry exists at all.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Color
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

data class SWList(
        var name: String = "",
        var color: String = "",
        var userId: Long = 0)
    : DataModel(), IShareObject {

    @JsonIgnore
    var visible: Boolean = false

    @JsonIgnore
    var listItem: MutableList<SWListItem> = mutableListOf()

    @JsonIgnore
    var styleColor: Color? = null

    @JsonIgnore
    var shareObjects: MutableList<ShareObject> = mutableListOf()

    @JsonIgnore
    var duplicate: Boolean = false

    @JsonIgnore
    var positionInList: Int = 0

    @JsonIgnore
    var hasFocus = false

    companion object : DataModel.CompanionController<SWList>(SWList::class)

    override fun modelType(): String {
        return "list"
    }

    override fun sharedObjects(): MutableList<ShareObject> {
        return shareObjects
    }

    override fun shareName(): String {
        return this.name
    }

    override fun modelID(): Long {
        return this.objectId
    }

    override fun myRelation(): ShareObject? {
        // The !! throws a NullPointerException when there is no current account, so this and every
        // role check built on it need a signed-in account.
        val account = Account.currentAccount()!!
        val email = account.email
        // Returns the first entry with a matching email; null when none matches or the list is
        // empty.
        shareObjects.forEach {
            if (it.email == email) {
                return it
            }
        }
        return null
    }

    override fun assignerRelation(): ShareObject? {
        shareObjects.forEach {
            // Looks at every entry, not just the current user's, and returns the first one with
            // any of the three assigner types.
            if (it.type == "Assigner" || it.type == "AssignerShare" || it.type == "AssignerCollaborate") {
                return it
            }
        }
        return null
    }

    override fun sharePagerType(): SharePagerType {
        return SharePagerType.List
    }

    override fun isOwner(): Boolean {
        // A list with no share entries is never owned by this check, even if it was created
        // locally.
        if (shareObjects.isNotEmpty()) {
            if (myRelation()?.type == "Owner") {
                return true
            }
            // An entry with an empty type string also counts as ownership.
            if (myRelation()?.type == "") {
                return true
            }
        }
        return false
    }

    override fun isCollaborator(): Boolean {
        val type = myRelation()?.type
        return shareObjects.isNotEmpty() && (type == "Collaborate" || type == "AssignerCollaborate")
    }

    override fun isReadOnly(): Boolean {
        val type = myRelation()?.type
        return shareObjects.isNotEmpty() && (type == "Share" || type == "AssignerShare")
    }

    override fun isAssigner(): Boolean {
        val type = myRelation()?.type
        return shareObjects.isNotEmpty() && type == "Assigner"
    }

    override fun isSharedWithMe(): Boolean {
        return shareObjects.isNotEmpty() && ((!isOwner()) || (isOwner() && assignerRelation() != null))
    }

    override fun isSharedByMe(): Boolean {
        if (shareObjects.isEmpty()) {
            return false
        }
        val type = myRelation()?.type
        // Because && binds tighter than ||, this reads as (owner and no assigner entry) or my type
        // is one of the assigner variants.
        return isOwner() && assignerRelation() == null || type == "Assigner" || type == "AssignerShare" || type == "AssignerCollaborate"
    }
}
