/*
 * A plain DialogFragment whose layout is dialog_edit_name_click. onViewCreated ties the edit,
 * delete and cancel views to the listener given at construction, and cancel calls nothing on it.
 */
package com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorsafen.goalswizard.R

/**
 * The choices offered on a collaborator's name in the sharing dashboard: edit the name, or delete
 * the collaborator. Each choice closes the dialog, then tells clickListener.
 */
class EditNameClickDialog(private var clickListener: EditNameDialogClickListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edit_name_click, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.action_edit_name).setOnClickListener {
            dismiss()
            // The edit-name choice reaches the listener as addName.
            clickListener.addName()
        }
        view.findViewById<TextView>(R.id.action_delete_collaborator).setOnClickListener {
            dismiss()
            clickListener.deleteCollaborator()
        }
        view.findViewById<TextView>(R.id.action_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Neither callback takes an argument, so the implementer must already know which collaborator
     * the dialog was opened for.
     */
    interface EditNameDialogClickListener {
        fun addName()
        fun deleteCollaborator()
    }
}
