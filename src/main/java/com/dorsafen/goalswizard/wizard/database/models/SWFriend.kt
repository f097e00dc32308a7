/*
 * Models a friend entry with name, email and a status string, and offers invite and discount-claim
 * calls that run the friend manager in GlobalScope coroutines. These calls return Deferred values,
 * so callers must await them to get the Boolean result.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.util.Locale

data class SWFriend(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var status: String = ""
): DataModel() {

    /**
     * Both sides are lowercased with Locale.ROOT, so "PENDING" also matches, while the default
     * empty status is neither pending nor confirmed.
     */
    fun isPending(): Boolean = status.lowercase(Locale.ROOT) == STATUS_PENDING.lowercase(Locale.ROOT)

    fun isConfirmed(): Boolean = status.lowercase(Locale.ROOT) == STATUS_CONFIRMED.lowercase(Locale.ROOT)

    companion object:CompanionController<SWFriend>(SWFriend::class) {
        const val STATUS_CONFIRMED = "Confirmed"
        const val STATUS_PENDING = "Pending"

        fun invite(email:String): Deferred<Boolean> = GlobalScope.async {
            DAL.instance.friendManager.invite(email)
        }

        fun claimDiscount(email:String): Deferred<Boolean> = GlobalScope.async {
            DAL.instance.friendManager.claimDiscount(email)
        }
    }
}
