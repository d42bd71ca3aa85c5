/*
 * Returns the activity's own ViewModelStore, so view models created through it are kept in that
 * activity's store.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityStoreProducer(private val thisref: ComponentActivity) : Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisref.viewModelStore
    }
}
