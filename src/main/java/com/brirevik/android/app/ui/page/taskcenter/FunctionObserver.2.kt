package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
  private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
  /**
   * Wrappers around the same function are equal, keeping equals consistent with hashCode on the
   * delegate.
   */
  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode(): Int = getFunctionDelegate().hashCode()

  override fun onChanged(value: T) = function.invoke(value)
}
