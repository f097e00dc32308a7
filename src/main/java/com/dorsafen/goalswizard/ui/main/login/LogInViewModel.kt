/*
 * Checks the login form, signs the user in through Account, and then gives the signed-in account a
 * push session token if it lacks one. The caller sets email, password and pushSessionToken before
 * awaiting logIn. Failures are reported through the LiveData error fields rather than thrown. A
 * generic exception in the token step returns false without setting any field.
 */
package com.dorsafen.goalswizard.ui.main.login

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.registerDevice

class LogInViewModel : ViewModel() {
    var email: String? = null
    var password: String? = null
    var pushSessionToken: String? = null

    // Validation Errors

    var emailError = MutableLiveData<String?>()
    var passwordError = MutableLiveData<String?>()
    var accountError = MutableLiveData<String?>()
    /**
     * Set to true only for WizardException code 103 and never reset to false here.
     */
    var internetConnectionError = MutableLiveData<Boolean>()

    suspend fun logIn(): Boolean {

        // validate sets at most one error field and checks email first, so a form with both fields
        // wrong reports only the email error.
        if (!validate()) return false

        try {

            Account.logIn(email!!, password!!, pushSessionToken).await()

        } catch (e: WizardException) {

            val message = e.message

            // Code 103 is treated as a lost connection. Other codes route the message by keyword,
            // ignoring case: "Invalid Email format" goes to emailError, "Wrong password" to
            // passwordError and anything else to accountError. A null message sets no field.
            when (e.code) {
                // No internet connection
                103 -> {
                    internetConnectionError.value = true
                }
                else -> {
                    if (message != null)
                        when {
                            message.contains("email", true) -> emailError.value = message
                            message.contains("password", true) -> passwordError.value = message
                            else -> accountError.value = message
                        }
                }


            }
            e.printStackTrace()
            return false
        }catch (e: Exception){
            // Falls back to toString so accountError is never null for a failure that is not a
            // WizardException.
            accountError.value = e.message ?: e.toString()
            e.printStackTrace()
            return false
        }

        // Runs only after a successful sign-in, yet an error here still makes logIn return false.
        try {
            val account = Account.currentAccount()

            //Check if we can update the push_session_token to a newly generated one

            if (account?.pushSessionToken.isNullOrEmpty() && !pushSessionToken.isNullOrEmpty()){

                account?.pushSessionToken = pushSessionToken

                account?.save()

                account?.registerDevice()
            }

        } catch (e: WizardException) {

            val message = e.message

            when (e.code) {
                // No internet connection
                103 -> {
                    internetConnectionError.value = true
                }
                else -> {
                    if (message != null)
                        when {
                            message.contains("email", true) -> emailError.value = message
                            message.contains("password", true) -> passwordError.value = message
                            else -> accountError.value = message
                        }
                }


            }
            e.printStackTrace()
            return false
        }catch (e: Exception){
            e.printStackTrace()
            return false
        }

        return true
    }

    private fun validate(): Boolean {

        if (email.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.value = "Please enter a valid email address"
            return false
        }

        // Elvis binds before the comparison, so a null password counts as length 0 and fails, as
        // does "abc12" with 5 characters.
        if (password?.length ?: 0 < 6) {

            passwordError.value = "Password should be 6 symbols or longer"

            return false
        }

        return true
    }
}
