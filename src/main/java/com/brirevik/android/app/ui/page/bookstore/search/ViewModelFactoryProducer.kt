/*
 * Returns the activity's default ViewModel provider factory on each call, for use wherever a
 * factory producer function is expected.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
