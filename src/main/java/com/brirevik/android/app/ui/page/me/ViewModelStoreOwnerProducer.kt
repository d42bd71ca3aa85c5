/*
 * Calls the wrapped producer and casts the result to ViewModelStoreOwner. A result of any other
 * type throws ClassCastException.
 */
package com.brirevik.android.app.ui.page.me

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

class ViewModelStoreOwnerProducer(private val ownerProducer: Function0<Any>) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
