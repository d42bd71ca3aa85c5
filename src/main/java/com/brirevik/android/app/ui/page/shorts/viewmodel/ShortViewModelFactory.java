/*
 * Dagger factory that assembles ShortViewModel from eleven dependencies: a SavedStateHandle,
 * managers for shorts, chapter prices and member products, two chapter repositories, a book data
 * source, a behavior manager, a navigation helper, and the download and unlock use cases. The
 * constructor or create captures the providers. They are read only inside get(), which forwards
 * the values to newInstance in the exact positional order of the ShortViewModel constructor.
 * Adding, removing or reordering a dependency means changing the fields, both parameter lists and
 * both calls together.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager;
import com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepository;
import com.brirevik.android.app.ui.page.shorts.usecase.DownloadChapterUseCase;
import com.brirevik.android.app.ui.page.shorts.usecase.UnlockChapterUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.shorts.helper.ShortNavigationHelper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShortViewModelFactory implements Factory<ShortViewModel> {
  /**
   * Supplies the saved state handed to the view model, fetched anew on each get() call.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<ShortManager> managerProvider;

  /**
   * Typed ChapterRepository from the room repository package; the other chapter repository,
   * ShortChapterRepository, is held in chapterRepositoryProvider, so the two similarly named
   * fields hold different types.
   */
  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ShortChapterPriceManager> chapterPriceManagerProvider;

  public final Provider<ShortMemberProductsManager> memberProductsManagerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<ShortChapterRepository> chapterRepositoryProvider;

  public final Provider<ShortNavigationHelper> navigationHelperProvider;

  public final Provider<DownloadChapterUseCase> downloadChapterUseCaseProvider;

  public final Provider<UnlockChapterUseCase> unlockChapterUseCaseProvider;

  public ShortViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ShortManager> mangerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterRepository> chapterRepositoryProvider,
      Provider<ShortNavigationHelper> navigationHelperProvider,
      Provider<DownloadChapterUseCase> downloadChapterUseCaseProvider,
      Provider<UnlockChapterUseCase> unlockChapterUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    // The parameter arrives as mangerProvider and is stored under managerProvider, the field get()
    // reads.
    this.managerProvider = mangerProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.memberProductsManagerProvider = memberProductsManagerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
    this.navigationHelperProvider = navigationHelperProvider;
    this.downloadChapterUseCaseProvider = downloadChapterUseCaseProvider;
    this.unlockChapterUseCaseProvider = unlockChapterUseCaseProvider;
  }

  @Override
  public ShortViewModel get() {
    // All eleven providers are read on every call, in field order, so each get() builds a new
    // ShortViewModel; the values are passed by position, so their order here must match
    // newInstance.
    return newInstance(savedStateHandleProvider.get(), managerProvider.get(), chapterDataSourceProvider.get(), bookDataSourceProvider.get(), chapterPriceManagerProvider.get(), memberProductsManagerProvider.get(), behaviorManagerProvider.get(), chapterRepositoryProvider.get(), navigationHelperProvider.get(), downloadChapterUseCaseProvider.get(), unlockChapterUseCaseProvider.get());
  }

  public static ShortViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<ShortManager> mangerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<ShortChapterRepository> chapterRepositoryProvider,
      Provider<ShortNavigationHelper> navigationHelperProvider,
      Provider<DownloadChapterUseCase> downloadChapterUseCaseProvider,
      Provider<UnlockChapterUseCase> unlockChapterUseCaseProvider) {
    // Takes the same arguments in the same order as the constructor and only wraps them in a new
    // factory.
    return new ShortViewModelFactory(savedStateHandleProvider, mangerProvider, chapterDataSourceProvider, bookDataSourceProvider, chapterPriceManagerProvider, memberProductsManagerProvider, behaviorManagerProvider, chapterRepositoryProvider, navigationHelperProvider, downloadChapterUseCaseProvider, unlockChapterUseCaseProvider);
  }

  public static ShortViewModel newInstance(SavedStateHandle savedStateHandle, ShortManager manger,
      ChapterRepository chapterDataSource, BookDataSource bookDataSource,
      ShortChapterPriceManager chapterPriceManager,
      ShortMemberProductsManager memberProductsManager, BehaviorLocalManager behaviorManager,
      ShortChapterRepository chapterRepository, ShortNavigationHelper navigationHelper,
      DownloadChapterUseCase downloadChapterUseCase, UnlockChapterUseCase unlockChapterUseCase) {
    // Arguments go through in parameter order, ChapterRepository third and ShortChapterRepository
    // eighth, matching the positions of the ShortViewModel constructor.
    return new ShortViewModel(savedStateHandle, manger, chapterDataSource, bookDataSource, chapterPriceManager, memberProductsManager, behaviorManager, chapterRepository, navigationHelper, downloadChapterUseCase, unlockChapterUseCase);
  }
}
