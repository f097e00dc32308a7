/*
 * Validates sign-up input, then creates an account and logs into it, publishing each outcome as
 * LiveData. register checks the fields in order and reports only the first failure. After that it
 * calls signUp and then logIn on the main dispatcher and sets signUpState. A WizardException goes
 * either to internetConnectionError or, with its message, to emailError.
 */
package com.dorsafen.goalswizard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.extensions.isValidEmail
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SignUpViewModel : ViewModel() {

    var email: String? = null
    var password: String? = null
    var passwordConfirm: String? = null
    var emailError = MutableLiveData<String?>()
    var passwordError = MutableLiveData<String?>()
    var passwordConfirmError = MutableLiveData<String?>()
    private var signUpProgress = MutableLiveData<Boolean>()
    var signUpState = MutableLiveData<Boolean>()
    var internetConnectionError = MutableLiveData<Boolean>()
    /**
     * Passed only to the login call made right after sign-up.
     */
    var pushSessionToken: String? = null

    /**
     * Launched in GlobalScope, so the job is not tied to the view model's lifetime; the returned
     * Job lets callers wait on it or cancel it.
     */
    fun register(): Job = GlobalScope.launch (Dispatchers.Main) {
        if (!validate()) {
            return@launch
        }
        signUpProgress.value = true
        try {
            Account.signUp(email!!, password!!).await()
            // Login runs only after sign-up completes, and a failure in either step skips
            // signUpState.
            Account.logIn(email!!, password!!, pushSessionToken).await()
            signUpState.value = true
        } catch (error: WizardException) {
            // 103: no connection to the server
            if(error.code == WizardException.INTERNET_DISCONNECTED) {
                internetConnectionError.value = true
            } else {
                emailError.value = error.message
            }
        } finally {
            // Cleared both on success and when an error is thrown.
            signUpProgress.value = false
        }
    }

    private fun validate(): Boolean {
        if (!email.isValidEmail()) {
            emailError.value = "Please enter a valid email address"
            return false
        }

        // A null password counts as length 0 and fails here; for example, a 5-character password
        // fails and a 6-character one passes.
        if ((password?.length ?: 0) < 6) {
            passwordError.value = "Password should be 6 symbols or longer"
            return false
        }

        // Reached only when the earlier checks pass, so each call sets at most one error field;
        // error values from earlier calls are not cleared.
        if (password != passwordConfirm) {
            passwordConfirmError.value = "Passwords don’t match"
            return false
        }
        return true
    }
}
