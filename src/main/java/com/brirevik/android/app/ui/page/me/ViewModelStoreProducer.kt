/*
 * Returns the viewModelStore of the lazily resolved owner. The Lazy resolves the owner only on the
 * first call.
 */
package com.brirevik.android.app.ui.page.me

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
