package com.anythink.debug.manager

/** Runs [runnable] on the pool thread after waiting [delayMs] there. */
class DelayedRunnable(private val runnable: Runnable, private val delayMs: Long) : Runnable {
    override fun run() {
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                return
            }
        }
        runnable.run()
    }
}
