/*
 * Fills AdElement's readerAdvertManager field for Dagger. injectMembers takes one value from the
 * stored provider and passes it to the static injectReaderAdvertManager, which assigns the field
 * directly. Because the field is written from this class, it cannot be private in AdElement.
 */
package com.brirevik.android.app.ui.page.book.view.element;

import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets AdElement's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class AdElement_MembersInjector implements MembersInjector<AdElement> {
  /**
   * Kept so that the value is fetched when injection runs, not when this injector is built.
   */
  public final Provider<ReaderAdvertManager> readerAdvertManagerProvider;

  public AdElement_MembersInjector(Provider<ReaderAdvertManager> readerAdvertManagerProvider) {
    this.readerAdvertManagerProvider = readerAdvertManagerProvider;
  }

  public static MembersInjector<AdElement> create(Provider<ReaderAdvertManager> readerAdvertManagerProvider) {
    return new AdElement_MembersInjector(readerAdvertManagerProvider);
  }

  @Override
  public void injectMembers(AdElement instance) {
    // The provider is asked once per injectMembers call.
    injectReaderAdvertManager(instance, readerAdvertManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.element.AdElement.readerAdvertManager")
  public static void injectReaderAdvertManager(AdElement instance, ReaderAdvertManager readerAdvertManager) {
    // Overwrites any value already in the field; a second injection replaces it.
    instance.readerAdvertManager = readerAdvertManager;
  }
}
