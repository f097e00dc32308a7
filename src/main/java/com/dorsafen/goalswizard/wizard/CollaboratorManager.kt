/*
 * Sends a collaborator invitation for one email, using the current account's session token, on top
 * of the generic network object controller for collaborator records. The request is enqueued
 * asynchronously, so invite returns before the server answers. Its result reflects only whether
 * the request could be built and queued.
 */
package com.dorsafen.goalswizard.wizard

import com.google.gson.JsonObject
import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao
import com.dorsafen.goalswizard.wizard.network.CollaboratorService

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollaboratorManager(
        baseDAO: BaseDAO<Collaborator>,
        networkOperationDao: NetworkOperationDao,
        private val collaboratorService: CollaboratorService) :
        NetworkObjectController<Collaborator>(baseDAO, networkOperationDao, SyncAdapter.Type.Collaborator) {

    fun invite(email: String): Boolean {
        try {
            val currentAccount = DAL.getInstance().getAccountManager().getCurrentAccount()
            // With no signed-in account this throws, and the catch below makes invite return
            // false.
            val sessionToken = currentAccount?.sessionToken ?: throw WizardException(0, "")

            // {"emails":[{"email":"..."}],"token":"..."}

            val emailJson = JSONObject().apply {
                put("email", email)
            }

            val emails = JSONArray().apply {
                put(emailJson)
            }

            val jsonRequestBody = JSONObject().apply {
                put("emails", emails)
                put("token", sessionToken)
            }.toString()

            // The response is not examined, and a transport failure is only printed.
            collaboratorService
                    .invite(bodyJson = jsonRequestBody)
                    .enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            t.printStackTrace()
                        }
                    })

            // True means the request was queued, not that the server accepted the invitation.
            return true
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }
}
