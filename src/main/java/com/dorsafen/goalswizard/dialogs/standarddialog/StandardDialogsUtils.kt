/*
 * Shows a themed yes/no confirmation dialog before an item is deleted, and reports the user's
 * choice to a StandardDialogListener.
 */
package com.dorsafen.goalswizard.dialogs.standarddialog

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.dorsafen.goalswizard.R

class StandardDialogsUtils {

    companion object {
        fun deleteMoveItem(context: Context, type: String, callBackListener: StandardDialogListener) {
            try {
                // The type text fills the placeholder in the delete_item_message format string.
                val message = String.format(context.getString(R.string.delete_item_message), type)
                AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
                    .setTitle(context.getString(R.string.delete_caps_lock_on))
                    .setMessage(message)
                    .setPositiveButton(
                        context.getString(R.string.yes)
                    ) { dialog, _ ->
                        callBackListener.delete(true)
                        // Yes calls delete(true) and No calls delete(false), each before the
                        // dialog is dismissed. Closing it with back or an outside touch calls
                        // neither.
                        dialog.dismiss()
                    }
                    .setNegativeButton(
                        context.getString(R.string.no)
                    ) { dialog, _ ->
                        callBackListener.delete(false)
                        dialog.dismiss()
                    }
                    .show()
            } catch (e: Exception) {
                // Failures while building or showing the dialog are printed and swallowed, so the
                // listener is then never called.
                e.printStackTrace()
            }
        }

    }
}
