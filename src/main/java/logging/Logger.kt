/*
 * Funnels its many alias methods, grouped by level, into one private writer. An alias only picks
 * the android.util.Log priority and whether a tag and an extra are passed. Building the text,
 * splitting it and adding stack traces all happen in that writer, so a change there affects every
 * level.
 */
package logging

import android.util.Log

/**
 * The app's log: every level writes to android.util.Log, a tag first (or [DEFAULT_TAG]), long
 * messages split into pieces that logcat keeps whole, a throwable's stack trace at the end.
 */
object Logger {

    private const val DEFAULT_TAG = "bookapp"
    /**
     * Pieces are cut every 3800 characters: a 9000-character text prints as three lines of 3800,
     * 3800 and 1400 characters, all with the same priority and tag.
     */
    private const val MAX_LEN = 3800

    /**
     * Read on every call; setting it to false silences all levels at once.
     */
    @JvmStatic
    var enabled: Boolean = true

    /** [extra] is usually the Throwable to print; anything else is appended as text. */
    private fun out(priority: Int, tag: String?, msg: Any?, extra: Any? = null) {
        if (!enabled) return
        val realTag = if (tag.isNullOrEmpty()) DEFAULT_TAG else tag
        // The throwable comes from extra first, otherwise from msg itself, so e(tag, exception)
        // prints the exception's toString followed by its stack trace.
        val throwable = extra as? Throwable ?: msg as? Throwable
        var text = msg.toString()
        // A non-throwable extra is appended after a space: info("T", "count", 5) logs "count 5",
        // and a null msg prints as "null".
        if (extra != null && extra !is Throwable) text += " " + extra
        if (throwable != null) text += '\n' + Log.getStackTraceString(throwable)
        if (text.length <= MAX_LEN) {
            Log.println(priority, realTag, text)
            return
        }
        // Each piece goes out as its own log line, so a long message appears as consecutive
        // entries.
        var start = 0
        while (start < text.length) {
            val end = minOf(text.length, start + MAX_LEN)
            Log.println(priority, realTag, text.substring(start, end))
            start = end
        }
    }

    // info level
    @JvmStatic fun info(msg: Any?) = out(Log.INFO, null, msg)
    @JvmStatic fun info(tag: String?, msg: Any?) = out(Log.INFO, tag, msg)
    @JvmStatic fun info(tag: String?, msg: Any?, t: Any?) = out(Log.INFO, tag, msg, t)
    @JvmStatic fun i(msg: Any?) = out(Log.INFO, null, msg)
    @JvmStatic fun i(tag: String?, msg: Any?) = out(Log.INFO, tag, msg)
    @JvmStatic fun i(tag: String?, msg: Any?, t: Any?) = out(Log.INFO, tag, msg, t)
    @JvmStatic fun log(msg: Any?) = out(Log.INFO, null, msg)
    @JvmStatic fun log(tag: String?, msg: Any?) = out(Log.INFO, tag, msg)
    @JvmStatic fun log(tag: String?, msg: Any?, t: Any?) = out(Log.INFO, tag, msg, t)
    @JvmStatic fun print(msg: Any?) = out(Log.INFO, null, msg)
    @JvmStatic fun print(tag: String?, msg: Any?) = out(Log.INFO, tag, msg)
    @JvmStatic fun write(tag: String?, msg: Any?) = out(Log.INFO, tag, msg)

    /**
     * If formatting throws, for instance on a bad pattern or an argument of the wrong type, the
     * raw pattern is logged followed by the argument list, so the call never fails.
     */
    @JvmStatic
    fun infoFormat(tag: String?, format: String, vararg args: Any?) =
        out(Log.INFO, tag, try { String.format(format, *args) } catch (e: Exception) { format + ' ' + args.contentToString() })

    // debug level
    @JvmStatic fun debug(msg: Any?) = out(Log.DEBUG, null, msg)
    @JvmStatic fun debug(tag: String?, msg: Any?) = out(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(tag: String?, msg: Any?, t: Any?) = out(Log.DEBUG, tag, msg, t)
    @JvmStatic fun d(msg: Any?) = out(Log.DEBUG, null, msg)
    @JvmStatic fun d(tag: String?, msg: Any?) = out(Log.DEBUG, tag, msg)
    @JvmStatic fun d(tag: String?, msg: Any?, t: Any?) = out(Log.DEBUG, tag, msg, t)
    @JvmStatic fun v(msg: Any?) = out(Log.VERBOSE, null, msg)
    @JvmStatic fun v(tag: String?, msg: Any?) = out(Log.VERBOSE, tag, msg)

    // warn level
    @JvmStatic fun warn(msg: Any?) = out(Log.WARN, null, msg)
    @JvmStatic fun warn(tag: String?, msg: Any?) = out(Log.WARN, tag, msg)
    @JvmStatic fun warn(tag: String?, msg: Any?, t: Any?) = out(Log.WARN, tag, msg, t)
    @JvmStatic fun w(msg: Any?) = out(Log.WARN, null, msg)
    @JvmStatic fun w(tag: String?, msg: Any?) = out(Log.WARN, tag, msg)
    @JvmStatic fun w(tag: String?, msg: Any?, t: Any?) = out(Log.WARN, tag, msg, t)

    // error level
    @JvmStatic fun error(msg: Any?) = out(Log.ERROR, null, msg)
    @JvmStatic fun error(tag: String?, msg: Any?) = out(Log.ERROR, tag, msg)
    @JvmStatic fun error(tag: String?, msg: Any?, t: Any?) = out(Log.ERROR, tag, msg, t)
    @JvmStatic fun e(msg: Any?) = out(Log.ERROR, null, msg)
    @JvmStatic fun e(tag: String?, msg: Any?) = out(Log.ERROR, tag, msg)
    @JvmStatic fun e(tag: String?, msg: Any?, t: Any?) = out(Log.ERROR, tag, msg, t)
}
