/*
 * Returns the activity's defaultViewModelProviderFactory on each invocation, so ViewModel
 * construction is left to that default factory.
 */
package com.brirevik.android.app.ui.page.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class H5PayActivityViewModelFactory(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
