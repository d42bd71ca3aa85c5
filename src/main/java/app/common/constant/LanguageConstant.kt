/*
 * Holds language-code constants and loads two lists of language codes from JSON assets. Both
 * loaders read a file under defaultData in the assets, parse it as a string list with Gson, and
 * return an empty list if the file is missing or the JSON is unreadable.
 * isCurrentLanguageSupported checks the current language against the shorts asset list on first
 * launch, and otherwise against the list held by the app view model.
 */
package app.common.constant

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ListTypeImpl
import com.brirevik.android.app.common.util.getGson
import java.io.File
import splitties.init.appCtx

/**
 * 系统支持的语言
 *
 */
object LanguageConstant {
    //语言代码
    const val SPANISH_CODE = "es"
    const val PORTUGUESE_CODE = "pt"
    const val ENGLISH_CODE="en"
    const val FRENCH_CODE="fr"
    const val GERMAN_CODE="de"
    const val ITALIAN_CODE="it"
    const val CHINESE_CODE="zh"
    const val DANISH_CODE = "da"
    const val NORWEGIAN_CODE = "no"
    const val SWEDISH_CODE = "sv"
    const val POLISH_CODE = "pl"
    const val DUTCH_CODE = "nl"
    const val JAPANESE_CODE = "ja"
    const val KOREAN_CODE = "ko"
    const val THAI_CODE = "th"
    const val TAGALOG_CODE = "tl"
    /**
     * This is the only region-qualified code. Checks such as contains match whole strings, so
     * "zh-TW" never matches "zh".
     */
    const val TRADITIONAL_CHINESE_CODE = "zh-TW"
    const val INDONESIAN_CODE = "id"
    const val VIETNAMESE_CODE = "vi"
    const val HINDI_CODE = "hi"
    const val TURKISH_CODE = "tr"
    const val MALAY_CODE = "ms"
    /**
     *加载默认语言
     */
    @JvmStatic
    fun loadDefaultLanguages(): List<String> {
        return runCatching {
            val inputStream =
                appCtx.assets.open("defaultData" + File.separator + "defaultLanguage.json")
            // use closes the stream even when readBytes throws. That failure then reaches the
            // outer runCatching.
            val json = inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
            // 解析失败时返回空列表
            runCatching {
                // The inner runCatching turns a parse error into an empty list without logging.
                // The as? cast only checks that the result is a List, not the type of its
                // elements.
                getGson().fromJson<Any?>(
                    json,
                    ListTypeImpl(String::class.java)
                ) as? List<String>
            }.getOrNull() ?: emptyList()
        }.onFailure {
            // Only I/O failures such as a missing asset reach this point. They are printed, and
            // the call returns an empty list.
            it.printStackTrace()
        }.getOrDefault(emptyList())
    }
    /**
     *加载默认短语言
     */
    @JvmStatic
    fun loadDefaultShortsLanguages(): List<String> {
        // Works the same way as loadDefaultLanguages but reads defaultShortsLanguage.json.
        return runCatching {
            val inputStream =
                appCtx.assets.open("defaultData" + File.separator + "defaultShortsLanguage.json")
            val json = inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
            // 解析失败时返回空列表
            runCatching {
                getGson().fromJson<Any?>(
                    json,
                    ListTypeImpl(String::class.java)
                ) as? List<String>
            }.getOrNull() ?: emptyList()
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault(emptyList())
    }

    /**
     * 当前语言是否支持短剧
     */
    @JvmStatic
    fun isCurrentLanguageSupported(): Boolean {
        return runCatching {
            val language = GlobalConstant.getLanguage()
            // Either branch may throw, and any exception, including one from
            // GlobalConstant.getLanguage, makes the result false instead of propagating.
            if (Initializer.isFirstLaunch) {
                loadDefaultShortsLanguages()
            } else {
                MyApp.getInstance().getMyAppViewModel().getShortLanguages()
            }.contains(language)
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault(false)
    }
}
