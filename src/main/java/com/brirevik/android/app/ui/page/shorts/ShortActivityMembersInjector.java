/*
 * Populates thirteen fields of an existing ShortActivity, one per stored provider: twelve managers
 * plus the ShortActivityDelegate. injectMembers pulls one value from each provider in a fixed
 * order and hands it to a static setter that writes the matching field directly. The setters are
 * public static, so other code can set a single field without building an injector.
 */
package com.brirevik.android.app.ui.page.shorts;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortActivityMembersInjector implements MembersInjector<ShortActivity> {
  /**
   * Providers are stored rather than their values, so nothing is obtained until injectMembers
   * runs.
   */
  public final Provider<ShortManager> managerProvider;

  public final Provider<ShortDirManager> dirManagerProvider;

  public final Provider<ShortDialogManager> dialogManagerProvider;

  /**
   * Named after the target field bookGuideManager, although its type is ShortGuideManager.
   */
  public final Provider<ShortGuideManager> bookGuideManagerProvider;

  public final Provider<ShortScreenOnManager> screenOnManagerProvider;

  /**
   * Yields the delegate as a whole. ShortActivityDelegate holds its own ShortManager,
   * BehaviorLocalManager and ShortChapterPriceManager, so whether those match the activity's
   * instances depends on the providers' scopes.
   */
  public final Provider<ShortActivityDelegate> delegateProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<ShortSplitTimeManager> splitTimeManagerProvider;

  public final Provider<ShortChapterPriceManager> chapterPriceManagerProvider;

  public final Provider<ShortBookPreloadManager> preloadManagerProvider;

  public final Provider<ShortSettingChangeManager> settingChangeManagerProvider;

  public final Provider<ShortDataPersistenceManager> persistenceManagerProvider;

  public final Provider<ShortRechargeManager> rechargeManagerProvider;

  /**
   * Every provider has a distinct type argument, so passing arguments in the wrong position fails
   * to compile rather than mixing up fields.
   */
  public ShortActivityMembersInjector(Provider<ShortManager> managerProvider,
      Provider<ShortDirManager> dirManagerProvider, Provider<ShortDialogManager> dialogManagerProvider,
      Provider<ShortGuideManager> bookGuideManagerProvider,
      Provider<ShortScreenOnManager> screenOnManagerProvider,
      Provider<ShortActivityDelegate> delegateProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortSplitTimeManager> splitTimeManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider,
      Provider<ShortBookPreloadManager> preloadManagerProvider,
      Provider<ShortSettingChangeManager> settingChangeManagerProvider,
      Provider<ShortDataPersistenceManager> persistenceManagerProvider,
      Provider<ShortRechargeManager> rechargeManagerProvider) {
    this.managerProvider = managerProvider;
    this.dirManagerProvider = dirManagerProvider;
    this.dialogManagerProvider = dialogManagerProvider;
    this.bookGuideManagerProvider = bookGuideManagerProvider;
    this.screenOnManagerProvider = screenOnManagerProvider;
    this.delegateProvider = delegateProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.splitTimeManagerProvider = splitTimeManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.preloadManagerProvider = preloadManagerProvider;
    this.settingChangeManagerProvider = settingChangeManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.rechargeManagerProvider = rechargeManagerProvider;
  }

  /**
   * Returns the MembersInjector interface so callers rely only on injectMembers; the providers are
   * stored, not called.
   */
  public static MembersInjector<ShortActivity> create(Provider<ShortManager> managerProvider,
      Provider<ShortDirManager> dirManagerProvider, Provider<ShortDialogManager> dialogManagerProvider,
      Provider<ShortGuideManager> bookGuideManagerProvider,
      Provider<ShortScreenOnManager> screenOnManagerProvider,
      Provider<ShortActivityDelegate> delegateProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortSplitTimeManager> splitTimeManagerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider,
      Provider<ShortBookPreloadManager> preloadManagerProvider,
      Provider<ShortSettingChangeManager> settingChangeManagerProvider,
      Provider<ShortDataPersistenceManager> persistenceManagerProvider,
      Provider<ShortRechargeManager> rechargeManagerProvider) {
    return new ShortActivityMembersInjector(managerProvider, dirManagerProvider, dialogManagerProvider, bookGuideManagerProvider, screenOnManagerProvider, delegateProvider, behaviorManagerProvider, splitTimeManagerProvider, chapterPriceManagerProvider, preloadManagerProvider, settingChangeManagerProvider, persistenceManagerProvider, rechargeManagerProvider);
  }

  @Override
  public void injectMembers(ShortActivity instance) {
    // Order: manager, dirManager, dialogManager, bookGuideManager, mScreenOnManager, mDelegate,
    // behaviorManager, mReadingSplitTimeManager, chapterPriceManager, preloadManager,
    // settingChangeManager, persistenceManager, rechargeManager. Each provider's get() is called
    // exactly once per injectMembers call, so any side effects of obtaining those values happen in
    // this order.
    injectManager(instance, managerProvider.get());
    injectDirManager(instance, dirManagerProvider.get());
    injectDialogManager(instance, dialogManagerProvider.get());
    injectBookGuideManager(instance, bookGuideManagerProvider.get());
    injectScreenOnManager(instance, screenOnManagerProvider.get());
    injectDelegate(instance, delegateProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectSplitTimeManager(instance, splitTimeManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    injectPreloadManager(instance, preloadManagerProvider.get());
    injectSettingChangeManager(instance, settingChangeManagerProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    // A provider that throws stops the sequence: fields assigned above keep their new values, and
    // the rest are left as they were.
    injectRechargeManager(instance, rechargeManagerProvider.get());
  }

  /**
   * Setters below are sorted by target field name, not by injection order. Each assigns with no
   * null check, and its InjectedFieldSignature string names the field it writes.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.behaviorManager")
  public static void injectBehaviorManager(ShortActivity instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  /**
   * Field bookGuideManager receives a ShortGuideManager; the parameter type, not the name, decides
   * which provider feeds it.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.bookGuideManager")
  public static void injectBookGuideManager(ShortActivity instance,
      ShortGuideManager bookGuideManager) {
    instance.bookGuideManager = bookGuideManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.chapterPriceManager")
  public static void injectChapterPriceManager(ShortActivity instance,
      ShortChapterPriceManager chapterPriceManager) {
    instance.chapterPriceManager = chapterPriceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.dialogManager")
  public static void injectDialogManager(ShortActivity instance, ShortDialogManager dialogManager) {
    instance.dialogManager = dialogManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.dirManager")
  public static void injectDirManager(ShortActivity instance, ShortDirManager dirManager) {
    instance.dirManager = dirManager;
  }

  /**
   * The target field is mDelegate, while the setter and provider names drop the prefix.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.mDelegate")
  public static void injectDelegate(ShortActivity instance, ShortActivityDelegate delegate) {
    instance.mDelegate = delegate;
  }

  /**
   * Writes mReadingSplitTimeManager from a ShortSplitTimeManager. The parameter name follows the
   * field and the method name follows the provider.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.mReadingSplitTimeManager")
  public static void injectSplitTimeManager(ShortActivity instance,
      ShortSplitTimeManager readingSplitTimeManager) {
    instance.mReadingSplitTimeManager = readingSplitTimeManager;
  }

  /**
   * Like injectDelegate and injectSplitTimeManager, this targets an m-prefixed field.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.mScreenOnManager")
  public static void injectScreenOnManager(ShortActivity instance,
      ShortScreenOnManager screenOnManager) {
    instance.mScreenOnManager = screenOnManager;
  }

  /**
   * ShortActivity and ShortActivityDelegate each get a manager field through separate setters;
   * writing one does not touch the other.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.manager")
  public static void injectManager(ShortActivity instance, ShortManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.persistenceManager")
  public static void injectPersistenceManager(ShortActivity instance,
      ShortDataPersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.preloadManager")
  public static void injectPreloadManager(ShortActivity instance,
      ShortBookPreloadManager preloadManager) {
    instance.preloadManager = preloadManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.rechargeManager")
  public static void injectRechargeManager(ShortActivity instance,
      ShortRechargeManager rechargeManager) {
    instance.rechargeManager = rechargeManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.ShortActivity.settingChangeManager")
  public static void injectSettingChangeManager(ShortActivity instance,
      ShortSettingChangeManager settingChangeManager) {
    instance.settingChangeManager = settingChangeManager;
  }
}
