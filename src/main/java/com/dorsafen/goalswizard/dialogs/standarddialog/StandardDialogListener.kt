package com.dorsafen.goalswizard.dialogs.standarddialog

/**
 * Answer of the delete confirmation shown by StandardDialogsUtils.deleteMoveItem.
 */
interface StandardDialogListener {
    fun delete(isDelete: Boolean)
}
