/*
 * Supplies the activity's default ViewModel provider factory, read only when invoked.
 */
package com.brirevik.android.app.ui.page.book

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactory(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
