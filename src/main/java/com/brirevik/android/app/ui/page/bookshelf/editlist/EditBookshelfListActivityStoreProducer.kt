/*
 * Hands back the given activity's own ViewModelStore each time it is invoked, so view models are
 * kept in that activity.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 용도: EditBookshelfListActivity내 by viewModels() 구성 함수 파라미터
 */
class EditBookshelfListActivityStoreProducer(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
