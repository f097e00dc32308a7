/*
 * Row callbacks of the sharing dashboard: adding a shared record and deleting may get a null
 * collaborator, while closing and share-type changes always carry one.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard

import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

/** The sharing dashboard's row actions raised by SharingDashboardAdapter. */
interface SharingDashboardClickListener {
    fun onAddSharedRecord(collaborator: Collaborator?)
    fun closeCollaborator(collaborator: Collaborator)
    fun shareObjectTypeDidChange(model: IShareObject, collaborator: Collaborator)
    fun deleteCollaborator(collaborator: Collaborator?)
}
