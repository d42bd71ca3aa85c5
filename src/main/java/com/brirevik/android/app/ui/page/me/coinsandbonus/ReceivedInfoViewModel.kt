/*
 * Hilt-injected ViewModel for the received detail screen that adds no state or behavior to
 * BaseViewModel.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReceivedInfoViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
}
