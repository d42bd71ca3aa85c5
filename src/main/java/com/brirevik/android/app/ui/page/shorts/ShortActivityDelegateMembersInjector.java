/*
 * Fills the three injectable fields of an existing ShortActivityDelegate from stored providers.
 * injectMembers calls each provider once and writes the results in a fixed order.
 * ShortActivityDelegateFactory also calls the static setters directly, right after construction.
 */
package com.brirevik.android.app.ui.page.shorts;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortActivityDelegateMembersInjector implements MembersInjector<ShortActivityDelegate> {
  public final Provider<ShortManager> managerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<ShortChapterPriceManager> chapterPriceManagerProvider;

  public ShortActivityDelegateMembersInjector(Provider<ShortManager> managerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  /**
   * Returns the MembersInjector interface type and stores the given providers without calling
   * them.
   */
  public static MembersInjector<ShortActivityDelegate> create(
      Provider<ShortManager> managerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    return new ShortActivityDelegateMembersInjector(managerProvider, behaviorManagerProvider, chapterPriceManagerProvider);
  }

  @Override
  public void injectMembers(ShortActivityDelegate instance) {
    // Each call pulls fresh values, so injecting twice may replace the fields with different
    // instances, depending on each provider's scope.
    injectManager(instance, managerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
  }

  /**
   * The signature string names the field being written. The setter assigns it directly, so the
   * field must stay reachable from this package under that name.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.behaviorManager")
  public static void injectBehaviorManager(ShortActivityDelegate instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.chapterPriceManager")
  public static void injectChapterPriceManager(ShortActivityDelegate instance,
      ShortChapterPriceManager chapterPriceManager) {
    instance.chapterPriceManager = chapterPriceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.manager")
  public static void injectManager(ShortActivityDelegate instance, ShortManager manager) {
    instance.manager = manager;
  }
}
