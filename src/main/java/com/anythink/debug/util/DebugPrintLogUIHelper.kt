/*
 * Forwards published messages to a weakly held UI listener; once it is collected or unset, publish
 * does nothing.
 */
package com.anythink.debug.util

import java.lang.ref.WeakReference

/**
 * 将消息转发给弱引用持有的界面监听器
 */
object DebugPrintLogUIHelper {

    private var listenerRef: WeakReference<((String) -> Unit)?>? = null

    fun setListener(l: ((String) -> Unit)?) {
        listenerRef = WeakReference(l)
    }

    fun publish(msg: String) {
        listenerRef?.get()?.invoke(msg)
    }
}
