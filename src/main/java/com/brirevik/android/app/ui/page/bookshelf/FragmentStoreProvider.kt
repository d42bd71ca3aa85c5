/*
 * Returns the view model store of the lazily resolved owner; the first call produces the owner,
 * and later calls read the store of that same instance.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

internal class FragmentStoreProvider : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }

    private val ownerLazy: Lazy<ViewModelStoreOwner>

    constructor(ownerLazy: Lazy<ViewModelStoreOwner>) {
        this.ownerLazy = ownerLazy
    }
}
