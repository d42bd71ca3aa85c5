package com.anythink.debug.bean

/** The ad formats the debugger can load and show. */
enum class AdFormat(val formatName: String) {
    NATIVE("Native"),
    REWARD_VIDEO("RewardedVideo"),
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    SPLASH("Splash"),
    MEDIA_VIDEO("MediaVideo");

    companion object {
        /** The format for the SDK's format code ("0" native ... "5" media video); unknown codes give null. */
        @JvmStatic
        fun fromCode(code: String?): AdFormat? = when (code) {
            "0" -> NATIVE
            "1" -> REWARD_VIDEO
            "2" -> BANNER
            "3" -> INTERSTITIAL
            "4" -> SPLASH
            "5" -> MEDIA_VIDEO
            else -> null
        }
    }
}

/** The format's display name. */
fun AdFormat.toFormatName(): String = formatName
