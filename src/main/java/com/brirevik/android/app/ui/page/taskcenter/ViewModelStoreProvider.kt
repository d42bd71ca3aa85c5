/*
 * Supplies the view-model store of the lazily resolved owner. The first call resolves the owner if
 * nothing else has done so already.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : kotlin.jvm.functions.Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
