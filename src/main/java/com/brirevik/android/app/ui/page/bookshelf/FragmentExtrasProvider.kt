/*
 * Picks the creation extras for building a view model, trying three sources in order: the explicit
 * producer if one was given, then the owner's default extras if the owner offers a default
 * factory, and finally CreationExtras.Empty.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

internal class FragmentExtrasProvider : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // The producer returns a non-null value, so ownerLazy is only resolved when no producer
        // was supplied.
        return extrasProducer?.invoke()
            ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

    private val extrasProducer: Function0<CreationExtras>?

    private val ownerLazy: Lazy<ViewModelStoreOwner>

    constructor(extrasProducer: Function0<CreationExtras>?, ownerLazy: Lazy<ViewModelStoreOwner>) {
        this.extrasProducer = extrasProducer
        this.ownerLazy = ownerLazy
    }
}
