/*
 * Stores an account with its server id, tokens, plan, sync fields and purchase or discount
 * details. email and sessionToken have no defaults, so every construction must supply them.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.JsonIgnore

data class Account(
    var serverId: Long = 0,
    var email: String,
    var sessionToken: String,
    var plan:Plan = Plan.Free,
    var deviceId: String? = null,
    var pushSessionToken: String? = null,
    var lastSyncTime: Long = 0L,
    var purchaseInfo: String? = null,
    var serverTimeDiff: Long = 0L,
    var discount: String? = null,
) : DataModel() {

    enum class Plan { Free, Pro,Premium }

    /**
     * These properties are declared in the body, so the generated equals, hashCode, copy and
     * toString ignore them.
     */
    @JsonIgnore var purchaseTime = 0L
    @JsonIgnore var purchaseNotAcknowledged: String? = null
    @JsonIgnore var isReceiptValidation = false
    @JsonIgnore var availableDiscount:String = ""


    companion object

}
