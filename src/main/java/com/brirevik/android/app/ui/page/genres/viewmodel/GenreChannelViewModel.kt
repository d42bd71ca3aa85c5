/*
 * Adds nothing to BaseViewModel; the injected SavedStateHandle is accepted but not used.
 */
package com.brirevik.android.app.ui.page.genres.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel

import javax.inject.Inject

class GenreChannelViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
}
