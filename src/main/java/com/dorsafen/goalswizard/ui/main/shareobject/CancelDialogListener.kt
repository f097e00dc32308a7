/*
 * No-op button listener, so the button only closes the dialog.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener { override fun onClick(dialog: DialogInterface?, which: Int) {} }
