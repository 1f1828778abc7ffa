/*
 * Applies the app's chosen language to a Context. setLocale reads the stored language tag, or the
 * fixed default when RegionalBobbleApp is not initialised, and hands it to setNewLocale, which
 * stores it and then builds a context for that language. Tags such as "en_IN" are split on
 * underscores into Locale objects, which are cached in a shared map that is read and written under
 * its own lock.
 */
package com.quadarix.bobbleapplite.locale

import android.content.Context
import android.content.res.Configuration
import com.quadarix.bobbleapplite.RegionalBobbleApp
import com.quadarix.bobbleapplite.prefrences.AppPreferences
import java.util.HashMap
import java.util.Locale

object LocaleManger {
    private val sLocaleCache: HashMap<String, Locale> = HashMap()

    private fun constructLocaleFromString(localeString: String): Locale? {
        // The lookup and the insert happen under one lock, so concurrent callers see a single
        // cached Locale per tag string.
        synchronized(sLocaleCache) {
            sLocaleCache[localeString]?.let {
                return it
            }
            // With a limit of 3, any further underscores stay in the variant, so "ja_JP_x_y" gives
            // language "ja", country "JP" and variant "x_y".
            val brokenDownLocale = localeString.split("_", limit = 3)
            val result = when (brokenDownLocale.size) {
                1 -> Locale(brokenDownLocale[0])
                2 -> Locale(brokenDownLocale[0], brokenDownLocale[1])
                3 -> Locale(brokenDownLocale[0], brokenDownLocale[1], brokenDownLocale[2])
                else -> null
            }
            result?.let { sLocaleCache[localeString] = it }
            return result
        }
    }

    private fun getLanguage(): String {
        return if (RegionalBobbleApp.isInitialised())
            AppPreferences.getInstance().currentAppLocale.get() else
            getDefaultAppLocale()
    }

    private fun persistLanguage(language: String) {
        if (RegionalBobbleApp.isInitialised()) AppPreferences.getInstance().currentAppLocale.put(language)
    }

    private fun updateResources(context: Context, language: String): Context {
        // A null parse result falls back to the default tag. The chosen Locale also becomes the
        // JVM-wide default.
        val locale = constructLocaleFromString(language) ?: Locale(getDefaultAppLocale())
        Locale.setDefault(locale)
        val res = context.resources
        // Only a copy of the configuration is edited, so the new locale reaches only the returned
        // context and not the resources of the context passed in.
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun setLocale(context: Context): Context {
        return setNewLocale(context, getLanguage())
    }

    fun setNewLocale(context: Context, language: String): Context {
        // The tag is stored before resources are updated. Storing is skipped silently when the app
        // is not initialised.
        persistLanguage(language)
        return updateResources(context, language)
    }

    fun getDefaultAppLocale(): String = "en_IN"
}
