/*
 * Chooses the CreationExtras for a view model, using the supplied producer's result whenever a
 * producer is given.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class BookstoreFragmentExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
	override fun invoke(): CreationExtras {
		// With no producer, the lazy owner is resolved, and an owner without a default factory
		// gets CreationExtras.Empty rather than default extras.
		val extras: CreationExtras = extrasProducer?.invoke()
			?: ownerDelegate.value
				.let { owner ->
					(owner as? HasDefaultViewModelProviderFactory)
						?.defaultViewModelCreationExtras
						?: CreationExtras.Empty
				}
		return extras
	}
}
