/*
 * Declares a Hilt-injected view model that adds nothing to BaseViewModel and does not use its
 * SavedStateHandle.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ShortDirViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
}
