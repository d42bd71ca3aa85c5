package com.brirevik.android.app.ui.page.bookstore.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * extrasProducer may be null; then the activity's default extras are always used.
 */
class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
      // Prefer the caller's extras, fall back to the activity defaults
      return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
