/*
 * Returns the activity's ViewModelStore whenever invoked, so ViewModels are scoped to that
 * activity.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
