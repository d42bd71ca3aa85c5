/*
 * View model for viewed history with an empty body, adding nothing beyond what BaseViewModel
 * provides.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ViewedHistoryViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {


}
