/*
 * Exposes account operations as extension functions on Account and its companion, each forwarding
 * to the shared accountManager reached through DAL.instance. currentAccount and updateAccount run
 * directly on the caller's thread. The other calls run inside GlobalScope coroutines, so they are
 * not cancelled along with any caller scope. The async ones return a Deferred that delivers the
 * manager's result or exception when awaited. registerDevice uses launch instead, and its Job
 * carries no result.
 */
package com.dorsafen.goalswizard.wizard.extensions

import com.dorsafen.goalswizard.wizard.AccountManager
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.Account
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Returns the manager's currentAccount as it stands, which may be null.
 */
fun Account.Companion.currentAccount(): Account? {
    return DAL.instance.accountManager.currentAccount
}

fun Account.updateAccount() {
    DAL.instance.accountManager.updateAccount(this)
}

fun Account.Companion.signUp(email: String, password: String, plan: Account.Plan = Account.Plan.Free)
    : Deferred<Unit> = GlobalScope.async {
        // The Deferred carries Unit, so awaiting it only signals completion or rethrows the
        // failure.
        return@async DAL.instance.accountManager.signUp(email, password, plan)
}

/**
 * pushSessionToken may be null and is passed to the manager unchanged; the Deferred resolves to
 * the Account that logIn returns.
 */
fun Account.Companion.logIn(email: String, password: String, pushSessionToken: String?): Deferred<Account> =
    GlobalScope.async {
        DAL.instance.accountManager.logIn(email, password, pushSessionToken) }

fun Account.deactivateAccount(): Deferred<Unit> = GlobalScope.async {
    // this@deactivateAccount names the receiver Account, because a plain this inside async would
    // refer to the coroutine scope.
    return@async DAL.instance.accountManager.deactivateAccount(this@deactivateAccount) }

fun Account.Companion.resetPassword(email: String): Deferred<Unit> = GlobalScope.async {
    return@async DAL.instance.accountManager.resetPassword(email)
}

fun Account.logOut(): Deferred<Unit> = GlobalScope.async {
    return@async DAL.instance.accountManager.logOut(this@logOut)
}

fun Account.updateEmail(): Deferred<Unit> = GlobalScope.async {
    return@async DAL.instance.accountManager.updateEmail(this@updateEmail) }

fun Account.updatePassword(oldPassword: String, newPassword: String): Deferred<Unit> = GlobalScope.async {
    return@async DAL.instance.accountManager.updatePassword(this@updatePassword, oldPassword, newPassword) }

fun Account.exportData(action: String, params: String): Deferred<Unit> = GlobalScope.async{
    return@async DAL.instance.accountManager.exportData(this@exportData, action, params)
}

/**
 * Both arguments default to empty strings, which are passed to the manager as they are.
 */
fun Account.validateReceipt(productId: String = "", receiptData: String = ""): Deferred<Pair<AccountManager.ValidateReceiptResponseStatus, String>> =
    GlobalScope.async {
        return@async DAL.instance.accountManager.validateReceipt(this@validateReceipt, productId, receiptData) }

fun Account.checkProductToken(receiptData: String = ""): Deferred<String?> =
    GlobalScope.async {
        return@async DAL.instance.accountManager.checkProductToken(this@checkProductToken, receiptData) }

/**
 * forceRegister defaults to false. A failure inside launch is not rethrown through the returned
 * Job the way an awaited Deferred rethrows it.
 */
fun Account.registerDevice(forceRegister: Boolean = false): Job = GlobalScope.launch {
    DAL.instance.accountManager.registerDevice(this@registerDevice, forceRegister)}
