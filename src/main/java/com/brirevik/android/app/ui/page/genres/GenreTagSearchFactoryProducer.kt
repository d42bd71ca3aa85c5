/*
 * Hands out the activity's default view-model provider factory, which is read again on every
 * invoke rather than captured at construction.
 */
package com.brirevik.android.app.ui.page.genres

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class GenreTagSearchFactoryProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
