package com.dorsafen.goalswizard.ui.main.journal.lists

/** Told when a menu dialog (BaseDialogFragment) closes. */
interface CloseMenuDialogListener {
    fun onClose()
}
