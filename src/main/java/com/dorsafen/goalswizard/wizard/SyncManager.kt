/*
 * Pulls server changes into the local database and pushes queued local network operations to the
 * server, through one process-wide instance. get posts the account token and last sync time,
 * stores the returned server time, user id and discount on the account, then gives each object
 * type's array, deleted server ids and pending local operations to a SyncAdapter in
 * SyncAdapter.getOrder. send groups the current account's queued operations into create, update
 * and delete sections in SyncAdapter.sendOrder, posts them, and on success deletes the batch and
 * recurses on the rest. handleResponse turns the reply into a status and reports failures to
 * Firebase Analytics. Both calls block on execute, so they must run off the main thread.
 */
package com.dorsafen.goalswizard.wizard

import android.util.Log
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonObject
import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.updateAccount
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class SyncManager private constructor() {
    private val wizardDatabase = Wizard.instance.wizardDatabase

    /**
     * Set when the instance is created and not changed in this class; get passes the same value to
     * every adapter.
     */
    var syncTime: Date = Date()

    fun get(): GetDataStatus {
        return try {
            val currentAccount = Account.currentAccount()
            if (currentAccount != null) {
                val calendar = Calendar.getInstance()
                val tz = calendar.timeZone
                val jsonObject = JSONObject()
                jsonObject.put("token", currentAccount.sessionToken)
                jsonObject.put("app", Wizard.instance.appPrefix)
                jsonObject.put("version", Wizard.instance.versionCode)
                // rawOffset is in milliseconds and ignores daylight saving, e.g. a UTC+1 zone
                // sends "3600000".
                jsonObject.put("timezoneOffset", tz.rawOffset.toString())
                jsonObject.put("lastSyncTime", currentAccount.lastSyncTime)
                jsonObject.put("android", "1")
                val call = Wizard.instance.wizardNetwork.syncService.get(body = jsonObject.toString())
                val response = call.execute()
                val result = response.body()
                if (result != null) {

                    // A missing key throws here, so the outer catch returns Error before the
                    // account is touched.
                    val userId = result["userId"].asLong
                    val serverTime = result["serverTime"].asLong
                    val discount = result["discount"].asString
                    val existingElementIds = result.getAsJsonObject("existingElementIds")

                    // The new sync time is saved before any adapter runs, so a type that fails
                    // below is not fetched again by the next get.
                    currentAccount.lastSyncTime = serverTime
                    currentAccount.serverId = userId
                    currentAccount.discount = discount

                    currentAccount.updateAccount()

                    // Only the first settings entry is read; a status of 0 returns
                    // AccountDeactivated after the account update and before any adapter runs.
                    val status = result.getAsJsonArray("settings").firstOrNull()?.asJsonObject?.get("status")
                    try {
                        if (status?.asInt == 0) {
                            return GetDataStatus.AccountDeactivated
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Loaded once, then filtered per key so each adapter sees only the operations
                    // of its own type.
                    val networkOperations = wizardDatabase.networkOperationDao().get()

                    for (key in SyncAdapter.getOrder) {
                        // Each type has its own try, so one failing type does not stop the later
                        // ones.
                        try {
                            val networkOperationsForType =
                                networkOperations.filter { SyncAdapter.getObjectKeyByType(it.syncAdapterType) == key }
                            // Ids listed under existingElementIds for this key, or an empty list
                            // when the key is absent.
                            val removedServerIds =
                                if (existingElementIds.has(key)) existingElementIds.getAsJsonArray(key)
                                    .map { it.asLong } else listOf()
                            val jsonArray = result.getAsJsonArray(key)
                            val syncAdapter = SyncAdapter.create(key)
                            // create returns null for a key it does not know; that key is then
                            // skipped.
                            syncAdapter?.sync(
                                jsonArray,
                                removedServerIds,
                                syncTime,
                                networkOperationsForType
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Log.i(TAG + " Response", "" + response.body()?.toString())
                    GetDataStatus.Success
                } else {
                    GetDataStatus.ResultBodyError
                }
            } else {
                GetDataStatus.AccountError
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GetDataStatus.Error
        }
    }

    /**
     * Returns Success at once for a null or empty list or when no account is signed in.
     */
    fun send(networkOperations: List<NetworkOperation>?): SendDataStatus {
        val currentAccount = Account.currentAccount()
        return if (!networkOperations.isNullOrEmpty() && currentAccount != null) {
            val operationsForSync = networkOperations.toMutableList()
            // Either all of the account's operations other than file creations, or a single file
            // creation.
            val operationsToSend = networkOperationToBeSynced(operationsForSync, currentAccount)
            val data = JSONObject()
            for (method in listOf(SyncAdapter.METHOD_CREATE, SyncAdapter.METHOD_UPDATE, SyncAdapter.METHOD_DELETE)) {
                val methodObject = JSONObject()
                SyncAdapter.sendOrder.forEach { type ->
                    val syncAdapter = SyncAdapter.create(type)
                    val operationsForType = operationsToSend.filter { it.syncAdapterType == type && it.syncAdapterMethod == method }
                    val sendData = JSONArray()
                    operationsForType.forEach {
                        val json = syncAdapter.execute(it)
                        sendData.put(JSONObject(json as MutableMap<*, *>))
                    }
                    // Every type key is written, with an empty array when it has no operations for
                    // this method.
                    methodObject.put(SyncAdapter.getObjectKeyByType(type), sendData)
                }
                // Only the three method constants are iterated, so the else branch is reached only
                // by METHOD_DELETE.
                data.put(when(method) {
                    SyncAdapter.METHOD_CREATE -> { "create" }
                    SyncAdapter.METHOD_UPDATE -> { "update" }
                    else -> { "delete" }
                }, methodObject)
            }

            Log.i("$TAG Request", data.toString())

            val jsonObject = JSONObject()
            // The account is read again here rather than reusing currentAccount.
            jsonObject.put("token", Account.currentAccount()?.sessionToken)
            jsonObject.put("deviceId", Account.currentAccount()?.pushSessionToken)
            jsonObject.put("data", data)

            try {
                val call = Wizard.instance.wizardNetwork.syncService.send(body = jsonObject.toString())
                val response = call.execute()

                // On Success the batch leaves both the list and the database, then after a 3 s
                // pause the remainder is sent; the last call's status is returned. What remains of
                // other accounts only is never sent, so it ends the loop.
                var status = handleResponse(true, response.body(), operationsToSend)
                if (status == SendDataStatus.Success && operationsToSend.isNotEmpty()) {
                    operationsForSync.removeAll(operationsToSend)
                    wizardDatabase.networkOperationDao().deleteMany(operationsToSend)
                    Thread.sleep(3000)
                    Log.i("$TAG Response", "" + response.body()?.toString())
                    Log.i("$TAG Response", "" + operationsForSync.size)
                    status = send(operationsForSync)
                }
                status
            } catch (e: Exception) {
                e.printStackTrace()
                val error = JsonObject()
                error.addProperty("error", e.localizedMessage)
                handleResponse(false, error, operationsToSend)
            }
        } else {
            SendDataStatus.Success
        }
    }

    /**
     * With success, a body is a failure when "errors" is present and is either not an array or a
     * non-empty array. A null body is a failure unless the batch starts with a file creation.
     */
    private fun handleResponse(
        success: Boolean,
        result: JsonObject?,
        networkOperations: List<NetworkOperation>?
    ): SendDataStatus {
        val status: SendDataStatus
        if (success) {
            if (result != null) {
                if (result.has("errors") && (!result["errors"].isJsonArray || result.getAsJsonArray("errors").size() > 0)) {

                } else {
                    status = SendDataStatus.Success
                    sendDataErrorAnalytic(networkOperations, true, result)
                    return status
                }
            }

            status = if (result != null) {
                SendDataStatus.Error
            } else {
                // Such batches hold a single file creation, so an empty reply to one counts as
                // sent and lets the queue move on.
                if (networkOperations?.firstOrNull()?.syncAdapterType == SyncAdapter.Type.File && networkOperations?.firstOrNull()?.syncAdapterMethod == SyncAdapter.METHOD_CREATE) {
                    SendDataStatus.Success
                } else {
                    SendDataStatus.Error
                }
            }
        } else {
            status = SendDataStatus.Error
        }
        sendDataErrorAnalytic(networkOperations, success, result)
        return status
    }

    /**
     * Logs one Send_Data_Issue_Android event per failed request. Error means a non-empty errors
     * array, Key means errors is not an array, NULL means an empty body, and Fail carries the
     * exception message.
     */
    private fun sendDataErrorAnalytic(networkOperations: List<NetworkOperation>?, success: Boolean, result: JsonObject?) {
        val accountEmail = Account.currentAccount()?.email
        val objectType = networkOperations?.firstOrNull()?.syncAdapterType
        val ops = networkOperations?.size ?: 0

        if (success) {
            if (result != null) {
                // An absent or empty errors array is a successful reply, so nothing is logged.
                if (!result.has("errors") || (result["errors"].isJsonArray && result.getAsJsonArray("errors").size() == 0)) {
                } else {
                    if (result.has("errors") && result["errors"].isJsonArray) {
                        firebaseAnalytics.logEvent("Send_Data_Issue_Android") {
                            param("Attributes", "Acc: $accountEmail, Reason: Error, Obj: $objectType, Acts: $ops")
                        }
                    } else {
                        firebaseAnalytics.logEvent("Send_Data_Issue_Android") {
                            param("Attributes", "Acc: $accountEmail, Reason: Key, Obj: $objectType, Acts: $ops")
                        }
                    }
                }
            } else {
                firebaseAnalytics.logEvent("Send_Data_Issue_Android") {
                    param("Attributes", "Acc: $accountEmail, Reason: NULL, Obj: $objectType, Acts: $ops")
                }
            }
        } else {
            // A null result or missing error key yields the text "null"; a primitive is read as
            // its string, anything else as its JSON.
            val error = result?.get("error")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }.toString()
            // Failures with this exact message are not reported.
            if (error != "No Internet Connection") {
                firebaseAnalytics.logEvent("Send_Data_Issue_Android") {
                    param("Attributes", "Acc: $accountEmail, Fail: $error, Obj: $objectType, Acts: $ops")
                }
            }
        }
    }

    // File creations of the account are sent alone, one per request, once nothing else is pending.
    private fun networkOperationToBeSynced(operations: List<NetworkOperation>, currentAccount: Account): List<NetworkOperation> {
        // Operations of other accounts are dropped here and stay queued.
        var networkOperations = operations.filter {
            it.accountId == currentAccount.objectId && !(it.syncAdapterType == SyncAdapter.Type.File && it.syncAdapterMethod == SyncAdapter.METHOD_CREATE)
        }
        // File creations wait until nothing else of this account is pending.
        if (networkOperations.isEmpty()) {
            val networkOperationsForSync = operations.filter {
                it.accountId == currentAccount.objectId && (it.syncAdapterType == SyncAdapter.Type.File && it.syncAdapterMethod == SyncAdapter.METHOD_CREATE)
            }
            // Only the first file creation is taken, so each upload goes in its own request.
            networkOperations = if (networkOperationsForSync.isNotEmpty()) listOf(networkOperationsForSync.first()) else networkOperations
        }
        return networkOperations
    }

    enum class GetDataStatus { Success, AccountError, ResultBodyError, AccountDeactivated, Error }
    enum class SendDataStatus { Success, Error }

    companion object {

        /**
         * One analytics instance shared by all calls.
         */
        private var firebaseAnalytics = Firebase.analytics

        const val TAG = "SW_Sync_Man"
        /**
         * Volatile so that a SyncManager published by one thread is seen fully built by the
         * others.
         */
        @Volatile private var INSTANCE: SyncManager? = null

        /**
         * Double-checked locking: the synchronized block runs only until the first instance
         * exists, and the second null check stops two racing threads from each creating one.
         */
        fun getInstance(): SyncManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SyncManager().also { INSTANCE = it }
            }
    }
}
