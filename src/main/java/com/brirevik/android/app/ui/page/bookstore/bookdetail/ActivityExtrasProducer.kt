/*
 * Chooses the CreationExtras for a view model scoped to an activity.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisref: ComponentActivity
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Uses the optional producer's extras when a producer was given, and otherwise uses the
        // activity's default extras.
        return extrasProducer?.let { it.invoke() }
            ?: thisref.defaultViewModelCreationExtras
    }
}
