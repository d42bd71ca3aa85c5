/*
 * A Hilt-injected view model that receives a SavedStateHandle but keeps no state and defines no
 * behavior of its own.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CoinsAndBonusDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

}
