package com.anythink.debug.manager

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names the debugger's worker threads "<prefix>-<n>" and keeps them from holding the app open. */
class DebugThreadFactory(private val namePrefix: String) : ThreadFactory {
    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread =
        Thread(r, "$namePrefix-${count.incrementAndGet()}").apply { isDaemon = true }
}
