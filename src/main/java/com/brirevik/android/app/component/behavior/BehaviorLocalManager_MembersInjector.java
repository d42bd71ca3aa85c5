/*
 * Fills the three injected fields of an existing BehaviorLocalManager. injectMembers pulls one
 * value from each stored provider and passes it to the matching static setter.
 * BehaviorLocalManager_Factory calls these same static setters after constructing an object, so on
 * both paths the fields are set in the same order: manager, then mAudioBookManager, then
 * onlineEventManager.
 */
package com.brirevik.android.app.component.behavior;

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

/**
 * Implements dagger's MembersInjector, so it works on an object created elsewhere and never
 * constructs a BehaviorLocalManager itself.
 */
@QualifierMetadata
@DaggerGenerated
public final class BehaviorLocalManager_MembersInjector implements MembersInjector<BehaviorLocalManager> {
  private final Provider<BookManager> managerProvider;

  private final Provider<AudioBookManager> mAudioBookManagerProvider;

  private final Provider<BehaviorOnlineManager> onlineEventManagerProvider;

  public BehaviorLocalManager_MembersInjector(Provider<BookManager> managerProvider,
      Provider<AudioBookManager> mAudioBookManagerProvider,
      Provider<BehaviorOnlineManager> onlineEventManagerProvider) {
    this.managerProvider = managerProvider;
    this.mAudioBookManagerProvider = mAudioBookManagerProvider;
    this.onlineEventManagerProvider = onlineEventManagerProvider;
  }

  public static MembersInjector<BehaviorLocalManager> create(
      Provider<BookManager> managerProvider,
      Provider<AudioBookManager> mAudioBookManagerProvider,
      Provider<BehaviorOnlineManager> onlineEventManagerProvider) {
    return new BehaviorLocalManager_MembersInjector(managerProvider, mAudioBookManagerProvider, onlineEventManagerProvider);
  }

  /**
   * Reads each provider at call time, so a second call may replace the fields with different
   * objects if the providers hand out new ones.
   */
  @Override
  public void injectMembers(BehaviorLocalManager instance) {
    injectManager(instance, managerProvider.get());
    injectMAudioBookManager(instance, mAudioBookManagerProvider.get());
    injectOnlineEventManager(instance, onlineEventManagerProvider.get());
  }

  /**
   * Assigns the field directly, so BehaviorLocalManager.manager must stay visible to this package;
   * the annotation records which field this setter writes, and the other two setters follow the
   * same pattern.
   */
  @InjectedFieldSignature("com.brirevik.android.app.component.behavior.BehaviorLocalManager.manager")
  public static void injectManager(BehaviorLocalManager instance, BookManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.component.behavior.BehaviorLocalManager.mAudioBookManager")
  public static void injectMAudioBookManager(BehaviorLocalManager instance,
      AudioBookManager mAudioBookManager) {
    instance.mAudioBookManager = mAudioBookManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.component.behavior.BehaviorLocalManager.onlineEventManager")
  public static void injectOnlineEventManager(BehaviorLocalManager instance,
      BehaviorOnlineManager onlineEventManager) {
    instance.onlineEventManager = onlineEventManager;
  }
}
