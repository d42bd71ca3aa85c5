package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
  private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    // Reading the lazy value here resolves the owner at first use.
    return ownerDelegate.value.viewModelStore
  }
}
