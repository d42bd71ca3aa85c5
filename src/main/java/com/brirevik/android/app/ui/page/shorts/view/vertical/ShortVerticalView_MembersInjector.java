/*
 * Dagger member injector for ShortVerticalView's two fields, manager and chapterDataSource. It
 * holds one provider for each. injectMembers takes one instance from each provider and hands it to
 * the matching static method, which assigns the field directly. The manager is always set before
 * the chapter repository.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical;

import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ShortVerticalView's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ShortVerticalView_MembersInjector implements MembersInjector<ShortVerticalView> {
  /**
   * Supplies the ShortManager written to the manager field.
   */
  public final Provider<ShortManager> managerProvider;

  /**
   * Supplies the ChapterRepository written to the chapterDataSource field.
   */
  public final Provider<ChapterRepository> chapterDataSourceProvider;

  /**
   * Provider order here matches the order create takes them in, so swapping arguments would mix up
   * the two dependencies only if their types matched; here they differ.
   */
  public ShortVerticalView_MembersInjector(Provider<ShortManager> managerProvider, Provider<ChapterRepository> chapterDataSourceProvider) {
    this.managerProvider = managerProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
  }

  public static MembersInjector<ShortVerticalView> create(Provider<ShortManager> managerProvider, Provider<ChapterRepository> chapterDataSourceProvider) {
    return new ShortVerticalView_MembersInjector(managerProvider, chapterDataSourceProvider);
  }

  @Override
  public void injectMembers(ShortVerticalView instance) {
    // Each provider is asked once per injectMembers call, so sharing across views depends on how
    // each binding is scoped.
    injectManager(instance, managerProvider.get());
    injectChapterDataSource(instance, chapterDataSourceProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView.manager")
  public static void injectManager(ShortVerticalView instance, ShortManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView.chapterDataSource")
  public static void injectChapterDataSource(ShortVerticalView instance, ChapterRepository chapterDataSource) {
    // Plain field write that replaces any earlier value.
    instance.chapterDataSource = chapterDataSource;
  }
}
