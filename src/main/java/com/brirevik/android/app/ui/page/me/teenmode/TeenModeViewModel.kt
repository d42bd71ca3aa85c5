/*
 * Injectable view model for the teen mode page that adds nothing to BaseViewModel; its
 * SavedStateHandle parameter is not stored.
 */
package com.brirevik.android.app.ui.page.me.teenmode

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TeenModeViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

}
