/*
 * Builds an AudioBookViewModel from the Application that the provider supplies. Instances are not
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
public final class AudioBookViewModelFactory implements Factory<AudioBookViewModel> {
  public final Provider<Application> applicationProvider;

  public AudioBookViewModelFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioBookViewModel get() {
    // Every call builds a new view model, so caching or reuse must happen in whoever calls get().
    return newInstance(applicationProvider.get());
  }

  public static AudioBookViewModelFactory create(Provider<Application> applicationProvider) {
    return new AudioBookViewModelFactory(applicationProvider);
  }

  /**
   * Lets callers build the view model from an Application they already hold, without going through
   * a provider.
   */
  public static AudioBookViewModel newInstance(Application application) {
    return new AudioBookViewModel(application);
  }
}
