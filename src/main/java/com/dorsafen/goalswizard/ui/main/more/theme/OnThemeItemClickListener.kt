package com.dorsafen.goalswizard.ui.main.more.theme

import com.dorsafen.goalswizard.wizard.database.models.ThemeData

/**
 * Told the theme the user taps in the theme list.
 */
interface OnThemeItemClickListener {
    fun themeItemClicked(theme: ThemeData)
}
