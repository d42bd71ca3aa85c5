/*
 * A Dagger factory for NodeMoreListViewModel. get() reads a SavedStateHandle from the stored
 * provider and passes it to the static newInstance(), which invokes the constructor. create()
 * builds a factory around a given provider and does no other work.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class NodeMoreListViewModelFactory implements Factory<NodeMoreListViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public NodeMoreListViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static NodeMoreListViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NodeMoreListViewModelFactory(savedStateHandleProvider);
  }

  public static NodeMoreListViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new NodeMoreListViewModel(savedStateHandle);
  }

  @Override
  public NodeMoreListViewModel get() {
    // The provider is queried on each call rather than cached, so every get() returns a new view
    // model with the handle the provider supplies then.
    return newInstance(savedStateHandleProvider.get());
  }
}
