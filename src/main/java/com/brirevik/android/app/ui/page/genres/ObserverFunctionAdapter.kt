/*
 * Wraps a one-argument function as a lifecycle observer whose equality and hash follow the wrapped
 * function, so two adapters around the same function compare equal.
 */
package com.brirevik.android.app.ui.page.genres

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    val function: Function1<*, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * This also matches observers of other classes, as long as they are function adapters with an
     * equal delegate.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(p0: Any?) {
        (function as Function1<Any?, Unit>).invoke(p0)
    }
}
