/*
 * Applies the stored app language to every activity that extends this class, by wrapping its base
 * context in a configuration with that locale.
 */
package com.zenrania.headcreation.activity

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.headcreation.prefs.HeadPreferences
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    public override fun attachBaseContext(newBase: Context) {
        val appLanguage = HeadPreferences.getAppLocale()
        if (appLanguage != null) {
            try {
                // The stored code is split on underscores, so en_US gives Locale(en, US); more
                // than three parts fall back to using the whole string as the language.
                val split = appLanguage.split("_").toTypedArray()
                val locale: Locale? = when (split.size) {
                    1 -> Locale(split[0])
                    2 -> Locale(split[0], split[1])
                    3 -> Locale(split[0], split[1], split[2])
                    else -> Locale(appLanguage)
                }

                val resources = newBase.resources
                val config = Configuration(resources.configuration)
                config.setLocale(locale)
                super.attachBaseContext(newBase.createConfigurationContext(config))
            } catch (e: Exception) {
                // Any failure while building the locale keeps the unmodified context.
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }
}
