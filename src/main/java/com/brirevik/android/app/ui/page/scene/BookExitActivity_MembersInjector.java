/*
 * Sets the manager field of a BookExitActivity from a BookManager provider. injectMembers fetches
 * one value from the provider and hands it to the static injectManager, which writes the field.
 * The static create builds the injector around a given provider.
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
public final class BookExitActivity_MembersInjector implements MembersInjector<BookExitActivity> {
  public final Provider<BookManager> managerProvider;

  public BookExitActivity_MembersInjector(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BookExitActivity> create(
      Provider<BookManager> managerProvider) {
    return new BookExitActivity_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BookExitActivity instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.scene.BookExitActivity.manager")
  public static void injectManager(BookExitActivity instance, BookManager manager) {
    // A direct field write, so the field must be reachable from this package, and each call
    // overwrites the value set by an earlier one.
    instance.manager = manager;
  }
}
