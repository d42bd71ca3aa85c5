/*
 * Dagger factory that builds a new HotStartSplashViewModel on each get call, using the
 * SavedStateHandle its provider yields.
 */
package app.splash.di;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class HotStartSplashViewModelFactory implements Factory<HotStartSplashViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public HotStartSplashViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public HotStartSplashViewModel get() {
    // The handle is fetched from the provider on every get, not stored at construction, so each
    // view model is built with whatever the provider returns at that moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static HotStartSplashViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new HotStartSplashViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static path for callers that already hold a handle; get also routes through it, so
   * construction happens in one place.
   */
  public static HotStartSplashViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new HotStartSplashViewModel(savedStateHandle);
  }
}
