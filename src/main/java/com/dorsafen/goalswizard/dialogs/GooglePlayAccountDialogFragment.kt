package com.dorsafen.goalswizard.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R

class GooglePlayAccountDialogFragment : DialogFragment() {

    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_google_account, null)
        builder
            .setView(dialogView)
            .setTitle(getString(R.string.claim_your_gift))
            .setMessage(getString(R.string.enter_your_google_play_account_email))
            .setPositiveButton(getString(R.string.claim_gift)) { _, _ ->
                val username = dialogView?.findViewById<EditText>(R.id.etUsername)?.text.toString()
                // Input that fails the email pattern is dropped with no callback; if the field
                // lookup yields null, toString gives the text null, which also fails the pattern.
                if (Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    callback?.onEmailEntered(username)
                }
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->

            }

        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skipping show when the fragment is already added keeps repeated calls from adding it a
        // second time.
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    interface Callback {
        fun onEmailEntered(email: String)
    }
}
