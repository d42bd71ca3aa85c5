/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner, and a result of any
 * other type throws ClassCastException.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.lifecycle.ViewModelStoreOwner

class BookstoreFragmentOwnerProducer(
    private val ownerProducer: Function0<Any>
) : Function0<ViewModelStoreOwner> {
	override fun invoke(): ViewModelStoreOwner {
		return ownerProducer() as ViewModelStoreOwner
	}
}
