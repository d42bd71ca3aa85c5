/*
 * A LiveData Observer that wraps a lambda and takes its equality and hash code from that lambda. A
 * new wrapper around the same lambda instance therefore equals one made earlier, provided the
 * other object is both an Observer and a FunctionAdapter.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
