/*
 * Builds BehaviorLocalManager objects by calling its no-argument constructor and then filling
 * three fields from the providers passed in: a BookManager, an AudioBookManager and a
 * BehaviorOnlineManager. The fields are set through the static setters of
 * BehaviorLocalManager_MembersInjector rather than through constructor arguments.
 */
package com.brirevik.android.app.component.behavior;

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * A creation functor for {@link BehaviorLocalManager}.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BehaviorLocalManager_Factory implements Factory<BehaviorLocalManager> {
  /**
   * The providers themselves are stored, not their values, so each get call asks them again.
   */
  private final Provider<BookManager> managerProvider;

  private final Provider<AudioBookManager> mAudioBookManagerProvider;

  private final Provider<BehaviorOnlineManager> onlineEventManagerProvider;

  public BehaviorLocalManager_Factory(Provider<BookManager> managerProvider,
      Provider<AudioBookManager> mAudioBookManagerProvider,
      Provider<BehaviorOnlineManager> onlineEventManagerProvider) {
    this.managerProvider = managerProvider;
    this.mAudioBookManagerProvider = mAudioBookManagerProvider;
    this.onlineEventManagerProvider = onlineEventManagerProvider;
  }

  /**
   * Constructs first, then injects, so the three fields stay null until the setters have run; this
   * method keeps no cached instance and returns a new object on each call.
   */
  @Override
  public BehaviorLocalManager get() {
    BehaviorLocalManager instance = newInstance();
    BehaviorLocalManager_MembersInjector.injectManager(instance, managerProvider.get());
    BehaviorLocalManager_MembersInjector.injectMAudioBookManager(instance, mAudioBookManagerProvider.get());
    BehaviorLocalManager_MembersInjector.injectOnlineEventManager(instance, onlineEventManagerProvider.get());
    return instance;
  }

  public static BehaviorLocalManager_Factory create(
      Provider<BookManager> managerProvider,
      Provider<AudioBookManager> mAudioBookManagerProvider,
      Provider<BehaviorOnlineManager> onlineEventManagerProvider) {
    return new BehaviorLocalManager_Factory(managerProvider, mAudioBookManagerProvider, onlineEventManagerProvider);
  }

  /**
   * Returns an object with none of the three fields set, so a caller using it directly must inject
   * them itself.
   */
  public static BehaviorLocalManager newInstance() {
    return new BehaviorLocalManager();
  }
}
