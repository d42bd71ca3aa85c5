/*
 * Adapts a Kotlin function into a LiveData Observer that passes each changed value on to that
 * function.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionWrapper(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
  override fun onChanged(value: Any?) = function.invoke(value)

  /**
   * Equality compares the delegated functions and hashCode follows them, so two wrappers around
   * one function instance count as equal.
   */
  override fun equals(other: Any?): Boolean =
      other is Observer<*> && other is FunctionAdapter &&
          this.getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()

  override fun getFunctionDelegate(): Function<*> = function
}
