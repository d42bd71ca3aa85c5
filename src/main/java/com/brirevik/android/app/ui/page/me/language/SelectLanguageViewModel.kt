/*
 * Holds the language the user tapped as LiveData, which the language list adapter writes and other
 * code can observe.
 */
package com.brirevik.android.app.ui.page.me.language

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SelectLanguageViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    var selectedLanguage = MutableLiveData<LanguageWrapper>()


    /**
     * selected is mutable so the adapter can re-flag rows in place.
     */
    class LanguageWrapper(val languageKey: String, val languageCode: String, var selected: Boolean)
}
