/*
 * Sets the manager field of a ChapterEndActivity from a BookManager provider. injectMembers
 * fetches one value from the provider and hands it to the static injectManager, which writes the
 * field. The static create builds the injector around a given provider.
 */
package com.brirevik.android.app.ui.page.scene;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ChapterEndActivity_MembersInjector implements MembersInjector<ChapterEndActivity> {
  public final Provider<BookManager> managerProvider;

  public ChapterEndActivity_MembersInjector(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ChapterEndActivity> create(
      Provider<BookManager> managerProvider) {
    return new ChapterEndActivity_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ChapterEndActivity instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.scene.ChapterEndActivity.manager")
  public static void injectManager(ChapterEndActivity instance, BookManager manager) {
    // A direct field write, so the field must be reachable from this package, and each call
    // replaces whatever value an earlier call set.
    instance.manager = manager;
  }
}
