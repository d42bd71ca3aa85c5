/*
 * Builds EditBookshelfListViewModel objects for Dagger from a stored SavedStateHandle provider.
 * The constructor and create only store the provider. get asks the provider for a handle on each
 * call and passes it to newInstance, so every call constructs a new view model.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class EditBookshelfListViewModelFactory implements dagger.internal.Factory<EditBookshelfListViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public EditBookshelfListViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static EditBookshelfListViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EditBookshelfListViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static path for callers that already hold a handle; it bypasses the provider.
   */
  public static EditBookshelfListViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new EditBookshelfListViewModel(savedStateHandle);
  }

  @Override
  public EditBookshelfListViewModel get() {
    // Provider is read here, not in the constructor, so the handle is looked up at the moment a
    // view model is requested.
    return newInstance(savedStateHandleProvider.get());
  }
}
