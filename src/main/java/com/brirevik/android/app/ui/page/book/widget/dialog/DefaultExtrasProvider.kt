/*
 * Supplies ViewModel creation extras. It returns the given producer's result when a producer is
 * passed.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class DefaultExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The elvis only applies when no producer was passed, because a producer always returns
        // non-null extras, so the activity defaults are only a fallback.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
