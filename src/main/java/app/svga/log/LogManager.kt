package app.svga.log

object LogManager {

    /**
     * Starts off; call setLogEnabled(true) before SvgaLogger prints anything.
     */
    var enabled = false
        private set

    /**
     * Android logcat output unless replaced through injectLogPrinter.
     */
    var printer: LogPrinter? = AndroidLogPrinter()
        private set

    // Replaces the printer; returns this for chaining
    fun injectLogPrinter(logImp: LogPrinter): LogManager {
        printer = logImp
        return this
    }

    // Turns logging on or off; returns this for chaining
    fun setLogEnabled(isEnabled: Boolean): LogManager {
        enabled = isEnabled
        return this
    }
}
