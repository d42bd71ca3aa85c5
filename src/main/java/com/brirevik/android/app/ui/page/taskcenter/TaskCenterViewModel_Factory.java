/*
 * Builds TaskCenterViewModel instances from a SavedStateHandle. get() takes a handle from the
 * stored provider and passes it to newInstance.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TaskCenterViewModel_Factory implements Factory<TaskCenterViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public TaskCenterViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TaskCenterViewModel get() {
    // Each call asks the provider for a handle and returns a new view model. Nothing is cached
    // here.
    return newInstance(savedStateHandleProvider.get());
  }

  public static TaskCenterViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TaskCenterViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Being static, this lets a caller that already holds a handle build the view model without a
   * factory instance.
   */
  public static TaskCenterViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new TaskCenterViewModel(savedStateHandle);
  }
}
