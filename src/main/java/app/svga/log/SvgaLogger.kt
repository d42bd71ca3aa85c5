/*
 * Level-specific logging helpers that do nothing unless LogManager.enabled is true. Otherwise they
 * forward to the printer LogManager holds, with the tag defaulting to TAG. Errors go through
 * logError with no throwable, a given throwable, or a throwable whose message becomes the text.
 */
package app.svga.log

object SvgaLogger {

    const val TAG = "SVGALog"

    /**
     * SVGA debug log
     */
    fun svgaDebug(tag: String = TAG, msg: String) {
        // The check only skips printing; the caller has already built the message string before
        // this runs.
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logDebug(tag, msg)
    }

    /**
     * SVGA error log
     */
    fun svgaError(tag: String = TAG, msg: String) {
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logError(tag, msg, null)
    }

    fun svgaErrorWithThrowable(tag: String = TAG, msg: String, error: Throwable) {
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logError(tag, msg, error)
    }

    fun svgaErrorWithException(tag: String, error: Throwable) {
        if (!LogManager.enabled) {
            return
        }
        // message may be null; logError accepts a nullable message, so it is passed as is.
        LogManager.printer?.logError(tag, error.message, error)
    }

    /**
     * SVGA info log
     */
    fun svgaInfo(tag: String = TAG, msg: String) {
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logInfo(tag, msg)
    }

    /**
     * SVGA verbose log
     */
    fun svgaVerbose(tag: String = TAG, msg: String) {
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logVerbose(tag, msg)
    }

    /**
     * SVGA warn log
     */
    fun svgaWarn(tag: String = TAG, msg: String) {
        if (!LogManager.enabled) {
            return
        }
        LogManager.printer?.logWarn(tag, msg)
    }
}
