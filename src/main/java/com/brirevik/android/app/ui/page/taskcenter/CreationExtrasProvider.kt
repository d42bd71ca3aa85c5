/*
 * Supplies CreationExtras for a lazily created view model. A non-null result from the caller's
 * producer wins; otherwise the owner's defaults are used.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: kotlin.jvm.functions.Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : kotlin.jvm.functions.Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The lazy owner is only read when the producer is absent or returns null. An owner
        // without a default factory yields Empty.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let {
                (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
    }
}
