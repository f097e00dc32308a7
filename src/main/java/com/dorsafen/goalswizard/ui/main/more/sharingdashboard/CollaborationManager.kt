/*
 * Removes the signed-in account from an object's sharing by finding the share entry whose email
 * matches the current account and deleting it. If exactly one other entry would remain, that entry
 * is deleted in the same batch. For data models, the object is then marked local and deleted, and
 * a resync is requested first when it is a goal. If there is no account or no matching entry,
 * nothing happens.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard

import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

object CollaborationManager {
    fun stopObjectSharing(model: IShareObject) {
        val account = Account.currentAccount()
        val share = model.sharedObjects().find { it.email == account?.email }
        share?.apply {
            val operations = ArrayList<Pair<ObjectController.OperationType, ShareObject>>()
            operations.add(Pair(ObjectController.OperationType.Delete, this))
            val remaining = model.sharedObjects().filter { it != this }
            // Example: with three entries, removing ours leaves two, so only ours is deleted; with
            // two entries, the other one is deleted as well.
            if (remaining.size == 1) {
                operations.add(Pair(ObjectController.OperationType.Delete, remaining.first()))
            }
            ShareObject.manyOperations(operations)
            if (model is DataModel) {
                if (model is Goal) {
                    Wizard.getInstance().reSyncNextTime()
                }
                model.isLocalObject = true
                model.delete()
            }
        }
    }
}
