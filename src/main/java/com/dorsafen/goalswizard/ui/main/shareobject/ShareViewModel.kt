/*
 * Loads the share records of one object and the user's collaborators, turns them into rows for a
 * confirmed list and a pending list, and writes the user's choices back as one batch of record
 * operations. initialize stores modelType and objectId and then runs buildData. buildData fills
 * shareObjects, collaborators and the two selected lists, and posts the rows. share waits for that
 * load and then either asks for an assign dialog or runs shareObject. assign instead replaces
 * every record. shareObjects and selectedCollaborators are the state shared between loading and
 * writing.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.ObjectController.OperationType
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareOption
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ShareViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Each row pairs a view type with its Collaborator; buildData puts only Collaborator objects
     * in the second slot.
     */
    val dataSourceCollaborate = MutableLiveData<List<Pair<ShareAdapter.ViewType, Any>>>()
    val dataSourcePending = MutableLiveData<List<Pair<ShareAdapter.ViewType, Any>>>()
    var objectId = 0L
    val progressDialog = MutableLiveData<Boolean>()
    val toast = MutableLiveData<String>()
    val assignDialog = MutableLiveData<String>()
    /**
     * Confirmed collaborators that already had a record at the last load; shareObject and assign
     * build their writes from this list and the shareType on each entry.
     */
    var selectedCollaborators = listOf<Collaborator>()
    var selectedPending = listOf<Collaborator>()
    var needToRefresh = false

    /**
     * Set only by initialize, so buildData run before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modelType: String

    private lateinit var collaborators: List<Collaborator>
    /**
     * Mutable because shareObject removes the records it deletes, so that its final size check
     * counts only the records that remain.
     */
    private lateinit var shareObjects: MutableList<ShareObject>
    // The latest load of the records: Done may be tapped before it has ended.
    private var load: Job? = null

    fun initialize(modelType: String, objectId: Long) =
        GlobalScope.launch(Dispatchers.Main) {
            this@ShareViewModel.modelType = modelType
            this@ShareViewModel.objectId = objectId
            buildData()
        }

    /**
     * Reloads after the delete so both lists and the selections no longer hold the removed
     * collaborator.
     */
    fun deletePendingCollaborator(collaborator: Collaborator) {
        collaborator.delete()
        buildData()
    }

    /**
     * Matches types such as "Share" and "AssignerShare". The !! throws only for a record with this
     * email whose type is null, because && skips the right side for other emails.
     */
    fun isSharedWith(email: String) = shareObjects.any { it.email == email && it.type?.contains("Share")!! }

    fun buildData() = GlobalScope.launch(Dispatchers.Main) {
        val query = buildQuery("shareObject", "modelType = ? AND modelObjectId = ?",
            arrayOf(modelType, objectId))
        shareObjects = ShareObject.find(query).await().toMutableList()
        collaborators = Collaborator.get().await()
        val selCo = mutableListOf<Collaborator>()
        val selPe = mutableListOf<Collaborator>()
        val collaboratorRows = mutableListOf<Pair<ShareAdapter.ViewType, Any>>()
        val pendingRows = mutableListOf<Pair<ShareAdapter.ViewType, Any>>()
        // Only the "Confirmed" and "Pending" groups are read, so collaborators with any other
        // status get no row; a missing group is null and adds nothing.
        val collabs = collaborators.groupBy { it.status }
        val confirmedCollaborators = collabs["Confirmed"]?.toList()
        val pendingCollaborators = collabs["Pending"]?.toList()
        // Every confirmed collaborator gets a row, but only those with a record for this object
        // are selected. Any record type without "Share", such as "Owner" or "Assigner", maps to
        // Collaborate.
        confirmedCollaborators?.forEach { collaborator ->
            val shareObj = shareObjects.firstOrNull { it.email == collaborator.email }
            shareObj?.also {
                collaborator.shareType =
                    if (it.type?.contains("Share") == true) ShareOption.Share else ShareOption.Collaborate
                selCo.add(collaborator)
            }
            collaboratorRows.add(ShareAdapter.ViewType.Collaborator to collaborator)
        }
        // Pending collaborators are selected the same way, but their shareType is left as it is.
        pendingCollaborators?.forEach {
            val shareObj = shareObjects.firstOrNull { pe -> pe.email == it.email }
            if (shareObj != null) selPe.add(it)
            pendingRows.add(ShareAdapter.ViewType.Pending to it)
        }
        // Replaced as a whole, so choices made on the old lists are lost on each reload.
        selectedCollaborators = selCo
        selectedPending = selPe
        // postValue delivers on the main thread later, so observers may see the rows after the
        // selections have already changed.
        dataSourceCollaborate.postValue(collaboratorRows)
        dataSourcePending.postValue(pendingRows)
    }.also { load = it }

    suspend fun share() : Boolean {
        // Without this join, a tap right after opening could act on selections or records from
        // before the load ends.
        load?.join()
        // Nothing is written when anyone is set to Assign. The dialog gets the email of the first
        // one set to Assign, and false tells the caller the share is not yet done.
        if (selectedCollaborators.firstOrNull { it.shareType == ShareOption.Assign } != null) {
            assignDialog.value = selectedCollaborators.first { it.shareType == ShareOption.Assign }.email
            return false
        } else {
            shareObject()
            return true
        }
    }

    /**
     * Replaces every record of the object: all existing ones are deleted, then the current account
     * becomes AssignerShare and the first selected collaborator set to Assign becomes Owner. Throws
     * if none is set to Assign.
     */
    fun assign() {
        // Deletes are queued before the inserts, so the batch clears the old records and then
        // writes the two new ones.
        val objectsToProcess = mutableListOf<Pair<OperationType, ShareObject>>()
        shareObjects.forEach { objectsToProcess.add(OperationType.Delete to it) }
        val assignerEmail = Account.currentAccount()?.email
        val ownerEmail = selectedCollaborators.first { it.shareType == ShareOption.Assign }.email
        objectsToProcess.add(OperationType.Insert to ShareObject(objectId, modelType, assignerEmail, "AssignerShare"))
        objectsToProcess.add(OperationType.Insert to ShareObject(objectId, modelType, ownerEmail, "Owner"))
        ShareObject.manyOperations(objectsToProcess)
    }

    private fun shareObject() {
        val objectsToProcess = mutableListOf<Pair<OperationType, ShareObject>>()
        val assignerEmail = Account.currentAccount()?.email
        // The first share of an unshared object also makes the current account its Owner.
        if (shareObjects.isEmpty() && selectedCollaborators.isNotEmpty()) {
            objectsToProcess.add(OperationType.Insert to ShareObject(objectId, modelType, assignerEmail, "Owner"))
        }
        selectedCollaborators.forEach {
            val shareObj = shareObjects.filter { so -> so.email == it.email }
            if (shareObj.isNotEmpty()) {
                val firstShareObj = shareObj.first()
                // Share upgrades Collaborate to Share and Assigner or AssignerCollaborate to
                // AssignerShare. A record already at the target type, or an Owner, is left
                // unchanged and queues nothing.
                if (it.shareType == ShareOption.Share) {
                    if (firstShareObj.type == "Collaborate") {
                        firstShareObj.type = "Share"
                        objectsToProcess.add(OperationType.Update to firstShareObj)
                    } else if (firstShareObj.type == "Assigner" || firstShareObj.type == "AssignerCollaborate") {
                        firstShareObj.type = "AssignerShare"
                        objectsToProcess.add(OperationType.Update to firstShareObj)
                    }
                } else if (it.shareType == ShareOption.Collaborate) {
                    if (firstShareObj.type == "Share") {
                        firstShareObj.type = "Collaborate"
                        objectsToProcess.add(OperationType.Update to firstShareObj)
                    } else if (firstShareObj.type == "Assigner" || firstShareObj.type == "AssignerShare") {
                        firstShareObj.type = "AssignerCollaborate"
                        objectsToProcess.add(OperationType.Update to firstShareObj)
                    }
                }
            } else {
                // Any shareType other than Share, null included, inserts a Collaborate record.
                val type = if (it.shareType == ShareOption.Share) "Share" else "Collaborate"
                objectsToProcess.add(OperationType.Insert to ShareObject(objectId, modelType, it.email, type))
            }
        }
        // Loops over a copy because the body removes from shareObjects; removing while iterating
        // the list itself would throw ConcurrentModificationException.
        shareObjects.toMutableList().forEach { so ->
            val collaborator = selectedCollaborators.firstOrNull { it.email == so.email }
            if (collaborator == null) {
                // Unselected plain shares are deleted, unselected assigner shares fall back to
                // Assigner, and Owner and Assigner records stay. For example, an unselected
                // AssignerCollaborate record is queued for update to Assigner.
                if (so.type == "Share" || so.type == "Collaborate") {
                    objectsToProcess.add(OperationType.Delete to so)
                    shareObjects.remove(so)
                } else if (so.type == "AssignerShare" || so.type == "AssignerCollaborate") {
                    so.type = "Assigner"
                    objectsToProcess.add(OperationType.Update to so)
                }
            }
        }
        // Only one share object left, and none inserted: remove it as well
        if (shareObjects.size == 1 && objectsToProcess.none { it.first == OperationType.Insert }) {
            objectsToProcess.add(OperationType.Delete to shareObjects.first())
        }
        // All inserts, updates and deletes go through this one call, in the order they were
        // queued.
        ShareObject.manyOperations(objectsToProcess)
    }

    /**
     * Does nothing when the email is null. The progress flag wraps the invite, and the toast shows
     * success or a network error depending on the awaited result.
     */
    fun reInvite(collaborator: Collaborator) = GlobalScope.launch(Dispatchers.Main) {
        collaborator.email?.let {
            progressDialog.value = true
            val success = Collaborator.invite(it).await()
            progressDialog.value = false
            val message = if (success) R.string.toast_re_invite_success else R.string.error_message_title_network_unavailable
            toast.value = app.getString(message)
        }
    }

    /**
     * Finds the first Owner record of the current account. It then returns the email of the first
     * other record for the same model object that is not one of the assigner types, or null if
     * there is no Owner or no such record. The !! throws when no account is current.
     */
    suspend fun sharedWithEmail(): String? {
        val account = Account.currentAccount()!!
        val allShareObjects = ShareObject.get().await()

        val owner = allShareObjects.firstOrNull { it.type == "Owner" && it.email == account.email }
            ?: return null

        val sharedWithEmail = allShareObjects.firstOrNull { it.objectId != owner.objectId &&
                it.modelObjectId == owner.modelObjectId &&
                it.modelType == owner.modelType &&
                it.type != "Assigner" &&
                it.type != "AssignerCollaborate" &&
                it.type != "AssignerShare" }?.email

        return sharedWithEmail
    }
}
