/*
 * Builds ShortAudioSceneViewModel instances for Dagger from an injected Application provider.
 * get() reads the provider on every call and constructs a new view model, so nothing is cached
 * here. create() wraps a provider in a factory, and newInstance() serves callers that already hold
 * the Application.
 */
package com.brirevik.android.app.ui.page.audio.viewmodel;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShortAudioSceneViewModelFactory implements Factory<ShortAudioSceneViewModel> {
  public final Provider<Application> applicationProvider;

  public ShortAudioSceneViewModelFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ShortAudioSceneViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static ShortAudioSceneViewModelFactory create(Provider<Application> applicationProvider) {
    return new ShortAudioSceneViewModelFactory(applicationProvider);
  }

  public static ShortAudioSceneViewModel newInstance(Application application) {
    return new ShortAudioSceneViewModel(application);
  }
}
