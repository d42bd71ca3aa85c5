/*
 * Returns the activity's default ViewModelProvider.Factory, read from the activity again each time
 * it is invoked.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityFactoryProducer(private val thisref: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisref.defaultViewModelProviderFactory
    }
}
