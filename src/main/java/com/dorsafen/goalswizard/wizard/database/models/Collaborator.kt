/*
 * Collaborator record whose status starts as Pending; the companion holds the status constants and
 * an invite call.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.JsonIgnore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

data class Collaborator(
    var email: String? = null,
    var status: String = STATUS_PENDING,
    var firstName: String? = null,
    var secondName: String? = null
) : DataModel() {

    companion object : CompanionController<Collaborator>(Collaborator::class) {
        const val STATUS_PENDING = "Pending"
        const val STATUS_CONFIRMED = "Confirmed"

        /**
         * Runs on GlobalScope, so it is not bound to any caller's lifecycle; await the Deferred to
         * get the manager's Boolean.
         */
        fun invite(email: String): Deferred<Boolean> = GlobalScope.async {
            DAL.instance.collaboratorManager.invite(email)
        }
    }

    /**
     * Annotated JsonIgnore; starts as ShareOption.Share.
     */
    @JsonIgnore
    var shareType = ShareOption.Share
}
