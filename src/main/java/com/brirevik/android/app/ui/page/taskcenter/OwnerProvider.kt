/*
 * Turns an untyped producer into a ViewModelStoreOwner supplier. The cast throws
 * ClassCastException if the produced object is not an owner.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val ownerProducer: kotlin.jvm.functions.Function0<Any>,
) : kotlin.jvm.functions.Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
