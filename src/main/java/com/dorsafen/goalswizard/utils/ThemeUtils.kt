/*
 * Chooses the app's night mode from a theme string stored in PrefManager. The string is matched
 * against R.array.theme_list, where entry 0 means light, entry 1 means dark, and any other value
 * follows the system. initTheme seeds the preference on first run and applies it. setTheme cycles
 * light to dark to system (or back to light before API 29) and reports whether the visible mode
 * changed. isDarkMode only reads. The array must have at least three entries because index 2 is
 * read on API 29+.
 */
package com.dorsafen.goalswizard.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager

object ThemeUtils {

    fun initTheme(context: Context) {
        val themeValues = context.resources.getStringArray(R.array.theme_list)

        // init theme if it's first time start app
        if (PrefManager.getTheme().isNullOrEmpty()) {
            // On a first run the default is follow-system (entry 2) on API 29+, and light on older
            // devices.
            PrefManager.setTheme(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) themeValues[2] else themeValues[0])
        }

        when (PrefManager.getTheme()) {
            // light theme
            themeValues[0] -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            // dark theme
            themeValues[1] -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            // following system theme (only for API 29 and ++)
            else -> if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
                // The system case is applied as a fixed NO or YES taken from the current uiMode,
                // not as MODE_NIGHT_FOLLOW_SYSTEM, so later system changes are not tracked until
                // this runs again.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
    }

    /**
     * Switches to the next theme and returns whether the displayed mode changes.
     */
    fun setTheme(context: Context): Boolean {
        val themeValues = context.resources.getStringArray(R.array.theme_list)

        when (PrefManager.getTheme()) {
            themeValues[0] -> {
                PrefManager.setTheme(themeValues[1])
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            themeValues[1] -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PrefManager.setTheme(themeValues[2])
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

                    // Going from dark to follow-system changes nothing on screen if the system is
                    // already dark, so false is returned.
                    if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                        return false
                    }
                } else {
                    PrefManager.setTheme(themeValues[0])
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
            else -> {
                PrefManager.setTheme(themeValues[0])
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

                // Going from follow-system to light shows no change if the system was already
                // light.
                if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
                    return false
                }
            }
        }

        // Light to dark, and dark to light before API 29, always change the displayed mode.
        return true
    }

    fun isDarkMode(context: Context): Boolean {
        val themeValues = context.resources.getStringArray(R.array.theme_list)
        return when (PrefManager.getTheme()) {
            themeValues[0] -> {
                false
            }
            themeValues[1] -> {
                true
            }
            else -> {
                // For the follow-system value, the result depends on the configuration's night
                // bits at call time.
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }
}
