/*
 * Returns the given activity's ViewModelStore when invoked, which scopes any ViewModel obtained
 * through it to that activity.
 */
package com.brirevik.android.app.ui.page.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class H5PayActivityViewModelStore(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
