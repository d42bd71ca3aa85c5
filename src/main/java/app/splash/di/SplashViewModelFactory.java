/*
 * Dagger factory that creates a new SplashViewModel on each get call from the SavedStateHandle
 * supplied by its provider.
 */
package app.splash.di;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SplashViewModelFactory implements Factory<SplashViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public SplashViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SplashViewModel get() {
    // Asks the provider for a handle on every call rather than caching one, so each view model is
    // built with whatever the provider returns then.
    return newInstance(savedStateHandleProvider.get());
  }

  public static SplashViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SplashViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static creation path that get also uses, so the constructor call lives in one place.
   */
  public static SplashViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SplashViewModel(savedStateHandle);
  }
}
