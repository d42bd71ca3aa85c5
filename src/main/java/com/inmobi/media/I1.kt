/*
 * Serves as a read-only delegate that returns the cached value at once and refreshes it in the
 * background on Dispatchers.IO. Reads start a refresh on first access, or on every access when
 * alwaysRefresh is set. The flag d lets only one refresh run at a time, and a refresh that throws
 * keeps the previous value.
 */
package com.inmobi.media

import kotlin.properties.ReadOnlyProperty
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// A wrapper class for follow-up values which need a refresh before using
class I1(cachedValue: Any?,
         refreshLogic: () -> Any?,
         alwaysRefresh: Boolean = false,
         refreshNow: Boolean = false) : ReadOnlyProperty<Any?, Any?> {
    private val a: () -> Any? = refreshLogic
    private val b: Boolean = alwaysRefresh
    @Volatile private var c: Any? = cachedValue
    internal val d = AtomicBoolean(false)

    var e = false

    init {
        if (refreshNow) {
            a()
        }
    }

    fun a() {
        if (d.compareAndSet(false, true)) {
            e = true
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    c = a.invoke()
                } catch (ex: Exception) {
                    // keep the previous cached value
                } finally {
                    d.set(false)
                }
            }
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        // e is set by the first launched refresh, including one started by refreshNow, so later
        // reads refresh only when b is true; c is returned before that refresh finishes.
        if (b || !e) {
            a()
        }
        return c
    }
}
