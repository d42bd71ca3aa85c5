/*
 * Returns the lazily resolved owner's default ViewModelProvider.Factory, or the fragment's own
 * default factory when the owner has none.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class BookstoreFragmentFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
	override fun invoke(): ViewModelProvider.Factory {
		// An owner that only implements ViewModelStoreOwner fails the safe cast, so the fragment's
		// factory is used.
		return ownerDelegate.value
			.let { owner ->
				(owner as? HasDefaultViewModelProviderFactory)
					?.defaultViewModelProviderFactory
					?: thisViewModels.defaultViewModelProviderFactory
			}
	}
}
