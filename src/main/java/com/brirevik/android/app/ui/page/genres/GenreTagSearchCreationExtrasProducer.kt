/*
 * Yields view-model creation extras from the caller-supplied producer, falling back to the
 * activity's default extras only when no producer was given.
 */
package com.brirevik.android.app.ui.page.genres

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class GenreTagSearchCreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
