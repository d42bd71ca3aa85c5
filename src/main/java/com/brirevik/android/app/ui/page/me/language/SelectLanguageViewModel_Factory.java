package com.brirevik.android.app.ui.page.me.language;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2
public final class SelectLanguageViewModel_Factory implements h_2<SelectLanguageViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public SelectLanguageViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Every call pulls a SavedStateHandle from the provider and constructs a new
   * SelectLanguageViewModel; no instance is reused.
   */
  @Override
  public SelectLanguageViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static SelectLanguageViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new SelectLanguageViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * This does not use the provider, so callers pass the SavedStateHandle themselves.
   */
  public static SelectLanguageViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SelectLanguageViewModel(savedStateHandle);
  }
}
