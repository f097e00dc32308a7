/*
 * Checks the email and password the caller has set, then logs in through Account.logIn and waits
 * for the result. On success it records login analytics. If the stored account has no push token
 * but one was supplied, it saves that token and registers the device. Each failure is sent to one
 * of four LiveData fields (connection flag, email, password or account error), chosen by the
 * exception code or by keywords in its message.
 */
package com.dorsafen.goalswizard.ui.main.setup.login

import android.app.Application
import android.util.Patterns

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.loginCompletedAnalytics
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.registerDevice

class LoginViewModel(private val app: Application) : AndroidViewModel(app) {
    var email: String? = null
    var password: String? = null
    var pushSessionToken: String? = null
    var emailError: MutableLiveData<String> = MutableLiveData()
    var passwordError: MutableLiveData<String> = MutableLiveData()
    var accountError: MutableLiveData<String> = MutableLiveData()
    var internetConnectionError: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Returns true only when validation passes and nothing throws. Each failure path sets exactly
     * one error LiveData before returning false.
     */
    suspend fun logIn(): Boolean {
        if (!validate()) return false
        try {
            // The !! cannot fail here because validate() has already rejected a null or empty
            // email and a null password, which counts as length 0.
            Account.logIn(email!!, password!!, pushSessionToken).await()
            loginCompletedAnalytics()
            val account = Account.currentAccount()
            val token = account?.pushSessionToken
            // The supplied token is written only when the account has none, so an existing token
            // is never overwritten. A null account skips both the save and the registration
            // through the safe calls.
            if (token.isNullOrEmpty()) {
                if (!pushSessionToken.isNullOrEmpty()) {
                    account?.pushSessionToken = pushSessionToken
                    account?.save()
                    account?.registerDevice()
                }
            }
            return true
        } catch (e: WizardException) {
            // Code 103 signals a missing internet connection
            if (e.code == WizardException.INTERNET_DISCONNECTED) {
                internetConnectionError.value = true
            } else {
                (e.message ?: e.toString()).let {
                    // The match ignores case, and email is checked first, so a message such as
                    // "Wrong email or password" lands in emailError.
                    when {
                        it.contains("email", true) -> emailError.value = it
                        it.contains("password", true) -> passwordError.value = it
                        else -> accountError.value = it
                    }
                }
            }
            e.printStackTrace()
        } catch (e: Exception) {
            accountError.value = e.message ?: e.toString()
            e.printStackTrace()
        }
        return false
    }

    /**
     * Stops at the first failing check, so at most one of emailError or passwordError is set per
     * call.
     */
    private fun validate(): Boolean {
        if (email.isNullOrEmpty() ||
            !Patterns.EMAIL_ADDRESS.matcher(email!!).matches()
        ) {
            emailError.value = app.getString(R.string.please_enter_a_valid_email_address)
            return false
        }
        // A null password counts as length 0, so "abcd" (4) fails and "abcde" (5) passes.
        if ((password?.length ?: 0) < 5) {
            passwordError.value = app.getString(R.string.password_should_be_6_symbols_or_longer)
            return false
        }
        return true
    }
}
