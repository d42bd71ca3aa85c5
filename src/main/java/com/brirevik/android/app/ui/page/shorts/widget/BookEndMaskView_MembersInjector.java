/*
 * Dagger members injector for BookEndMaskView: it holds one provider for each of the view's four
 * manager dependencies and, when injectMembers runs, asks each provider for a value and writes it
 * straight into the view's matching field. The static inject methods each set a single field and
 * can be called on their own, and create only wraps the constructor.
 */
package com.brirevik.android.app.ui.page.shorts.widget;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class BookEndMaskView_MembersInjector implements MembersInjector<BookEndMaskView> {
  /**
   * Providers are kept and queried on each injectMembers call rather than at construction, so
   * whether a value is shared or new is up to each provider.
   */
  public final Provider<ShortManager> shortManagerProvider;

  public final Provider<BehaviorLocalManager> behaviorLocalManagerProvider;

  public final Provider<ShortChapterPriceManager> shortPriceManagerProvider;

  public final Provider<ShortMemberProductsManager> memberProductsManagerProvider;

  public BookEndMaskView_MembersInjector(Provider<ShortManager> shortManagerProvider,
      Provider<BehaviorLocalManager> behaviorLocalManagerProvider,
      Provider<ShortChapterPriceManager> shortPriceManagerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider) {
    this.shortManagerProvider = shortManagerProvider;
    this.behaviorLocalManagerProvider = behaviorLocalManagerProvider;
    this.shortPriceManagerProvider = shortPriceManagerProvider;
    this.memberProductsManagerProvider = memberProductsManagerProvider;
  }

  public static MembersInjector<BookEndMaskView> create(
      Provider<ShortManager> shortManagerProvider,
      Provider<BehaviorLocalManager> behaviorLocalManagerProvider,
      Provider<ShortChapterPriceManager> shortPriceManagerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider) {
    return new BookEndMaskView_MembersInjector(shortManagerProvider, behaviorLocalManagerProvider, shortPriceManagerProvider, memberProductsManagerProvider);
  }

  /**
   * Fields are set in a fixed order: shortManager, behaviorLocalManager, shortPriceManager, then
   * memberProductsManager. If a provider throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(BookEndMaskView instance) {
    injectShortManager(instance, shortManagerProvider.get());
    injectBehaviorLocalManager(instance, behaviorLocalManagerProvider.get());
    injectShortPriceManager(instance, shortPriceManagerProvider.get());
    injectMemberProductsManager(instance, memberProductsManagerProvider.get());
  }

  /**
   * The annotation names the target field. The method assigns it directly, so that field must not
   * be private and must be reachable from this package.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView.shortManager")
  public static void injectShortManager(BookEndMaskView instance, ShortManager shortManager) {
    instance.shortManager = shortManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView.behaviorLocalManager")
  public static void injectBehaviorLocalManager(BookEndMaskView instance,
      BehaviorLocalManager behaviorLocalManager) {
    instance.behaviorLocalManager = behaviorLocalManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView.shortPriceManager")
  public static void injectShortPriceManager(BookEndMaskView instance,
      ShortChapterPriceManager shortPriceManager) {
    instance.shortPriceManager = shortPriceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView.memberProductsManager")
  public static void injectMemberProductsManager(BookEndMaskView instance,
      ShortMemberProductsManager memberProductsManager) {
    instance.memberProductsManager = memberProductsManager;
  }
}
