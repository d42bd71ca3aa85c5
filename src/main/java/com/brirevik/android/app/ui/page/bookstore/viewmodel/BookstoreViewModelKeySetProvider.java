/*
 * Supplies the Boolean that marks BookstoreViewModel in Hilt's view-model key set. A single shared
 * provider is created lazily through a nested holder class. get() boxes whatever provideValue
 * reads from the key-set module's isEnabled, which returns true.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class BookstoreViewModelKeySetProvider implements dagger.internal.Factory<Boolean> {
  /**
   * Initialization-on-demand holder: the JVM creates INSTANCE the first time this class is
   * touched, with no explicit locking.
   */
  public static final class SingletonHolder {
    public static final BookstoreViewModelKeySetProvider INSTANCE = new BookstoreViewModelKeySetProvider();
  }

  public static BookstoreViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean provideValue() {
    // Delegates to the module method so the provider and the module always report the same value.
    return BookstoreViewModelModule.BookstoreViewModelKeySetModule.isEnabled();
  }

  @Override
  public Boolean get() {
    return provideValue();
  }
}
