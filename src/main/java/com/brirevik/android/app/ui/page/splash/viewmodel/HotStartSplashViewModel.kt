/*
 * Declares an empty Hilt-injected view model built on BaseViewModel, whose constructor takes a
 * SavedStateHandle that Hilt supplies.
 */
package com.brirevik.android.app.ui.page.splash.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HotStartSplashViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel()
