/*
 * Produces NodeStyleSevenLabelViewModel instances. create() wraps a SavedStateHandle provider, and
 * get() fetches a handle from it on each call before constructing the view model through
 * newInstance.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.SavedStateHandle;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class NodeStyleSevenLabelViewModelFactory implements dagger.internal.Factory<NodeStyleSevenLabelViewModel> {
  public final dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider;

  public NodeStyleSevenLabelViewModelFactory(dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NodeStyleSevenLabelViewModel get() {
    // Nothing is cached here, so two get() calls give two view models, each holding whatever
    // handle the provider returns at that moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static NodeStyleSevenLabelViewModelFactory create(
      dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NodeStyleSevenLabelViewModelFactory(savedStateHandleProvider);
  }

  public static NodeStyleSevenLabelViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new NodeStyleSevenLabelViewModel(savedStateHandle);
  }
}
