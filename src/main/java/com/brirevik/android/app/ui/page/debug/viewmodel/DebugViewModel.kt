/*
 * Declares a Hilt-built view model with no members of its own; all behaviour comes from
 * BaseViewModel.
 */
package com.brirevik.android.app.ui.page.debug.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt creates this class and supplies its SavedStateHandle through the injected constructor.
 */
@HiltViewModel
class DebugViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel()
