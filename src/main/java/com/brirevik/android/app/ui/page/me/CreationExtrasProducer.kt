/*
 * Supplies CreationExtras for a lazily resolved ViewModel owner. A caller-supplied producer wins
 * when it returns non-null. Otherwise the owner's default extras are used, or CreationExtras.Empty
 * when the owner has no default factory.
 */
package com.brirevik.android.app.ui.page.me

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = null
        var it: Function0<CreationExtras>? = extrasProducer
        if (it != null) {
            extras = it.invoke()
        }
        // A producer that returns null falls through to the owner, the same as having no producer.
        if (extras != null) {
            return extras
        }
        // Reading value forces the lazy owner at this point.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
