/*
 * Writes an AudioBookManager and a ChapterPriceManager straight into the matching fields of an
 * AudioBookActivity. injectMembers takes one value from each provider and passes it to a static
 * setter. Each setter can also be called on its own with a value the caller supplies.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class AudioBookActivityMembersInjector implements MembersInjector<AudioBookActivity> {
  /**
   * Source of the value written to the activity's audioBookManager field. Its get() runs once per
   * injectMembers call.
   */
  public final Provider<AudioBookManager> audioBookManagerProvider;

  public final Provider<ChapterPriceManager> priceManagerProvider;

  public AudioBookActivityMembersInjector(Provider<AudioBookManager> audioBookManagerProvider,
      Provider<ChapterPriceManager> priceManagerProvider) {
    this.audioBookManagerProvider = audioBookManagerProvider;
    this.priceManagerProvider = priceManagerProvider;
  }

  public static MembersInjector<AudioBookActivity> create(
      Provider<AudioBookManager> audioBookManagerProvider,
      Provider<ChapterPriceManager> priceManagerProvider) {
    return new AudioBookActivityMembersInjector(audioBookManagerProvider, priceManagerProvider);
  }

  @Override
  public void injectMembers(AudioBookActivity instance) {
    // The audio book manager is assigned before the price manager. Both providers are asked again
    // on every call, so a second call replaces both fields.
    injectAudioBookManager(instance, audioBookManagerProvider.get());
    injectPriceManager(instance, priceManagerProvider.get());
  }

  /**
   * The annotation string names the target field, so renaming that field in the activity means
   * this string must change with it.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.AudioBookActivity.audioBookManager")
  public static void injectAudioBookManager(AudioBookActivity instance,
      AudioBookManager audioBookManager) {
    // This is a plain field write, so the field must stay visible to this class, that is,
    // non-private and in the same package.
    instance.audioBookManager = audioBookManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.AudioBookActivity.priceManager")
  public static void injectPriceManager(AudioBookActivity instance, ChapterPriceManager priceManager) {
    instance.priceManager = priceManager;
  }
}
