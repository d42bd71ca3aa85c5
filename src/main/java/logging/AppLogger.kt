/*
 * Gates app-level info and debug logs behind a runtime switch, then forwards them to Logger, which
 * applies its own enabled check.
 */
package logging

/**
 * The app-level log (lifecycle, ads, start-up): writes through [Logger] under one tag when debug
 * logging is on.
 */
object AppLogger {

    private const val TAG = "AppLogger"

    /**
     * Volatile so a setDebug call from any thread reaches the next log call; it stays true until
     * turned off.
     */
    @Volatile
    private var debug = true

    @JvmStatic
    fun setDebug(enabled: Boolean) {
        debug = enabled
    }

    @JvmStatic fun log(msg: Any?) { if (debug) Logger.info(TAG, msg) }
    /**
     * The given tag replaces TAG; a null or empty one becomes Logger's default tag.
     */
    @JvmStatic fun log(tag: String?, msg: Any?) { if (debug) Logger.info(tag, msg) }
    @JvmStatic fun logWithTag(tag: String?, msg: Any?) { if (debug) Logger.info(tag, msg) }
    @JvmStatic fun debug(tag: String?, msg: Any?) { if (debug) Logger.debug(tag, msg) }
    @JvmStatic fun i(tag: String?, msg: Any?) { if (debug) Logger.i(tag, msg) }
    /**
     * Warnings and errors skip the debug switch.
     */
    @JvmStatic fun w(tag: String?, msg: Any?) = Logger.w(tag, msg)
    @JvmStatic fun w(tag: String?, msg: Any?, t: Throwable?) = Logger.w(tag, msg, t)
    @JvmStatic fun e(tag: String?, msg: Any?) = Logger.e(tag, msg)
    @JvmStatic fun e(tag: String?, msg: Any?, t: Throwable?) = Logger.e(tag, msg, t)
    @JvmStatic fun error(tag: String?, msg: Any?) = Logger.error(tag, msg)
}
