/*
 * Hands out the activity's own view model store, so view models are scoped to that activity.
 */
package com.brirevik.android.app.ui.page.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
