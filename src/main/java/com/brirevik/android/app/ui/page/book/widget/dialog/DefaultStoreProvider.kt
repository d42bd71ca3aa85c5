/*
 * Returns the activity's ViewModel store on each call, so ViewModels obtained through it are
 * scoped to that activity.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class DefaultStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
