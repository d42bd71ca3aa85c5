/*
 * Builds a ShortAudioViewModel from the Application that the provider supplies. Instances are not
 * cached.
 */
package com.brirevik.android.app.ui.page.audio;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShortAudioViewModelFactory implements Factory<ShortAudioViewModel> {
  public final Provider<Application> applicationProvider;

  public ShortAudioViewModelFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ShortAudioViewModel get() {
    // Every call builds a new view model, so any reuse must happen in whoever calls get().
    return newInstance(applicationProvider.get());
  }

  public static ShortAudioViewModelFactory create(Provider<Application> applicationProvider) {
    return new ShortAudioViewModelFactory(applicationProvider);
  }

  /**
   * Lets a caller that already holds an Application build the view model without a provider.
   */
  public static ShortAudioViewModel newInstance(Application application) {
    return new ShortAudioViewModel(application);
  }
}
