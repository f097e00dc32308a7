package com.dorsafen.goalswizard.wizard.database.models

data class MoreItem(var iconleft: Int = 0,
                    var name: String,
                    var themeRes: Int = 0,
                    var theme: String = "",
                    var colorResId: Int) {

    // The rows read the right-hand icon, its text and the name's colour under these names.
    val icon get() = themeRes
    val iconName get() = theme
    val color get() = colorResId

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var expanded = false
}
