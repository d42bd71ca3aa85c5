/*
 * Declares an empty Hilt-injected view model for the wallet page that adds no state or methods to
 * BaseViewModel.
 */
package com.brirevik.android.app.ui.page.me.mywallet

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MyWalletViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {

}
