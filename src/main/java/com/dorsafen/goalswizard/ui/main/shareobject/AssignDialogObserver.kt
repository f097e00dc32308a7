/*
 * Asks the user to confirm assigning the shared object whenever the observed LiveData emits an
 * email, and ignores null emissions. The dialog names the object's localized type and that email.
 * Confirming calls the fragment's view model to assign and then leaves the share screen.
 * Cancelling only closes the dialog.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.view.ContextThemeWrapper

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.ShareObject

internal class AssignDialogObserver(private val fragment: ShareFragment) : Observer<String> {
    override fun onChanged(email: String?) {
        if (email != null) {
            // The dialog is rebuilt on every emission, so each email that is delivered opens its
            // own dialog.
            val dialog: AlertDialog? = AlertDialog.Builder(ContextThemeWrapper(fragment.requireContext(), R.style.AlertDialogCustom))
                    .setTitle(fragment.getString(R.string.assign))
                    .setMessage(fragment.getString(R.string.after_you_assign_warning, ShareObject.localizedModelType(fragment.objectType, fragment.requireContext()), email))
                    .setNegativeButton(fragment.getString(R.string.cancel), CancelDialogListener)
                    .setPositiveButton(fragment.getString(R.string.ok)) { _, _ ->
                        fragment.shareViewModel.assign()
                        // Popping the back stack after assign() returns the user to the previous
                        // screen once they confirm.
                        fragment.navController?.popBackStack()
                    }
                    .create()
            dialog?.show()
        }
    }
}
