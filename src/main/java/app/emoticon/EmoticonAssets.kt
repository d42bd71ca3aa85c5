package app.emoticon

import com.brirevik.android.app.application.MyApp

/**
 * The emoticons shipped in assets/emoticon/: each file `name.png` answers the tag `[name]`.
 */
object EmoticonAssets {
    private const val DIR = "emoticon"

    val assetMap: Map<String, String> by lazy {
        val names = runCatching { MyApp.instance.assets.list(DIR) }.getOrNull().orEmpty()
        names.associate { "[" + it.substringBeforeLast('.') + "]" to "$DIR/$it" }
    }
}
