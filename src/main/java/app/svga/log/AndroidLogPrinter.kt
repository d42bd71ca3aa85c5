/*
 * Sends each LogPrinter level straight to the matching android.util.Log call, passing the tag, the
 * message and, for errors, the throwable unchanged; LogManager uses it as its default printer.
 */
package app.svga.log

import android.util.Log

class AndroidLogPrinter : LogPrinter {

    override fun logError(tag: String, msg: String?, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    override fun logVerbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun logWarn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun logInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
