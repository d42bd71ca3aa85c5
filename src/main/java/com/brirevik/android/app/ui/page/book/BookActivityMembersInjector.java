/*
 * Fills the fourteen dependency fields of an already created BookActivity: a set of managers, the
 * activity delegate, a page executor and two advert objects. The constructor only stores one
 * provider per field. injectMembers then reads each provider once and passes the value to a
 * matching static setter, which assigns the activity's field directly. Several setters write a
 * field whose name differs from the setter's own name, so the InjectedFieldSignature on each
 * setter is the guide to the field it actually targets.
 */
package com.brirevik.android.app.ui.page.book;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookDialogManager;
import com.brirevik.android.app.ui.page.book.manager.BookDirManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.manager.GuideDialogManager;
import com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManager;
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager;
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager;

import app.book.advert.DynamicPageExecutor;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@QualifierMetadata
@DaggerGenerated
public final class BookActivityMembersInjector implements MembersInjector<BookActivity> {
  /**
   * Each provider backs one field of BookActivity and is read once per injectMembers call. Whether
   * a read returns a shared or a new object depends on how the component binds that type.
   */
  public final Provider<BookManager> managerProvider;

  public final Provider<BookDirManager> dirManagerProvider;

  public final Provider<BookDialogManager> dialogManagerProvider;

  /**
   * Feeds the bookGuideManager field through injectBookGuideManager; the provider name and the
   * field name differ.
   */
  public final Provider<GuideDialogManager> bookGuideManagerProvider;

  public final Provider<ScreenOnManager> screenOnManagerProvider;

  public final Provider<BookActivityDelegate> delegateProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<ReadingSplitTimeManager> readingSplitTimeManagerProvider;

  public final Provider<BehaviorCustomManager> customManagerProvider;

  public final Provider<RewardAdvertManager> rewardAdvertManagerProvider;

  public final Provider<DynamicPageExecutor> dynamicPageExecutorProvider;

  public final Provider<ReaderAdvertViewModel> advertViewModelProvider;

  public final Provider<ReaderAdvertManager> readerAdvertManagerProvider;

