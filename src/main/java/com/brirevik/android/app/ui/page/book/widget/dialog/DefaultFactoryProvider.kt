/*
 * Returns the activity's default ViewModel factory on each call, as a function object for places
 * that expect a factory-producing lambda.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
