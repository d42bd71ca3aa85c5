/*
 * Fills BubblesElement's manger and charMeasurer fields for Dagger. The constructor stores one
 * provider per field, and injectMembers asks each provider once and hands the results to the
 * static inject methods, which assign the fields directly. The fields are written from this class,
 * so neither can be private in BubblesElement.
 */
package com.brirevik.android.app.ui.page.book.view.element;

import app.book.advert.CharMeasurer;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets BubblesElement's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class BubblesElement_MembersInjector implements MembersInjector<BubblesElement> {
  /**
   * Supplies the BookManager written to the field named manger.
   */
  public final Provider<BookManager> mangerProvider;

  public final Provider<CharMeasurer> charMeasurerProvider;

  public BubblesElement_MembersInjector(Provider<BookManager> mangerProvider, Provider<CharMeasurer> charMeasurerProvider) {
    this.mangerProvider = mangerProvider;
    this.charMeasurerProvider = charMeasurerProvider;
  }

  public static MembersInjector<BubblesElement> create(Provider<BookManager> mangerProvider, Provider<CharMeasurer> charMeasurerProvider) {
    return new BubblesElement_MembersInjector(mangerProvider, charMeasurerProvider);
  }

  @Override
  public void injectMembers(BubblesElement instance) {
    // manger is set before charMeasurer; each provider is asked once per injectMembers call.
    injectManger(instance, mangerProvider.get());
    injectCharMeasurer(instance, charMeasurerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.element.BubblesElement.manger")
  public static void injectManger(BubblesElement instance, BookManager manger) {
    // Overwrites any value already in the field.
    instance.manger = manger;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.element.BubblesElement.charMeasurer")
  public static void injectCharMeasurer(BubblesElement instance, CharMeasurer charMeasurer) {
    // Overwrites any value already in the field; a second injection replaces it.
    instance.charMeasurer = charMeasurer;
  }
}
