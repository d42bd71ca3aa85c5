/*
 * Builds a DebugViewModel for Dagger: get takes a fresh SavedStateHandle from the stored provider
 * and passes it to newInstance, which calls the constructor directly.
 */
package app.debug.di;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DebugViewModelFactory implements Factory<DebugViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public DebugViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DebugViewModel get() {
    // Each get call asks the provider again, so nothing is cached here and any reuse depends on
    // that provider.
    return newInstance(savedStateHandleProvider.get());
  }

  public static DebugViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DebugViewModelFactory(savedStateHandleProvider);
  }

  public static DebugViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new DebugViewModel(savedStateHandle);
  }
}
