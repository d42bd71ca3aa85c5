/*
 * Returns the lazily resolved owner's ViewModelStore, resolving that owner first if it has not
 * been resolved yet.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class BookstoreFragmentStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
	override fun invoke(): ViewModelStore {
		return ownerDelegate.value.viewModelStore
	}
}
