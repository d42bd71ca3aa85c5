/*
 * Calls the given producer on every invocation, so the owner is looked up lazily rather than
 * captured at construction.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(
  private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
