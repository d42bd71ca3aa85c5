/*
 * Wraps a one-argument lambda as a LiveData Observer that passes each changed value straight to
 * it.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: Function1<Any, Unit>) : Observer<Any>, FunctionAdapter {

    override fun onChanged(value: Any) {
        function(value)
    }

    /**
     * Equality and hashCode both follow the wrapped function, so a second wrapper around the same
     * lambda matches the one already registered when an observer is removed.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
