/*
 * Adapts an untyped producer into a ViewModelStoreOwner producer by casting its result on every
 * call; any other result type makes the cast throw ClassCastException.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

internal class FragmentOwnerProvider : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }

    private val ownerProducer: Function0<*>

    constructor(ownerProducer: Function0<*>) {
        this.ownerProducer = ownerProducer
    }
}
