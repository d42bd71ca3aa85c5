/*
 * Dagger members injector for ShortFirstMenu. It holds one provider per injected field, and
 * injectMembers asks each provider for a value and writes it directly into the menu's manger and
 * behaviorManager fields.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortFirstMenu_MembersInjector implements MembersInjector<ShortFirstMenu> {
  public final Provider<ShortManager> mangerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public ShortFirstMenu_MembersInjector(Provider<ShortManager> mangerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider) {
    this.mangerProvider = mangerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
  }

  public static MembersInjector<ShortFirstMenu> create(Provider<ShortManager> mangerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider) {
    return new ShortFirstMenu_MembersInjector(mangerProvider, behaviorManagerProvider);
  }

  @Override
  public void injectMembers(ShortFirstMenu instance) {
    // manger is set before behaviorManager; both providers are queried on every call, so the scope
    // of each binding decides whether instances are shared between menus.
    injectManger(instance, mangerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
  }

  /**
   * Static setters let other Dagger code assign a single field without building this injector; the
   * annotation records which field is written.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenu.behaviorManager")
  public static void injectBehaviorManager(ShortFirstMenu instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.menu.ShortFirstMenu.manger")
  public static void injectManger(ShortFirstMenu instance, ShortManager manger) {
    instance.manger = manger;
  }
}
