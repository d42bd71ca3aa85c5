/*
 * Sets the compose field of an existing BookDirManager to a PageComposer. The value comes either
 * from the provider in injectMembers or through the static injectCompose, which
 * BookDirManagerFactory calls after construction.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import app.book.advert.PageComposer;

@QualifierMetadata
@DaggerGenerated
public final class BookDirManagerMembersInjector implements dagger.MembersInjector<BookDirManager> {
  public final Provider<PageComposer> composeProvider;

  public BookDirManagerMembersInjector(Provider<PageComposer> composeProvider) {
    this.composeProvider = composeProvider;
  }

  public static dagger.MembersInjector<BookDirManager> create(
      Provider<PageComposer> composeProvider) {
    return new BookDirManagerMembersInjector(composeProvider);
  }

  @Override
  public void injectMembers(BookDirManager instance) {
    injectCompose(instance, composeProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookDirManager.compose")
  public static void injectCompose(BookDirManager instance, PageComposer compose) {
    // Replaces any earlier value, so a second injection overwrites compose with whatever the
    // provider returns at that time.
    instance.compose = compose;
  }
}
