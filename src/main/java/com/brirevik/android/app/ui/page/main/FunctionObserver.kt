/*
 * Adapts a plain function to a lifecycle Observer and forwards every value to it.
 */
package com.brirevik.android.app.ui.page.main

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Two wrappers around an equal function count as the same observer and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
