/*
 * Asks the user for a name in a themed alert dialog and reports the result through the Callback.
 * The add button passes the entered text, or null when it is blank. The cancel button calls
 * onCancel. With no callback set, both buttons just close the dialog.
 */
package com.dorsafen.goalswizard.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R

class UsernameDialogFragment : DialogFragment() {
    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_username, null)
        builder.setView(dialogView).setTitle(getString(R.string.online_chat))
            .setMessage(getString(R.string.please_input_your_name))
            .setPositiveButton(getString(R.string.add)) { dialog, which ->
                val username = dialogView?.findViewById<EditText>(R.id.etUsername)?.text.toString()
                // Whitespace-only input counts as blank; non-blank input is passed exactly as
                // typed, surrounding spaces included.
                if (username.isBlank()) {
                    callback?.onChange(null)
                } else
                    callback?.onChange(username)
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                callback?.onCancel()
            }
        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Prevents a second add of the same instance while it is already attached.
        if (!isAdded) super.show(manager, tag)
    }

    interface Callback {
        fun onChange(username: String?)
        fun onCancel()
    }
}
