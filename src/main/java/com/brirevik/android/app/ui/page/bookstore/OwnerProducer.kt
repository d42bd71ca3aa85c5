/*
 * Turns an untyped owner producer into one typed as ViewModelStoreOwner by casting its result.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProducer(private val ownerProducer: () -> Any) : Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // A result that is not a ViewModelStoreOwner throws ClassCastException here.
        return ownerProducer() as ViewModelStoreOwner
    }
}
