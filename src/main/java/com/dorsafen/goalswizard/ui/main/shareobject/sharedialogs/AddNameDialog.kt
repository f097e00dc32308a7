/*
 * Shows a centered dialog for entering a collaborator's name, labelled with their email and
 * prefilled from their stored first and second name. onCreateView inflates the layout, and
 * onViewCreated then sets up the window and wires both buttons. Add hands the trimmed text to the
 * listener and then dismisses the dialog. Cancel only dismisses, so the listener is never called.
 */
package com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

class AddNameDialog(
    private var collaborator: Collaborator?,
    private var clickListener: AddNameDialogClickListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val labelEmail = requireView().findViewById<TextView>(R.id.label_email)
        labelEmail.text = collaborator?.email ?: ""

        // Prefill with "first second", or whichever part is present
        val firstName = collaborator?.firstName
        val lastName = collaborator?.secondName
        // Empty and null count alike: first "Ann" with second null gives "Ann", both present gives
        // "Ann Lee", and both missing gives "".
        val name = if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty())  ""  else {
            if (lastName.isNullOrEmpty()) firstName
            else if (firstName.isNullOrEmpty()) lastName
            else "$firstName $lastName"
        }

        requireView().findViewById<EditText>(R.id.action_add_name).setText(name)

        requireView().findViewById<TextView>(R.id.action_cancel).setOnClickListener{
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.action_add).setOnClickListener{
            // The field is read at click time, so the user's edits replace the prefill, and
            // whitespace-only input reaches the listener as "".
            clickListener.onClickOk(requireView().findViewById<EditText>(R.id.action_add_name).text.toString().trim())
            dismiss()
        }

    }

    /**
     * The listener gets the confirmed name and is passed in through the constructor.
     */
    interface AddNameDialogClickListener {
        fun onClickOk(name: String)
    }
}
