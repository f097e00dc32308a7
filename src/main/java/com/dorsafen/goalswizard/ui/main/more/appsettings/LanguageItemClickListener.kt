package com.dorsafen.goalswizard.ui.main.more.appsettings

/**
 * Told the index of the language row the user taps in the language dialog.
 */
fun interface LanguageItemClickListener {
    fun clickListener(position: Int)
}
