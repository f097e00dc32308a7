/*
 * Handles the signed-in account's lifecycle against the account web service and the local account
 * table. Log-in posts the credentials, then stores or refreshes the matching row. It then records
 * the state and email in the inherited preferences, fills the in-memory cache and notifies
 * listeners before trying device registration. Log-out undoes this in an order that the per-email
 * registration flag depends on. Receipt validation maps the server's status code onto a plan saved
 * on the account. Every service call here uses blocking execute, so callers need a background
 * thread.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context

import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.network.AccountService

import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class AccountManager(
        context: Context,
        private val accountService: AccountService,
        private val wizardDatabase: WizardDatabase): AuthenticationManager(context) {

    /**
     * Result of validateReceipt. AnotherAccountSubscribed comes only from status 2, and Free comes
     * from any other status outside 0 and 3, including a missing body.
     */
    enum class ValidateReceiptResponseStatus {
        Free,
        Pro,
        Premium,
        AnotherAccountSubscribed
    }

    /**
     * Listeners run synchronously on the thread that called logIn or logOut, after the cache and
     * stored state already reflect the change.
     */
    interface AuthorizationChangeListener {
        fun onLogIn(account: Account)
        fun onLogOut(account: Account)
    }

    /**
     * Filled lazily by getCurrentAccount and directly by logIn, and cleared by logOut.
     */
    private var cachedAccount: Account? = null
    private val authorizationChangeListeners = mutableListOf<AuthorizationChangeListener>()

    /**
     * Looks up the stored email's row only while the cache is empty. A missing row is not cached,
     * so the next call queries again. A database error is printed and yields null.
     */
    fun getCurrentAccount(): Account? {
        if (cachedAccount == null) {
            try {
                cachedAccount = getAuthorizedEmail()?.let {
                    wizardDatabase.accountDao().findByEmail(it)
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return cachedAccount
    }

    // The callers read it as a property.
    val currentAccount: Account?
        @JvmName("currentAccountProperty") get() = getCurrentAccount()

    // The plan of the signed-in account; Free when nobody is signed in. Read as a property too.
    fun getAuthorizedPlan(): Account.Plan = getCurrentAccount()?.plan ?: Account.Plan.Free
    val authorizedPlan: Account.Plan
        @JvmName("authorizedPlanProperty") get() = getAuthorizedPlan()

    /**
     * The password goes into both password fields. The response body is read but not inspected, so
     * only an exception from execute stops the state change below.
     */
    fun signUp(
            email: String,
            password: String,
            plan: Account.Plan) {
        val jsonRequestBody = JSONObject().apply {
            put("email", email)
            put("password", password)
            put("password2", password)
            put("plan", plan.name)
            put("subscription", Wizard.instance.serverSubscription)
            put("app", Wizard.instance.appPrefix)
            put("version", Wizard.instance.versionCode)
            put("android", "1")
            put("device", "android")
        }.toString()

        accountService
                .signUp(bodyJson = jsonRequestBody)
                .execute()
                .body()

        // Authenticated rather than Authorized, since no session token or account row exists yet.
        // A following logIn is not blocked by its Authorized check.
        setAuthenticationState(AuthenticationState.Authenticated)
    }

    fun logIn(email: String, password: String, pushSessionToken: String?): Account {
        // Only the Authorized state blocks. Authenticated or Undefined lets a new log-in proceed.
        if (getAuthenticationState() == AuthenticationState.Authorized) {
            throw WizardException(0, "Cannot login. Another user already logged in")
        }

        val loginResponse = accountService
                .logIn(bodyJson = logInBody(email, password))
                .execute()
                .body()

        // A missing body or field falls back to an empty token, which the blank check below turns
        // into error 104.
        val sessionToken = loginResponse?.get("token")?.asString ?: ""
        val serverTime = loginResponse?.get("serverTime")?.asLong ?: 0L
        // Offset of the server clock from the device clock. For example, serverTime 1,000,600
        // against a local 1,000,000 gives 600, meaning the server is 600 ms ahead.
        val serverTimeDiff = serverTime - System.currentTimeMillis()

        if (sessionToken.isBlank()) {
            throw WizardException(104, "No Token")
        }

        // Rows are found by email, so logging in again reuses the row and its objectId, which
        // AccountSettingsManager uses to name its preference file.
        var account = wizardDatabase.accountDao().findByEmail(email)
        if (account == null) {
            account = Account(
                    email = email,
                    sessionToken = sessionToken,
                    pushSessionToken = pushSessionToken
            ).apply {
                objectId = generateObjectId()
                this.serverTimeDiff = serverTimeDiff
                wizardDatabase.accountDao().insert(this)
            }
        }
        else {
            account.sessionToken = sessionToken
            account.pushSessionToken = pushSessionToken
            account.serverTimeDiff = serverTimeDiff

            updateAccount(account)
        }

        // The email must be stored before registerDevice runs, because the registered-device flag
        // is kept under a key built from the stored email.
        setAuthenticationState(AuthenticationState.Authorized)
        setAuthorizedEmail(account.email)
        cachedAccount = account

        authorizationChangeListeners.forEach {
            it.onLogIn(account)
        }

        // A registration failure does not fail the log-in. The flag stays false, so a later call
        // can retry.
        try {
            registerDevice(account)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        return account
    }

    fun deactivateAccount(account: Account) {
        val sessionToken = account.sessionToken
        accountService
                .deactivateAccount(sessionToken = sessionToken)
                .execute()
    }

    fun resetPassword(email: String) {
        accountService
                .resetPassword(email = email)
                .execute()
    }

    /**
     * The server call runs first. If it throws, nothing local is cleared and the user stays signed
     * in.
     */
    fun logOut(account: Account) {
        val sessionToken = account.sessionToken
        val pushSessionToken = account.pushSessionToken

        accountService
                .logOut(sessionToken =  sessionToken, pushSessionToken = pushSessionToken ?: "")
                .execute()

        // Cleared before the email is removed, since the flag's key includes the email and could
        // not be reached afterwards.
        isRegisteredDevice(false)
        setAuthenticationState(AuthenticationState.Undefined)
        setAuthorizedEmail(null)
        PrefManager.friendsInvitedMeCount = -1
        // Saving a zero lastSyncTime means a later log-in with this email does not keep the old
        // sync time.
        account.lastSyncTime = 0
        updateAccount(account)

        cachedAccount = null

        authorizationChangeListeners.forEach {
            it.onLogOut(account)
        }
    }

    /**
     * Skips when the account has no push token or the flag is already set, unless forced. The time
     * zone is sent as the raw UTC offset in milliseconds, without daylight saving, as text; for
     * example, one hour east gives "3600000".
     */
    fun registerDevice(account: Account, forceRegister: Boolean = false) {
        if (!forceRegister && (account.pushSessionToken.isNullOrEmpty() || isRegisteredDevice())) {
            return
        }

        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone

        try {
            accountService
                    .registerDevice(
                            sessionToken = account.sessionToken,
                            pushSessionToken = account.pushSessionToken,
                            timeZone = tz.rawOffset.toString()
                    )
                    .execute()

            // Set only after execute returns without throwing. Errors are printed, not rethrown.
            isRegisteredDevice(true)
        }
        catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The caller puts the new email on the account first. The row and the stored email change only
     * after the server call returns without throwing.
     */
    fun updateEmail(account: Account) {
        accountService
                .updateEmail(
                        sessionToken = account.sessionToken,
                        newEmail = account.email)
                .execute()

        updateAccount(account)
        setAuthorizedEmail(account.email)
    }

    /**
     * Shared by logIn and the old-password check in updatePassword, so both send the same fields.
     */
    private fun logInBody(email: String, password: String) = JSONObject().apply {
        put("email", email)
        put("password", password)
        put("app", Wizard.instance.appPrefix)
        put("version", Wizard.instance.versionCode)
        put("android", "1")
    }.toString()

    fun updatePassword(account: Account, oldPassword: String, newPassword: String) {
        // The server's update takes no old password, so its log-in call checks it first: a wrong
        // one throws and nothing is changed.
        accountService
                .logIn(bodyJson = logInBody(account.email, oldPassword))
                .execute()
        accountService
                .updatePassword(
                        sessionToken = account.sessionToken,
                        newPassword = newPassword)
                .execute()
    }

    fun exportData(account: Account, action: String, params: String) {
        accountService
                .exportData(
                        sessionToken = account.sessionToken,
                        action = action,
                        params = params)
                .execute()
    }

    /**
     * Maps the server status onto a plan. For example, status 0 or 3 with message "Premium" gives
     * Premium, status 3 with any other message gives Pro, and status 2 gives Free with
     * AnotherAccountSubscribed.
     */
    fun validateReceipt(account: Account, productId: String = "", receiptData: String = ""): Pair<ValidateReceiptResponseStatus, String> {
        val jsonRequestBody = JSONObject().apply {
            put("token", account.sessionToken)
            put("product_id", productId)
            put("receipt-data", receiptData)
            put("mode", 1)
            put("android", "1")
        }.toString()

        val response = accountService
                .validateReceipt(bodyJson = jsonRequestBody)
                .execute()
                .body()

        val message = response?.get("message")?.asString
        val status = response?.get("status")?.asInt

        val plan: Account.Plan
        val accountStatus = when (status) {
            0, 3 -> {
                if (message == "Premium") {
                    plan = Account.Plan.Premium
                    ValidateReceiptResponseStatus.Premium
                }
                else {
                    plan = Account.Plan.Pro
                    ValidateReceiptResponseStatus.Pro
                }
            }
            2 -> {
                // subscribed product is assigned to another account
                plan = Account.Plan.Free
                ValidateReceiptResponseStatus.AnotherAccountSubscribed
            }
            else -> {
                plan = Account.Plan.Free
                ValidateReceiptResponseStatus.Free
            }
        }

        // Example: a local Premium bought two hours ago, with a validated Free, leaves the row
        // untouched, while the same purchase made two days ago is reset to Free. With no local
        // purchase time, the validated plan is always saved.
        account.apply {
            if (purchaseTime > 0) {
                // a local purchase from the last 24 hours keeps its plan
                // unless the validated plan matches or the account is free
                if (purchaseTime < Date().addDays(-1).time ||
                        this.plan == plan ||
                        this.plan == Account.Plan.Free) {
                    this.plan = plan
                    this.purchaseInfo = null
                    this.purchaseTime = 0
                    isReceiptValidation = true

                    updateAccount(account)
                }
            }
            else {
                this.plan = plan
                this.purchaseInfo = null
                this.purchaseTime = 0
                isReceiptValidation = true

                updateAccount(account)
            }
        }

        // A missing message becomes an empty string, so callers get a non-null pair.
        return Pair(accountStatus, message ?: "")
    }

    fun updateAccount(account: Account) {
        wizardDatabase.accountDao().update(account)
    }

    /**
     * Returns the email the server reports for this product token, or null when the body is
     * missing or has no email field.
     */
    fun checkProductToken(account: Account, receiptData: String): String? {
        val sessionToken = account.sessionToken
        val jsonRequestBody = JSONObject().apply {
            put("token", sessionToken)
            put("productToken", receiptData)
        }.toString()

        val response = accountService
                .checkProductToken(bodyJson = jsonRequestBody)
                .execute()
                .body()

        return if (response != null && response.has("email")) {
            val email = response.get("email")
            email.asString
        }
        else {
            null
        }
    }

    /**
     * Listeners are kept in a plain list, so adding one twice makes it fire twice, and a remove
     * drops only one copy.
     */
    fun addAuthorizationChangeListener(authorizationChangeListener: AuthorizationChangeListener) {
        authorizationChangeListeners.add(authorizationChangeListener)
    }

    fun removeAuthorizationChangeListener(authorizationChangeListener: AuthorizationChangeListener) {
        authorizationChangeListeners.remove(authorizationChangeListener)
    }
}
