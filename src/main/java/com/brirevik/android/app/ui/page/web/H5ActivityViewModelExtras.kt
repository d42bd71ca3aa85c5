/*
 * Supplies the CreationExtras used when a ViewModel is created for the given activity, computing
 * them anew on each call.
 */
package com.brirevik.android.app.ui.page.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class H5ActivityViewModelExtras(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        // A null producer, or one that returns null, falls back to the activity's default extras.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
