package com.dorsafen.goalswizard.utils

import android.content.Context
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.database.models.ThemeData

/**
 * The light and dark themes the user can pick (or the automatic one that follows the system), stored
 * and applied the way ThemeUtils reads them (R.array.theme_list: 0 light, 1 dark, 2 system).
 */
class ThemeManager private constructor(private val context: Context) {

    /**
     * Stores and applies the theme; true when the screen's mode (dark or not) changes, so that the
     * caller recreates the activity.
     */
    fun setTheme(theme: ThemeData, isAutoTheme: Boolean): Boolean {
        val themeValues = context.resources.getStringArray(R.array.theme_list)
        val wasDark = ThemeUtils.isDarkMode(context)
        PrefManager.setAutoThemeActivated(isAutoTheme)
        PrefManager.theme = if (isAutoTheme) themeValues[2] else themeValues[theme.intValue]
        ThemeUtils.initTheme(context)
        return wasDark != ThemeUtils.isDarkMode(context)
    }

    companion object {
        fun getInstance(context: Context): ThemeManager = ThemeManager(context.applicationContext)

        fun isDarkMode(): Boolean = ApplicationUtil.appContext?.let { ThemeUtils.isDarkMode(it) } ?: false

        fun allThemes(): List<ThemeData> {
            val themeValues = ApplicationUtil.appContext?.resources?.getStringArray(R.array.theme_list)
                ?: return emptyList()
            return listOf(
                ThemeData(name = themeValues[0], isDark = false, intValue = 0),
                ThemeData(name = themeValues[1], isDark = true, intValue = 1)
            )
        }
    }
}
