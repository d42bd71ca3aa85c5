/*
 * Wraps a lambda as a LiveData Observer and exposes that lambda as its function delegate, so
 * wrappers around the same lambda compare equal and hash alike.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * It equals any Observer that is also a FunctionAdapter with an equal delegate, including
     * wrappers of other classes.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
