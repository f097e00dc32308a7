/*
 * Sets the status bar icon style to match the app theme. The theme preference is compared with the
 * theme_list array to decide dark mode, falling back to the system night mode. Three routes are
 * then tried in order: a MIUI window hook and a Flyme layout flag, both found by reflection, and
 * on API 23 and up the standard system UI flags. The first route that succeeds ends the chain, and
 * its number is returned.
 */
package com.dorsafen.goalswizard

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.dorsafen.goalswizard.manager.PrefManager

object Style {
    /**
     * Returns 1 for MIUI, 2 for Flyme, 3 for the standard flags, and 0 when none applied, e.g.
     * below API 23 when both reflection routes fail. A theme equal to themes[0] means light,
     * themes[1] means dark, and any other value follows the configuration's night bit.
     */
    fun statusBarLightMode(activity: Activity): Int {

        val themes = activity.resources.getStringArray(R.array.theme_list)
        val theme = PrefManager.getTheme()
        var darkMode = when (theme) {
            themes[0] -> {
                false
            }
            themes[1] -> {
                true
            }
            else -> {
                activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        }

        var result = 0
        if (miuiSetStatusBarLightMode(activity, darkMode)) {
            result = 1
        } else if (flymeSetStatusBarLightMode(activity.window, darkMode)) {
            result = 2
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkMode) {
                // Dark mode clears all system UI flags. Otherwise the layout extends behind the
                // status bar, and LIGHT_STATUS_BAR requests dark icons.
                activity.window.decorView.systemUiVisibility = 0
            } else
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            result = 3
        }
        return result

    }

    /**
     * Any reflection failure, such as a missing class, field or method, returns false so the
     * caller moves on to Flyme. A null window also yields false.
     */
    private fun miuiSetStatusBarLightMode(activity: Activity, dark: Boolean): Boolean {
        var result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            try {
                val darkModeFlag: Int
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams)
                // setExtraFlags(int, int) is looked up on the window's runtime class. The flag is
                // passed as the second argument both times, and as the first only when dark, so
                // dark sets it and light clears it.
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)//清除黑色字体
                }
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            // Also applies the standard flags on API 23 and up. A failure here is only printed,
            // and the MIUI result stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (dark) {
                        activity.window.decorView.systemUiVisibility = 0
                    } else
                        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }
        return result
    }

    /**
     * Returns true only if both fields are found and the new flags are written back to the window.
     */
    private fun flymeSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // The flag constant is static, hence getInt(null); meizuFlags is read from this
                // window's attributes.
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // Dark clears the bit and light sets it: with value 0b0110 and bit 0b0010, dark
                // gives 0b0100 and light keeps 0b0110.
                value = if (dark) {
                    value and bit.inv()
                } else {
                    value or bit
                }
                meizuFlags.setInt(lp, value)
                // Reassigning attributes is what makes the window apply the changed flags; editing
                // lp alone would not.
                window.attributes = lp
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }
}
