/*
 * Holds the application context in a companion object and uses its package name to tell which app
 * variant is running. Each known package name selects a strings class, one resource id out of
 * three, and a flavor name. Any other or missing package name falls back to the GoalsWizard
 * choice. getString needs initContext to have run, because it passes the stored context with !!.
 * While the context is null, getRes and getFlavor fall back to GoalsWizard and getWidgetColor
 * returns the dark color.
 */
package com.dorsafen.goalswizard

import android.content.Context
import android.content.res.Configuration
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.strings.BaseStrings
import com.dorsafen.goalswizard.strings.GWStrings
import com.dorsafen.goalswizard.strings.PWStrings
import com.dorsafen.goalswizard.strings.SWStrings
import com.dorsafen.goalswizard.wizard.Wizard

class ApplicationUtil {

    companion object {
        /**
         * Holds whatever context initContext was given; App passes the Application itself.
         */
        private var applicationContext: Context? = null

        fun initContext(context: Context) {
            applicationContext = context
        }

        val appContext: Context?
            get() = applicationContext

        /**
         * Builds a new strings object on every call, chosen by package name.
         */
        fun getString(): BaseStrings {
            return when (getPackageName()) {
                "com.dorsafen.goalswizard" -> GWStrings(applicationContext!!)
                "com.dorsafen.successwizard" -> SWStrings(applicationContext!!)
                "com.zilapps.productivitywizard" -> PWStrings(applicationContext!!)
                else -> GWStrings(applicationContext!!)
            }
        }

        /**
         * The parameters come in success, goals, productivity order, while the branches test goals
         * first. For example, getRes(1, 2, 3) in the goals app returns 2, as it does for any
         * unknown package.
         */
        fun getRes(success: Int, goals: Int, productivity: Int): Int {
            return when (getPackageName()) {
                "com.dorsafen.goalswizard" -> goals
                "com.dorsafen.successwizard" -> success
                "com.zilapps.productivitywizard" -> productivity
                else -> goals
            }
        }

        fun getFlavor(): String {
            return when(getPackageName()) {
                "com.dorsafen.goalswizard" -> Wizard.ApplicationType.GoalsWizard.name
                "com.dorsafen.successwizard" -> Wizard.ApplicationType.SuccessWizard.name
                "com.zilapps.productivitywizard" -> Wizard.ApplicationType.ProductivityWizard.name
                else -> Wizard.ApplicationType.GoalsWizard.name
            }

        }

        // The callers read these as properties too: ApplicationUtil.flavor, ApplicationUtil.string.
        val flavor: String
            /**
             * Recomputed from the package name on every read; the JvmName keeps this getter's JVM
             * name apart from the getFlavor function.
             */
            @JvmName("flavorValue") get() = getFlavor()

        val string: BaseStrings
            @JvmName("stringsValue") get() = getString()

        val color: AppColors
            get() = AppColors

        /**
         * Null until initContext runs, which sends every when above to its else branch.
         */
        fun getPackageName(): String? {
            return applicationContext?.packageName
        }

        // Picks the color from the chosen theme, falling back to the system night mode
        fun getWidgetColor(lightColor: Int, darkColor: Int): Int {
            // Without a context, the dark color is returned.
            val sysResources = applicationContext?.resources ?: return darkColor
            val themeArray = applicationContext!!.resources.getStringArray(R.array.theme_list)
            // The first theme entry forces light and the second forces dark. Any other saved value
            // follows the system night mode, so that value with night mode on gives darkColor.
            return when {
                PrefManager.getTheme() == themeArray[0] -> lightColor
                PrefManager.getTheme() == themeArray[1] ||
                        sysResources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES ->
                    darkColor
                else -> lightColor
            }
        }
    }
}
