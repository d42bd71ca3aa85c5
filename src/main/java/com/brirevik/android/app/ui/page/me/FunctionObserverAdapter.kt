/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value to it.
 */
package com.brirevik.android.app.ui.page.me

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality holds only against another Observer that is also a FunctionAdapter wrapping an
     * equal function. hashCode uses the same delegate, so both depend only on the wrapped
     * function.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) this.getFunctionDelegate() == other.getFunctionDelegate() else false
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: Any?) {
        this.function.invoke(t)
    }
}