  /**
   * This provider is read last in injectMembers, so bookChapterPriceManager is the final field
   * assigned.
   */
  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  /**
   * Storing the providers calls none of them, so no dependency is built until injectMembers runs.
   */
  public BookActivityMembersInjector(Provider<BookManager> managerProvider,
      Provider<BookDirManager> dirManagerProvider, Provider<BookDialogManager> dialogManagerProvider,
      Provider<GuideDialogManager> bookGuideManagerProvider,
      Provider<ScreenOnManager> screenOnManagerProvider,
      Provider<BookActivityDelegate> delegateProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ReadingSplitTimeManager> readingSplitTimeManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider,
      Provider<RewardAdvertManager> rewardAdvertManagerProvider,
      Provider<DynamicPageExecutor> dynamicPageExecutorProvider,
      Provider<ReaderAdvertViewModel> advertViewModelProvider,
      Provider<ReaderAdvertManager> readerAdvertManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider) {
    this.managerProvider = managerProvider;
    this.dirManagerProvider = dirManagerProvider;
    this.dialogManagerProvider = dialogManagerProvider;
    this.bookGuideManagerProvider = bookGuideManagerProvider;
    this.screenOnManagerProvider = screenOnManagerProvider;
    this.delegateProvider = delegateProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.readingSplitTimeManagerProvider = readingSplitTimeManagerProvider;
    this.customManagerProvider = customManagerProvider;
    this.rewardAdvertManagerProvider = rewardAdvertManagerProvider;
    this.dynamicPageExecutorProvider = dynamicPageExecutorProvider;
    this.advertViewModelProvider = advertViewModelProvider;
    this.readerAdvertManagerProvider = readerAdvertManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  @Override
  public void injectMembers(BookActivity instance) {
    // Providers are read in this fixed order, top to bottom. If one throws, the fields set before
    // it stay assigned and the rest remain unset.
    injectManager(instance, managerProvider.get());
    injectDirManager(instance, dirManagerProvider.get());
    injectDialogManager(instance, dialogManagerProvider.get());
    injectBookGuideManager(instance, bookGuideManagerProvider.get());
    injectScreenOnManager(instance, screenOnManagerProvider.get());
    injectDelegate(instance, delegateProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectReadingSplitTimeManager(instance, readingSplitTimeManagerProvider.get());
    injectCustomManager(instance, customManagerProvider.get());
    injectRewardAdvertManager(instance, rewardAdvertManagerProvider.get());
    injectDynamicPageExecutor(instance, dynamicPageExecutorProvider.get());
    injectAdvertViewModel(instance, advertViewModelProvider.get());
    injectReaderAdvertManager(instance, readerAdvertManagerProvider.get());
    // Calling injectMembers again re-reads all fourteen providers and overwrites every field.
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
  }

  /**
   * The fourteen parameter types are all different, so a misordered argument is a compile error
   * rather than a wrong assignment.
   */
  public static MembersInjector<BookActivity> create(Provider<BookManager> managerProvider,
      Provider<BookDirManager> dirManagerProvider, Provider<BookDialogManager> dialogManagerProvider,
      Provider<GuideDialogManager> bookGuideManagerProvider,
      Provider<ScreenOnManager> screenOnManagerProvider,
      Provider<BookActivityDelegate> delegateProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ReadingSplitTimeManager> readingSplitTimeManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider,
      Provider<RewardAdvertManager> rewardAdvertManagerProvider,
      Provider<DynamicPageExecutor> dynamicPageExecutorProvider,
      Provider<ReaderAdvertViewModel> advertViewModelProvider,
      Provider<ReaderAdvertManager> readerAdvertManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider) {
    return new BookActivityMembersInjector(managerProvider, dirManagerProvider, dialogManagerProvider, bookGuideManagerProvider, screenOnManagerProvider, delegateProvider, behaviorManagerProvider, readingSplitTimeManagerProvider, customManagerProvider, rewardAdvertManagerProvider, dynamicPageExecutorProvider, advertViewModelProvider, readerAdvertManagerProvider, chapterPriceManagerProvider);
  }

  /**
   * Each static setter assigns one package-visible field of BookActivity, and its signature string
   * names that field.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.advertViewModel")
  public static void injectAdvertViewModel(BookActivity instance,
      ReaderAdvertViewModel advertViewModel) {
    instance.advertViewModel = advertViewModel;
  }

  /**
   * The field name matches the one in BookActivityDelegate, but the two setters write to different
   * objects with values from separate provider reads.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.behaviorManager")
  public static void injectBehaviorManager(BookActivity instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.bookGuideManager")
  public static void injectBookGuideManager(BookActivity instance,
      GuideDialogManager bookGuideManager) {
    instance.bookGuideManager = bookGuideManager;
  }

  /**
   * Named injectChapterPriceManager but writes bookChapterPriceManager; if the activity field is
   * renamed, both this assignment and the signature string have to follow.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.bookChapterPriceManager")
  public static void injectChapterPriceManager(BookActivity instance,
      BookChapterPriceManager chapterPriceManager) {
    instance.bookChapterPriceManager = chapterPriceManager;
  }

  /**
   * Writes behaviorCustomManager, not a field named customManager as the delegate's injector does.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.behaviorCustomManager")
  public static void injectCustomManager(BookActivity instance,
      BehaviorCustomManager customManager) {
    instance.behaviorCustomManager = customManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.dialogManager")
  public static void injectDialogManager(BookActivity instance,
      BookDialogManager dialogManager) {
    instance.dialogManager = dialogManager;
  }

  /**
   * Writes bookDirManager; injectMembers calls it second, right after the book manager.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.bookDirManager")
  public static void injectDirManager(BookActivity instance, BookDirManager dirManager) {
    instance.bookDirManager = dirManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.dynamicPageExecutor")
  public static void injectDynamicPageExecutor(BookActivity instance,
      DynamicPageExecutor dynamicPageExecutor) {
    instance.dynamicPageExecutor = dynamicPageExecutor;
  }

  /**
   * Writes the field delegate; the parameter name mDelegate has no effect on which field is set.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.delegate")
  public static void injectDelegate(BookActivity instance, BookActivityDelegate mDelegate) {
    instance.delegate = mDelegate;
  }

  /**
   * The m-prefixed parameter names here and in the screen-on setter do not match the fields; only
   * the assignment and the signature string decide the target.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.readingSplitTimeManager")
  public static void injectReadingSplitTimeManager(BookActivity instance,
      ReadingSplitTimeManager mReadingSplitTimeManager) {
    instance.readingSplitTimeManager = mReadingSplitTimeManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.screenOnManager")
  public static void injectScreenOnManager(BookActivity instance,
      ScreenOnManager mScreenOnManager) {
    instance.screenOnManager = mScreenOnManager;
  }

  /**
   * Named injectManager but writes bookManager, the first field that injectMembers fills.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.bookManager")
  public static void injectManager(BookActivity instance, BookManager manager) {
    instance.bookManager = manager;
  }

  /**
   * The reader advert manager and the advert view model come from separate setters and separate
   * provider reads, at positions thirteen and twelve in injectMembers.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.readerAdvertManager")
  public static void injectReaderAdvertManager(BookActivity instance,
      ReaderAdvertManager readerAdvertManager) {
    instance.readerAdvertManager = readerAdvertManager;
  }

  /**
   * Filled tenth in injectMembers, just before the dynamic page executor.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivity.rewardAdvertManager")
  public static void injectRewardAdvertManager(BookActivity instance,
      RewardAdvertManager rewardAdvertManager) {
    instance.rewardAdvertManager = rewardAdvertManager;
  }
}
