/*
 * Checks the entered email and, only if it is well formed, asks Account.resetPassword to start a
 * reset. Progress and error text go out through LiveData for the screen that observes them.
 */
package com.dorsafen.goalswizard.ui.main.login.forgotpassword

import android.util.Patterns

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.resetPassword

class ForgotPasswordViewModel : ViewModel() {

    var email: String? = null
    var forgotPasswordProgress = MutableLiveData<Boolean>()
    var emailError = MutableLiveData<String>()

    /**
     * Sets LiveData with value, so call it on the main thread. Returns false both for bad input
     * and for a WizardException, and in either case the message is left in emailError.
     */
    suspend fun resetPassword(): Boolean {
        if (!validate()) return false
        forgotPasswordProgress.value = true
        var isDone = true
        try {
            Account.resetPassword(email!!).await()
        } catch (e: WizardException) {
            isDone = false
            emailError.value = e.message
        } finally {
            // In finally so the progress flag is cleared even when the await throws.
            forgotPasswordProgress.value = false
        }
        return isDone
    }

    private fun validate(): Boolean {
        if (email.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.value = "Please enter a valid email address"
            return false
        }
        return true
    }
}
