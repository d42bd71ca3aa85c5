package com.brirevik.android.app.ui.page.shorts;

import android.content.Context;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * The strings name the activity-context qualifier and the activity scope that this binding uses.
 */
@e_2
@v_2("dagger.hilt.android.qualifiers.ActivityContext")
@w_2("dagger.hilt.android.scopes.ActivityScoped")
public final class ShortActivityDelegateFactory implements h_2<ShortActivityDelegate> {
  public final s_2<Context> contextProvider;

  public final s_2<ShortManager> managerProvider;

  public final s_2<BehaviorLocalManager> behaviorManagerProvider;

  public final s_2<ShortChapterPriceManager> chapterPriceManagerProvider;

  public ShortActivityDelegateFactory(s_2<Context> contextProvider,
      s_2<ShortManager> managerProvider, s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  @Override
  public ShortActivityDelegate get() {
    // The constructor receives only the context; the three managers are assigned afterwards, so
    // none of them is set while the ShortActivityDelegate constructor runs.
    ShortActivityDelegate instance = newInstance(contextProvider.get());
    ShortActivityDelegateMembersInjector.injectManager(instance, managerProvider.get());
    ShortActivityDelegateMembersInjector.injectBehaviorManager(instance, behaviorManagerProvider.get());
    ShortActivityDelegateMembersInjector.injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    return instance;
  }

  public static ShortActivityDelegateFactory create(s_2<Context> contextProvider,
      s_2<ShortManager> managerProvider, s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider) {
    return new ShortActivityDelegateFactory(contextProvider, managerProvider, behaviorManagerProvider, chapterPriceManagerProvider);
  }

  /**
   * Builds the delegate with its context alone and leaves the manager fields unset until the
   * injector methods run.
   */
  public static ShortActivityDelegate newInstance(Context context) {
    return new ShortActivityDelegate(context);
  }
}
