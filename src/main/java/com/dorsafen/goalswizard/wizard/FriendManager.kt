/*
 * Sends friend invitations and discount claims for the signed-in account through the friend
 * service. Each request body is a JSON string that carries the account's session token. Both calls
 * are fire-and-forget: the request is queued asynchronously and its callbacks ignore the outcome,
 * so the Boolean result only says whether a request was sent.
 */
package com.dorsafen.goalswizard.wizard

import com.google.gson.JsonObject
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.network.FriendService
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendManager(
    baseDAO: BaseDAO<SWFriend>,
    private val friendService: FriendService) : ObjectController<SWFriend>(baseDAO) {

    /**
     * Returns true once the request is queued, and false when there is no account or session
     * token.
     */
    fun invite(email: String) : Boolean {
        try {
            val account = DAL.instance.accountManager.currentAccount

            account?.let {
                if (account.sessionToken != null) {
                    // The body has the form {"emails": [email], "token": sessionToken}, with the
                    // address wrapped in a one-element array.
                    val emails = JSONArray()
                    emails.put(email)

                    val json = JSONObject()
                    json.put("emails", emails)
                    json.put("token", account.sessionToken)

                    // The remaining request parameters keep their service defaults
                    friendService.invite(json = json.toString()).enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        }
                    })

                    return true
                }
            }

            // Reached only when there is no account or token; the throw lands in the catch, which
            // makes the method return false.
            throw WizardException(0, "")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Follows the same pattern as invite, but sends the address as a single "email" string instead
     * of an array.
     */
    fun claimDiscount(email: String) : Boolean {
        try {
            val account = DAL.instance.accountManager.currentAccount

            account?.let {
                if (account.sessionToken != null) {
                    val json = JSONObject()
                    json.put("email", email)
                    json.put("token", account.sessionToken)

                    // The remaining request parameters keep their service defaults
                    friendService.claimDiscount(json = json.toString()).enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        }
                    })

                    return true
                }
            }

            throw WizardException(0, "")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return false
    }
}
