/*
 * A Dagger factory that builds NodeMoreListStyleFiveViewModel. get() takes a SavedStateHandle from
 * the injected provider and hands it to newInstance(), which calls the constructor. create() only
 * wraps a provider in a new factory; newInstance() can be called directly when a handle is already
 * available.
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
public final class NodeMoreListStyleFiveViewModelFactory implements Factory<NodeMoreListStyleFiveViewModel> {
  /**
   * The provider is stored unread and is queried only inside get().
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public NodeMoreListStyleFiveViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static NodeMoreListStyleFiveViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NodeMoreListStyleFiveViewModelFactory(savedStateHandleProvider);
  }

  public static NodeMoreListStyleFiveViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new NodeMoreListStyleFiveViewModel(savedStateHandle);
  }

  @Override
  public NodeMoreListStyleFiveViewModel get() {
    // The provider is asked on every call, so each get() builds a fresh view model around whatever
    // handle the provider returns at that moment.
    return newInstance(savedStateHandleProvider.get());
  }
}
