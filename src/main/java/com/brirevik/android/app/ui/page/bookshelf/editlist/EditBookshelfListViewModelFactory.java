package com.brirevik.android.app.ui.page.bookshelf.editlist;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class EditBookshelfListViewModelFactory implements dagger.internal.h_2<EditBookshelfListViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public EditBookshelfListViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static EditBookshelfListViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    return new EditBookshelfListViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Works without a factory instance and passes savedStateHandle through unchecked.
   */
  public static EditBookshelfListViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new EditBookshelfListViewModel(savedStateHandle);
  }

  @Override
  public EditBookshelfListViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }
}
