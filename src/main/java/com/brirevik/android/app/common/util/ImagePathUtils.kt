package com.brirevik.android.app.common.util

/**
 * The local file name of an image paragraph: the last path part of the image address it names
 * (src="..." or a plain URL), else the MD5 of the text with ".png".
 */
object ImagePathUtils {

    private val SRC = Regex("""src\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
    private val IMAGE = Regex("""[^\s"'<>]+\.(?:png|jpe?g|gif|webp|bmp)""", RegexOption.IGNORE_CASE)

    @JvmStatic
    fun toFileName(paragraphText: String?): String {
        val text = paragraphText?.trim().orEmpty()
        val address = SRC.find(text)?.groupValues?.get(1) ?: IMAGE.find(text)?.value
        if (!address.isNullOrEmpty()) {
            val name = address.substringBefore('?').substringAfterLast('/')
            if (name.isNotEmpty()) return name
        }
        return Md5Utils.md5Hex(text) + ".png"
    }
}
