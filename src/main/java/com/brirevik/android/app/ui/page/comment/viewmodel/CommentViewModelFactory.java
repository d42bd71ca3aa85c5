/*
 * Builds CommentViewModel instances for Dagger. get pulls a fresh SavedStateHandle from the held
 * provider and passes it to the constructor through newInstance, so every call yields a new view
 * model. The empty ScopeMetadata marks the binding as unscoped, and create only wraps the
 * provider.
 */
package com.brirevik.android.app.ui.page.comment.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CommentViewModelFactory implements Factory<CommentViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public CommentViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CommentViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static CommentViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CommentViewModelFactory(savedStateHandleProvider);
  }

  public static CommentViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new CommentViewModel(savedStateHandle);
  }
}
