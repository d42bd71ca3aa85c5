/*
 * Chooses the app's UI language and applies it to a Context's resources. When no "language"
 * preference is stored, initLanguage reads and normalizes the system locale, then saves a
 * supported code, falling back to "en"; a saved choice is left untouched. getAppLocale maps the
 * stored code back to a Locale, or derives one from the system when nothing is stored.
 * wrapContext, updateLocale and updateLocaleLegacy write that Locale into a resources
 * configuration. getSystemLocale also records the system locale under "os_local" each time it
 * runs.
 */
package com.brirevik.android.app.common.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior

import config.AppConfig
import app.common.constant.LanguageConstant
import app.cache.PrefsManager

import java.util.Locale

object LanguageHelper {
    private const val TAG = "MultiLanguageHelper"

    fun initLanguage() {
        try {
            var languageStr = PrefsManager.getString("language", "") ?: ""
            if (TextUtils.isEmpty(languageStr)) {
                //set lan
                val systemLanguage = getSystemLocale()
                Log.e(TAG, "systemLanguage before: ${systemLanguage.language}")
                val normalizedLocale = normalizeLocale(systemLanguage)
                Log.e(TAG, "systemLanguage after: ${normalizedLocale.language}")
                // Codes in this list are stored as they are. Every other language goes through the
                // else branch, which handles region variants and legacy codes.
                when (normalizedLocale.language) {
                    "zh-TW",
                    "vi",
                    "tr",
                    "tl",
                    "th",
                    "sv",
                    "pt",
                    "pl",
                    "no",
                    "nl",
                    "ms",
                    "ko",
                    "ja",
                    "it",
                    "id",
                    "hi",
                    "fr",
                    "es",
                    "en",
                    "de",
                    "da" -> PrefsManager.putValue("language", normalizedLocale.language)
                    else -> {
                        //check if have zh_TW
                        val languageCode = normalizedLocale.toLanguageTag()
                        // normalizeLocale turns zh-Hant into Locale("zh", "TW"), whose tag is
                        // "zh-TW", so traditional Chinese ends up stored here. Java's legacy "in"
                        // is stored as "id", and "nb" or "nn" is stored as "no". Anything else is
                        // stored as "en".
                        if (normalizedLocale.language == "zh" && languageCode != null && languageCode.startsWith("zh-TW")) {
                            PrefsManager.putValue("language", "zh-TW")
                        } else if (normalizedLocale.language == "in") {
                            PrefsManager.putValue("language", "id")
                        } else if (normalizedLocale.language == "nb" || normalizedLocale.language == "nn") {
                            PrefsManager.putValue("language", "no")
                        } else {
                            PrefsManager.putValue("language", "en")
                        }
                    }
                }
                // The stored value is read back and checked against
                // LanguageConstant.loadDefaultLanguages(). A code missing from that list is
                // overwritten with "en".
                languageStr = PrefsManager.getString("language", "") ?: ""
                val defaultLanguage = LanguageConstant.loadDefaultLanguages()
                if (!defaultLanguage.contains(languageStr)) {
                    PrefsManager.putValue("language", "en")
                }
            } else {
                val systemLanguage = getSystemLocale()
            }
        } catch (e: Throwable) {
            // Throwable is caught so language setup never propagates an error. The message is
            // reported with source "APP" through both BehaviorLocalManager and BDBehaviorUtils.
            e.printStackTrace()
            BehaviorLocalManager.singleton().appError(e.message, "APP")
            BDBehaviorUtils.appError(AppErrorBehavior("APP", null, e.message))
        }
    }

    /**
     * Branches on the SDK level but always returns the argument itself, not the context that
     * updateLocale creates.
     */
    fun wrapContext(context: Context): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateLocale(context)
        } else {
            updateLocaleLegacy(context)
        }
        return context
    }

    /**
     * Before N this reads Locale.getDefault(); from N it reads the first locale of
     * Resources.getSystem(), so it reflects the system setting rather than the app's own
     * configuration. Every call also writes locale.toString() (e.g. "en_US") under "os_local".
     */
    fun getSystemLocale(): Locale {
        val locale: Locale
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = Locale.getDefault()
        } else {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0)
        }
        PrefsManager.putValue("os_local", locale.toString())
        return locale
    }

    /**
     * Listed languages pass through with their region and script intact. "zh" whose tag starts
     * with "zh-Hant" becomes zh-TW, so zh-Hant-HK maps there too, while other Chinese becomes
     * English. "in", "nb" and "nn" pass through so initLanguage can rename them, and everything
     * else becomes Locale("en").
     */
    private fun normalizeLocale(locale: Locale): Locale {
        return when (locale.language) {
            "en",
            "zh-TW",
            "fr",
            "es",
            "de",
            "hi",
            "ja",
            "da",
            "it",
            "ko",
            "no",
            "nl",
            "ms",
            "tr",
            "pt",
            "pl",
            "sv",
            "id",
            "vi",
            "tl",
            "th" -> locale
            else -> {
                val languageCode = locale.toLanguageTag()
                when {
                    locale.language == "zh" && languageCode != null && languageCode.startsWith("zh-Hant") -> Locale("zh", "TW")
                    locale.language == "in" -> locale
                    locale.language == "nb" || locale.language == "nn" -> locale
                    else -> Locale("en")
                }
            }
        }
    }

    /**
     * An empty string means no choice has been stored yet, so the normalized system locale is
     * used. "id" maps back to Locale("in"). "zh" yields Chinese only when AppConfig.isZhEnabled()
     * is true, and unknown codes yield English.
     */
    fun getAppLocale(): Locale {
        val language = PrefsManager.getString("language", "") ?: ""
        when (language) {
            "" -> {
                return normalizeLocale(getSystemLocale())
            }
            "zh-TW" -> {
                return Locale("zh", "TW")
            }
            "id" -> {
                return Locale("in")
            }
            "pl", "vi", "th", "tl", "tr" -> {
                return Locale(language)
            }
            "zh" -> {
                return if (AppConfig.isZhEnabled()) {
                    Locale("zh")
                } else {
                    Locale("en")
                }
            }
            "en", "es", "fr", "hi", "it", "ja", "ko", "ms", "nl", "no", "pt", "sv", "da", "de" -> {
                return Locale(language)
            }
            else -> return Locale("en")
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun updateLocaleLegacy(context: Context) {
        // For pre-N devices: the locale is set on the resources' configuration and applied through
        // the deprecated updateConfiguration with the current display metrics.
        val resources = context.resources
        val metrics: DisplayMetrics = resources.getDisplayMetrics()
        val configuration: Configuration = resources.getConfiguration()
        configuration.setLocale(getAppLocale())
        resources.updateConfiguration(configuration, metrics)
    }

    @TargetApi(android.os.Build.VERSION_CODES.N)
    fun updateLocale(context: Context): Context {
        // Sets both the single locale and a one-entry LocaleList, so the app locale is the only
        // entry in the list. The return value is a new context built from that configuration.
        val locale: Locale = getAppLocale()
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        EmptyUtils.noOp()
        val localeList = LocaleList(locale)
        configuration.setLocales(localeList)
        return context.createConfigurationContext(configuration)
    }
}
