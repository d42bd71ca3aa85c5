/*
 * Provides a Hilt-injected view model for this page that adds no members of its own to
 * BaseViewModel.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NodeMoreListStyleFiveViewModel @Inject constructor(savedStateHandle: SavedStateHandle) :
    BaseViewModel() {

}
