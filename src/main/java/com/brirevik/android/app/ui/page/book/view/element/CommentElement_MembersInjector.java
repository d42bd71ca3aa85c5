/*
 * Fills CommentElement's manger field for Dagger. injectMembers asks the stored provider once and
 * passes the result to the static injectManger, which assigns the field directly; the field
 * therefore cannot be private in CommentElement.
 */
package com.brirevik.android.app.ui.page.book.view.element;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets CommentElement's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class CommentElement_MembersInjector implements MembersInjector<CommentElement> {
  public final Provider<BookManager> mangerProvider;

  public CommentElement_MembersInjector(Provider<BookManager> mangerProvider) {
    this.mangerProvider = mangerProvider;
  }

  public static MembersInjector<CommentElement> create(Provider<BookManager> mangerProvider) {
    return new CommentElement_MembersInjector(mangerProvider);
  }

  @Override
  public void injectMembers(CommentElement instance) {
    // The value is fetched at injection time, once per call.
    injectManger(instance, mangerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.element.CommentElement.manger")
  public static void injectManger(CommentElement instance, BookManager manger) {
    // Overwrites any value already in the field.
    instance.manger = manger;
  }
}
