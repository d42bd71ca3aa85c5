/*
 * Wraps a Kotlin function as a LiveData Observer that calls the function with every changed value.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    /**
     * Equal to any other FunctionAdapter observer that wraps an equal function, and hashCode uses
     * the same delegate so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
