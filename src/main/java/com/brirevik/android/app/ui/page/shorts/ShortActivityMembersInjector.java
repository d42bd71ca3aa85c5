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

import dagger.internal.e_2;
import dagger.internal.k_2;
import dagger.internal.s_2;
import dagger.internal.v_2;

import gf.g;

@e_2
@v_2
public final class ShortActivityMembersInjector implements g<ShortActivity> {
  public final s_2<ShortManager> managerProvider;

  public final s_2<ShortDirManager> dirManagerProvider;

  public final s_2<ShortDialogManager> dialogManagerProvider;

  public final s_2<ShortGuideManager> bookGuideManagerProvider;

  public final s_2<ShortScreenOnManager> screenOnManagerProvider;

  public final s_2<ShortActivityDelegate> delegateProvider;

  public final s_2<BehaviorLocalManager> behaviorManagerProvider;

  public final s_2<ShortSplitTimeManager> splitTimeManagerProvider;

  public final s_2<ShortChapterPriceManager> chapterPriceManagerProvider;

  public final s_2<ShortBookPreloadManager> preloadManagerProvider;

  public final s_2<ShortSettingChangeManager> settingChangeManagerProvider;

  public final s_2<ShortDataPersistenceManager> persistenceManagerProvider;

  public final s_2<ShortRechargeManager> rechargeManagerProvider;

  /**
   * Each provider has a distinct type, so passing arguments in the wrong order fails to compile
   * instead of swapping fields.
   */
  public ShortActivityMembersInjector(s_2<ShortManager> managerProvider,
      s_2<ShortDirManager> dirManagerProvider, s_2<ShortDialogManager> dialogManagerProvider,
      s_2<ShortGuideManager> bookGuideManagerProvider,
      s_2<ShortScreenOnManager> screenOnManagerProvider,
      s_2<ShortActivityDelegate> delegateProvider,
      s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortSplitTimeManager> splitTimeManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider,
      s_2<ShortBookPreloadManager> preloadManagerProvider,
      s_2<ShortSettingChangeManager> settingChangeManagerProvider,
      s_2<ShortDataPersistenceManager> persistenceManagerProvider,
      s_2<ShortRechargeManager> rechargeManagerProvider) {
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
   * Argument order matches the constructor exactly; adding a field means changing both signatures
   * together.
   */
  public static g<ShortActivity> create(s_2<ShortManager> managerProvider,
      s_2<ShortDirManager> dirManagerProvider, s_2<ShortDialogManager> dialogManagerProvider,
      s_2<ShortGuideManager> bookGuideManagerProvider,
      s_2<ShortScreenOnManager> screenOnManagerProvider,
      s_2<ShortActivityDelegate> delegateProvider,
      s_2<BehaviorLocalManager> behaviorManagerProvider,
      s_2<ShortSplitTimeManager> splitTimeManagerProvider,
      s_2<ShortChapterPriceManager> chapterPriceManagerProvider,
      s_2<ShortBookPreloadManager> preloadManagerProvider,
      s_2<ShortSettingChangeManager> settingChangeManagerProvider,
      s_2<ShortDataPersistenceManager> persistenceManagerProvider,
      s_2<ShortRechargeManager> rechargeManagerProvider) {
    return new ShortActivityMembersInjector(managerProvider, dirManagerProvider, dialogManagerProvider, bookGuideManagerProvider, screenOnManagerProvider, delegateProvider, behaviorManagerProvider, splitTimeManagerProvider, chapterPriceManagerProvider, preloadManagerProvider, settingChangeManagerProvider, persistenceManagerProvider, rechargeManagerProvider);
  }

  @Override
  public void injectMembers(ShortActivity instance) {
    // Each provider is asked exactly once per injection, in this order; if one throws, every field
    // after it stays unset.
    injectManager(instance, managerProvider.get());
    injectDirManager(instance, dirManagerProvider.get());
    injectDialogManager(instance, dialogManagerProvider.get());
    injectBookGuideManager(instance, bookGuideManagerProvider.get());
    injectScreenOnManager(instance, screenOnManagerProvider.get());
    // The delegate is requested in the middle of the sequence, so managers assigned after this
    // line are still null if the delegate's construction reads them from the activity.
    injectDelegate(instance, delegateProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectSplitTimeManager(instance, splitTimeManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    injectPreloadManager(instance, preloadManagerProvider.get());
    injectSettingChangeManager(instance, settingChangeManagerProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectRechargeManager(instance, rechargeManagerProvider.get());
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.behaviorManager")
  public static void injectBehaviorManager(ShortActivity instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  /**
   * The field bookGuideManager holds a ShortGuideManager; the method name follows the field, not
   * the type.
   */
  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.bookGuideManager")
  public static void injectBookGuideManager(ShortActivity instance,
      ShortGuideManager bookGuideManager) {
    instance.bookGuideManager = bookGuideManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.chapterPriceManager")
  public static void injectChapterPriceManager(ShortActivity instance,
      ShortChapterPriceManager chapterPriceManager) {
    instance.chapterPriceManager = chapterPriceManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.dialogManager")
  public static void injectDialogManager(ShortActivity instance, ShortDialogManager dialogManager) {
    instance.dialogManager = dialogManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.dirManager")
  public static void injectDirManager(ShortActivity instance, ShortDirManager dirManager) {
    instance.dirManager = dirManager;
  }

  /**
   * The target field is mDelegate, although the method is named injectDelegate; both the string
   * and the assignment must change if that field is renamed.
   */
  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.mDelegate")
  public static void injectDelegate(ShortActivity instance, ShortActivityDelegate delegate) {
    instance.mDelegate = delegate;
  }

  /**
   * The target field is mReadingSplitTimeManager, not a field named after the method.
   */
  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.mReadingSplitTimeManager")
  public static void injectSplitTimeManager(ShortActivity instance,
      ShortSplitTimeManager readingSplitTimeManager) {
    instance.mReadingSplitTimeManager = readingSplitTimeManager;
  }

  /**
   * Writes mScreenOnManager; the m prefix appears only in the field name.
   */
  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.mScreenOnManager")
  public static void injectScreenOnManager(ShortActivity instance,
      ShortScreenOnManager screenOnManager) {
    instance.mScreenOnManager = screenOnManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.manager")
  public static void injectManager(ShortActivity instance, ShortManager manager) {
    instance.manager = manager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.persistenceManager")
  public static void injectPersistenceManager(ShortActivity instance,
      ShortDataPersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.preloadManager")
  public static void injectPreloadManager(ShortActivity instance,
      ShortBookPreloadManager preloadManager) {
    instance.preloadManager = preloadManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.rechargeManager")
  public static void injectRechargeManager(ShortActivity instance,
      ShortRechargeManager rechargeManager) {
    instance.rechargeManager = rechargeManager;
  }

  @k_2("com.brirevik.android.app.ui.page.shorts.ShortActivity.settingChangeManager")
  public static void injectSettingChangeManager(ShortActivity instance,
      ShortSettingChangeManager settingChangeManager) {
    instance.settingChangeManager = settingChangeManager;
  }
}
