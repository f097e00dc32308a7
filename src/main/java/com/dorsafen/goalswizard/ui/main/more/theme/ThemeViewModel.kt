/*
 * Loads the theme list, the automatic-mode flag and the selected theme once at creation. Its
 * setters keep automatic mode and dark themes apart, then pass the result to ThemeManager.setTheme
 * and return its answer.
 */
package com.dorsafen.goalswizard.ui.main.more.theme

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.utils.ThemeManager
import com.dorsafen.goalswizard.wizard.database.models.ThemeData

class ThemeViewModel(val app: Application) : AndroidViewModel(app) {

    val allThemes: List<ThemeData>
    var isAutoTheme: Boolean
    val themesLiveData: MutableLiveData<ThemeData>

    init {
        allThemes = ThemeManager.allThemes()
        isAutoTheme = PrefManager.isAutoThemeActivated()
        themesLiveData = MutableLiveData()
        // Falls back to the first theme when no theme's intValue matches the stored preference;
        // first() throws on an empty list.
        themesLiveData.value = allThemes.find { it.intValue.toString() == PrefManager.theme } ?: allThemes.first()
    }

    fun setIsAutoThemeMode(value: Boolean): Boolean {
        isAutoTheme = value
        // For example, turning auto on while a dark theme is selected switches to the first theme
        // before saving.
        if (value && themesLiveData.value?.isDark == true) {
            themesLiveData.value = allThemes.first()
        }
        return ThemeManager.getInstance(app).setTheme(themesLiveData.value!!, value)
    }

    fun setSelectedTheme(themeData: ThemeData): Boolean {
        themesLiveData.value = themeData

        // Conversely, picking a dark theme while auto is on turns auto off.
        if (isAutoTheme && themeData.isDark) isAutoTheme = false

        return ThemeManager.getInstance(app).setTheme(themesLiveData.value!!, isAutoTheme)
    }


}
