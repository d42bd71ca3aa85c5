/*
 * Supplies CreationExtras for creating a ViewModel, taking the caller's producer result when
 * given, else the activity's defaults.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * Runs on every call, so the producer is invoked each time; a null producer falls back to the
     * defaults.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
