/*
 * Wraps a function as a LiveData Observer that passes each value to it and counts as equal to any
 * observer adapter that delegates to the same function.
 */
package com.brirevik.android.app.ui.page.audio

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 把函数包装为Observer，按所包装的函数判等
 */
class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to an Observer that is also a FunctionAdapter with an equal delegate, so its hash
     * code also comes from the delegate.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value) // 使用泛型参数调用函数
    }
}
