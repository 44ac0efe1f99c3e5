/*
 * Chooses between a Chinese locale and Locale("ug") from one boolean kept in private shared
 * preferences. It then either builds a new Context carrying that locale or rewrites an existing
 * Context's resources in place. The overloads that take no context use the application context
 * stored by init, and getContext throws IllegalStateException until init has run. A missing
 * preference reads as true, so Chinese is the default.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object LanguageHelper {

    private const val PREFS_NAME = "language_prefs"
    private const val KEY_LANGUAGE_IS_CHINESE = "language_is_chinese"

    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context {
        return appContext
            ?: throw IllegalStateException("LanguageHelper not initialized. Call init() first.")
    }

    /**
     * The passed context keeps its configuration; only the returned context carries the new
     * locale, so callers must use the return value.
     */
    fun setLanguage(context: Context, isChinese: Boolean): Context {
        val locale = if (isChinese) Locale.CHINESE else Locale("ug")
        return updateContextLocale(context, locale)
    }

    private fun updateContextLocale(context: Context, locale: Locale): Context {
        // Copies the current configuration so the context's own configuration object is not
        // mutated.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // A one-entry LocaleList replaces the whole preferred-locale list, so no fallback locale
        // remains.
        config.setLocales(LocaleList(locale))

        return context.createConfigurationContext(config)
    }

    fun saveLanguagePreference(context: Context, isChinese: Boolean) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_LANGUAGE_IS_CHINESE, isChinese).apply()
    }

    fun getLanguagePreference(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_LANGUAGE_IS_CHINESE, true)
    }

    fun applyLanguageFromPreference(context: Context): Context {
        val isChinese = getLanguagePreference(context)
        return setLanguage(context, isChinese)
    }

    /**
     * Unlike setLanguage, this changes ctx.resources in place through updateConfiguration, so
     * every holder of that Resources object sees the new locale; a null context falls back to the
     * one stored by init.
     */
    fun applyCurrentLanguage(context: Context? = null) {
        val ctx = context ?: getContext()
        val isChinese = getLanguagePreference(ctx)
        val locale = if (isChinese) Locale.CHINESE else Locale("ug")

        val config = Configuration(ctx.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))

        val resources = ctx.resources
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * Reads the same key and default as the one-argument overload, but through the stored context.
     */
    fun getLanguagePreference(): Boolean {
        val ctx = getContext()
        val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_LANGUAGE_IS_CHINESE, true)
    }
}
