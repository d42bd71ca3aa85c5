package app.reader.setting

import app.user.UserSession

/**
 * Settings of the short reader derived from the reading settings and the user.
 */
object ShortConfig {

    /** Flip mode 2 is the vertical scroll of the short reader. */
    @JvmStatic
    fun isFlipMode2(): Boolean = ReaderSettings.getFlipMode() == 2

    /** Restricted books are preloaded only for VIP readers. */
    @JvmStatic
    fun isPreloadRestricted(): Boolean = !UserSession.isVip()
}
