/*
 * Declares a Hilt view model that adds no fields or methods of its own to BaseViewModel.
 */
package com.brirevik.android.app.ui.page.me.inbox

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InboxViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
}
