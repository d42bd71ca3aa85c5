/*
 * Fills a ShortAudioService's mShortAudioManager and splitTimeManager fields from two providers.
 * injectMembers takes one value from each provider and hands it to the matching static setter. The
 * setters can also be called on their own to assign chosen values.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager;
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortAudioServiceMembersInjector implements MembersInjector<ShortAudioService> {
  public final Provider<ShortAudioManager> shortAudioManagerProvider;

  /**
   * Supplies a ShortAudioSplitTimeManager, which differs in type from the long-form service's
   * split-time manager.
   */
  public final Provider<ShortAudioSplitTimeManager> splitTimeManagerProvider;

  public ShortAudioServiceMembersInjector(Provider<ShortAudioManager> shortAudioManagerProvider,
      Provider<ShortAudioSplitTimeManager> splitTimeManagerProvider) {
    this.shortAudioManagerProvider = shortAudioManagerProvider;
    this.splitTimeManagerProvider = splitTimeManagerProvider;
  }

  public static MembersInjector<ShortAudioService> create(
      Provider<ShortAudioManager> shortAudioManagerProvider,
      Provider<ShortAudioSplitTimeManager> splitTimeManagerProvider) {
    return new ShortAudioServiceMembersInjector(shortAudioManagerProvider, splitTimeManagerProvider);
  }

  @Override
  public void injectMembers(ShortAudioService instance) {
    // The manager is written before the split-time manager. A repeated call fetches both values
    // again and overwrites both fields.
    injectMShortAudioManager(instance, shortAudioManagerProvider.get());
    injectSplitTimeManager(instance, splitTimeManagerProvider.get());
  }

  /**
   * Unlike the long-form service, this targets a field named mShortAudioManager, and the string
   * must match that name exactly.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.ShortAudioService.mShortAudioManager")
  public static void injectMShortAudioManager(ShortAudioService instance,
      ShortAudioManager mShortAudioManager) {
    instance.mShortAudioManager = mShortAudioManager;
  }

  /**
   * The string must match the service's splitTimeManager field name.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.ShortAudioService.splitTimeManager")
  public static void injectSplitTimeManager(ShortAudioService instance,
      ShortAudioSplitTimeManager splitTimeManager) {
    // A direct assignment, so the field must remain visible within this package.
    instance.splitTimeManager = splitTimeManager;
  }
}
