/*
 * Dagger members injector for ShortSecondMenuShort. It keeps a provider for each of the menu's two
 * injected fields, and on injectMembers it pulls one value from each and assigns it straight to
 * manger and behaviorManager.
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
public final class ShortSecondMenuShort_MembersInjector implements MembersInjector<ShortSecondMenuShort> {
  public final Provider<ShortManager> mangerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public ShortSecondMenuShort_MembersInjector(Provider<ShortManager> mangerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider) {
    this.mangerProvider = mangerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
  }

  public static MembersInjector<ShortSecondMenuShort> create(
      Provider<ShortManager> mangerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider) {
    return new ShortSecondMenuShort_MembersInjector(mangerProvider, behaviorManagerProvider);
  }

  @Override
  public void injectMembers(ShortSecondMenuShort instance) {
    // Order is manger then behaviorManager; a value is requested from each provider on every call,
    // so whether two menus share an instance depends on the binding's scope.
    injectManger(instance, mangerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
  }

  /**
   * Static so one field can be set without an injector instance; the annotation names the exact
   * field this writes.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShort.behaviorManager")
  public static void injectBehaviorManager(ShortSecondMenuShort instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.menu.ShortSecondMenuShort.manger")
  public static void injectManger(ShortSecondMenuShort instance, ShortManager manger) {
    instance.manger = manger;
  }
}
