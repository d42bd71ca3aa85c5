/*
 * Returns the activity's view-model store, so view models obtained through it are scoped to that
 * activity.
 */
package com.brirevik.android.app.ui.page.genres

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class GenreTagSearchStoreProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
