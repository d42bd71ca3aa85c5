package com.brirevik.android.app.ui.page.shorts;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.e_2;
import dagger.internal.k_2;
import dagger.internal.s_2;
import dagger.internal.v_2;

import gf.g;

@e_2
@v_2
public final class ShortActivityDelegateMembersInjector implements g<ShortActivityDelegate> {
  public final s_2<ShortManager> managerProvider;

  public final s_2<BehaviorLocalManager> behaviorManagerProvider;

  public final s_2<ShortChapterPriceManager> chapterPriceManagerProvider;

  public ShortActivityDelegateMembersInjector(s_2<ShortManager> managerProvider,
      s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider) {
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  public static g<ShortActivityDelegate> create(
      s_2<ShortManager> managerProvider,
      s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider) {
    return new ShortActivityDelegateMembersInjector(managerProvider, behaviorManagerProvider, chapterPriceManagerProvider);
  }

  @Override
  public void injectMembers(ShortActivityDelegate instance) {
    // Same order as ShortActivityDelegateFactory.get: manager, then behavior manager, then chapter
    // price manager.
    injectManager(instance, managerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
  }

  /**
   * The string names the field that this method writes, so renaming the field requires updating
   * it.
   */
  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.behaviorManager")
  public static void injectBehaviorManager(ShortActivityDelegate instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.chapterPriceManager")
  public static void injectChapterPriceManager(ShortActivityDelegate instance,
      ShortChapterPriceManager chapterPriceManager) {
    instance.chapterPriceManager = chapterPriceManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivityDelegate.manager")
  public static void injectManager(ShortActivityDelegate instance, ShortManager manager) {
    instance.manager = manager;
  }
}
