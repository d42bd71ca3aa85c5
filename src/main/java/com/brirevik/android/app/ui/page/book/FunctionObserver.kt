/*
 * Adapts a Kotlin function into a LiveData Observer. Equality and hash depend only on the wrapped
 * function, so two wrappers of one function count as the same observer.
 */
package com.brirevik.android.app.ui.page.book

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: Function1<T?, Unit>) : Observer<T>, FunctionAdapter {
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    override fun getFunctionDelegate(): Function<*> = function
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
    override fun onChanged(value: T): Unit = function(value)
}
