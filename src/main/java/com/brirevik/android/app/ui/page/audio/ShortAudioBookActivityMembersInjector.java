/*
 * Writes a ShortAudioManager into a ShortAudioBookActivity's shortAudioManager field.
 * injectMembers fetches a value from the provider on each call and passes it to the static setter.
 * The setter can also be used directly with a value the caller supplies.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortAudioBookActivityMembersInjector implements MembersInjector<ShortAudioBookActivity> {
  public final Provider<ShortAudioManager> shortAudioManagerProvider;

  public ShortAudioBookActivityMembersInjector(
      Provider<ShortAudioManager> shortAudioManagerProvider) {
    this.shortAudioManagerProvider = shortAudioManagerProvider;
  }

  public static MembersInjector<ShortAudioBookActivity> create(
      Provider<ShortAudioManager> shortAudioManagerProvider) {
    return new ShortAudioBookActivityMembersInjector(shortAudioManagerProvider);
  }

  @Override
  public void injectMembers(ShortAudioBookActivity instance) {
    // Each call asks the provider again and overwrites the field.
    injectShortAudioManager(instance, shortAudioManagerProvider.get());
  }

  /**
   * The string names the target field, so it must change when that field is renamed.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity.shortAudioManager")
  public static void injectShortAudioManager(ShortAudioBookActivity instance,
      ShortAudioManager shortAudioManager) {
    // A plain field write, so the field must stay non-private and within this package.
    instance.shortAudioManager = shortAudioManager;
  }
}
