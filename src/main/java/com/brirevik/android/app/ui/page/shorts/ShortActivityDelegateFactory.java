/*
 * Builds ShortActivityDelegate in two steps. The constructor receives only the activity-qualified
 * Context. Three manager fields are then filled through ShortActivityDelegateMembersInjector's
 * static setters. The scope metadata ties this binding to the activity scope.
 */
package com.brirevik.android.app.ui.page.shorts;

import android.content.Context;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
public final class ShortActivityDelegateFactory implements Factory<ShortActivityDelegate> {
  public final Provider<Context> contextProvider;

  public final Provider<ShortManager> managerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<ShortChapterPriceManager> chapterPriceManagerProvider;

  public ShortActivityDelegateFactory(Provider<Context> contextProvider,
      Provider<ShortManager> managerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  @Override
  public ShortActivityDelegate get() {
    // The constructor cannot rely on manager, behaviorManager or chapterPriceManager from this
    // factory, because they are assigned only after it returns.
    ShortActivityDelegate instance = newInstance(contextProvider.get());
    // Reuses the members injector's setters so the field writes live in one place. The order is
    // manager, behaviorManager, then chapterPriceManager, and each provider's get() is called once
    // per build.
    ShortActivityDelegateMembersInjector.injectManager(instance, managerProvider.get());
    ShortActivityDelegateMembersInjector.injectBehaviorManager(instance, behaviorManagerProvider.get());
    ShortActivityDelegateMembersInjector.injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    return instance;
  }

  public static ShortActivityDelegateFactory create(Provider<Context> contextProvider,
      Provider<ShortManager> managerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    return new ShortActivityDelegateFactory(contextProvider, managerProvider, behaviorManagerProvider, chapterPriceManagerProvider);
  }

  /**
   * Takes only the Context, so callers of this method get a delegate without its injected
   * managers.
   */
  public static ShortActivityDelegate newInstance(Context context) {
    return new ShortActivityDelegate(context);
  }
}
