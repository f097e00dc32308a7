/*
 * Contract for a model that can be shared: it exposes its id, type and display name, its share
 * records, and queries about the viewer's relation and role.
 */
package com.dorsafen.goalswizard.wizard

import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.database.models.ShareObject

interface IShareObject {
    fun modelID(): Long

    fun modelType(): String

    fun shareName(): String?

    fun sharedObjects(): List<ShareObject>

    fun myRelation() : ShareObject?
    fun assignerRelation() : ShareObject?

    fun isOwner() : Boolean
    fun isAssigner(): Boolean
    fun isCollaborator(): Boolean
    fun isReadOnly(): Boolean
    fun isSharedWithMe() : Boolean
    fun isSharedByMe() : Boolean
    fun sharePagerType() : SharePagerType?
}
