/*
 * Holds the three password inputs set by the fragment, validates them and asks the current account
 * to update its password. It reports problems through one LiveData message per field and a
 * progress flag.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.updatePassword

class ChangePasswordViewModel(app: Application) : AndroidViewModel(app) {
    var oldPassword: String? = null
    var oldPasswordError: MutableLiveData<String> = MutableLiveData()

    var newPassword: String? = null
    var newPasswordError: MutableLiveData<String> = MutableLiveData()

    var passwordConfirm: String? = null
    var passwordConfirmError: MutableLiveData<String> = MutableLiveData()

    var changePasswordProgress: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Returns false when validation fails, or when a WizardException is thrown, whose message goes
     * to oldPasswordError. Otherwise it returns true, even when there is no current account or
     * updatePassword returns null, because the let block and the await are then skipped.
     */
    suspend fun changePassword(): Boolean {
        if (!validate()) return false
        changePasswordProgress.value = true
        try {
            Account.currentAccount()?.let {
                // The !! operators cannot throw here: validate has already rejected null values,
                // since a null length counts as 0.
                val deferred = it.updatePassword(oldPassword!!, newPassword!!)
                deferred?.await()
            }
        } catch (e: WizardException) {
            oldPasswordError.value = e.message
            return false
        } finally {
            changePasswordProgress.value = false
        }

        return true
    }


    /**
     * Checks stop at the first failure, so each call sets at most one error. For example, an old
     * password "abc" (length 3) gives "Please fill all fields" even if the new password is also
     * too short.
     */
    private fun validate(): Boolean {
        if ((oldPassword?.length ?: 0) < 6) {
            oldPasswordError.value = "Please fill all fields"
            return false
        }

        if ((newPassword?.length ?: 0) < 6) {
            newPasswordError.value = "Password should be 6 symbols or longer"
            return false
        }

        // A null confirmation never equals a new password that has passed the length check, so it
        // fails here.
        if (newPassword != passwordConfirm) {
            passwordConfirmError.value = "Passwords don’t match"
            return false
        }

        return true
    }

}
