/*
 * Applies the app's chosen language to a Context by building a Locale from a stored language code.
 * On API 24 and later it wraps the context in a new configuration; on older versions it changes
 * the context's resources in place. setLocale reads the code from PrefManager, seeding it once
 * from the device language, while setAppLanguage stores a new code first. Both return the context
 * callers should use afterwards.
 */
package com.dorsafen.goalswizard.language

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.dorsafen.goalswizard.manager.PrefManager
import java.util.Locale

object LocaleManager {

    fun setLocale(context: Context?): Context? {
        // Only on the first call does the device language choose the stored code; later calls keep
        // whatever code is stored, including one set by setAppLanguage.
        if (!PrefManager.initLanguage) {
            val systemLanguage = deviceLanguage()
            PrefManager.language = systemLanguage
            PrefManager.initLanguage = true
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, PrefManager.language!!)
        } else updateResourcesLegacy(context, PrefManager.language!!)
    }

    // Falls back to English when the device language is not supported
    private fun deviceLanguage(): String {
        return when (Locale.getDefault().language) {
            "en" -> "en"
            "es" -> "es"
            "de" -> "de"
            "fr" -> "fr"
            "ru" -> "ru"
            "pt" -> "pt"
            else -> "en"
        }
    }

    fun setAppLanguage(context: Context, language: String): Context? {
        PrefManager.language = language
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, language)
        } else updateResourcesLegacy(context, language)
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context?, language: String): Context? {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val res = context?.resources
        // Copies the configuration so the context's own resources stay unchanged; only the
        // returned context carries the new locale.
        val config = Configuration(res?.configuration)
        config.setLocale(locale)

        return context?.createConfigurationContext(config)
    }

    @Suppress("deprecation")
    private fun updateResourcesLegacy(context: Context?, language: String): Context? {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val res = context?.resources
        val config = res?.configuration
        config?.locale = locale

        config?.setLayoutDirection(locale)
        res?.updateConfiguration(
            config,
            res.displayMetrics
        )
        // Returns the same context, since its resources were updated in place.
        return context
    }

    private fun getLocale(res: Resources): Locale {
        val config = res.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
    }

}
