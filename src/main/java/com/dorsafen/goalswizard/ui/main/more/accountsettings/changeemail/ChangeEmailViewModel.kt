/*
 * Keeps the email typed on the change-email screen, checks it against Android's email address
 * pattern and writes it to the current account. A progress flag and an error message go out
 * through LiveData for the view to observe. Callers set email before calling changeEmail on the
 * main thread, because it assigns LiveData values directly.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings.changeemail

import android.app.Application
import android.util.Patterns

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.updateEmail

class ChangeEmailViewModel(private val app: Application) : AndroidViewModel(app) {
    var email: String? = null
    var forgotPasswordProgress = MutableLiveData<Boolean>()
    var emailError = MutableLiveData<String?>()

    suspend fun changeEmail(): Boolean {
        if (!validate())
            return false
        forgotPasswordProgress.value = true
        try {
            val account = Account.currentAccount()
            // The non-null assertion holds because validate already rejected a null or empty
            // email. With no current account, the safe calls skip the update and the method still
            // returns true.
            account?.email = email!!
            account?.updateEmail()?.await()
        } catch (e: WizardException) {
            this.emailError.value = e.message
            return false
        }
        finally {
            forgotPasswordProgress.value = false
        }
        return true
    }

    private fun validate(): Boolean {
        if (email.isNullOrEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailError.value = app.getString(R.string.please_enter_a_valid_email_address)
            return false
        }
        return true
    }
}
