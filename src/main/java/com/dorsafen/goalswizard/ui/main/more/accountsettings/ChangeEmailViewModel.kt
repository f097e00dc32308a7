/*
 * Checks the email that the fragment stored, saves it to the current account, waits for the
 * update, and reports progress and error text through LiveData.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.updateEmail

class ChangeEmailViewModel(app: Application) : AndroidViewModel(app) {

    var email: String? = null

    var emailError = MutableLiveData<String?>()
    var changeEmailProgress = MutableLiveData<Boolean>()

    /**
     * Returns false on invalid input or a WizardException. It returns true otherwise, including
     * when currentAccount is null and nothing is updated.
     */
    suspend fun changeEmail() : Boolean {
        if (!validate()) { return false }

        changeEmailProgress.value = true
        try {
            // The non-null assertion holds because validate rejected null and empty values.
            Account.currentAccount()?.also { it.email = email!! }?.also { it.updateEmail()?.await() }
        } catch (e: WizardException) {
            emailError.value = e.message
            return false
        } finally {
            // Runs on success and on failure, so the spinner always stops.
            changeEmailProgress.value = false
        }

        return true
    }

    private fun validate() : Boolean {
        email.let {
            if (!it.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches()) {
                // This leaves only the lambda, so it skips the error line and reaches return true.
                // An input such as "abc" fails the pattern and returns false.
                return@let
            }
            emailError.value = "Please enter a valid email address"
            return false
        }

        return true
    }

}
