/*
 * Chooses the view model factory: the owner's default factory if the owner offers one, otherwise
 * the held fragment's own default factory.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

internal class FragmentFactoryProvider : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy here means the owner is first produced when a factory is requested, not
        // when this object is built.
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }

    private val fragment: Fragment

    private val ownerLazy: Lazy<ViewModelStoreOwner>

    constructor(fragment: Fragment, ownerLazy: Lazy<ViewModelStoreOwner>) {
        this.fragment = fragment
        this.ownerLazy = ownerLazy
    }
}
