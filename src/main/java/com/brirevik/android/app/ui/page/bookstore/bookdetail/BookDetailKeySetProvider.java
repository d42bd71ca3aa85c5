/*
 * get() boxes the result of the key-set module's provider method, which always returns true, so
 * BookDetailViewModel is reported as a key in the Hilt view model key set.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class BookDetailKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static BookDetailKeySetProvider getInstance() {
    // One stateless instance serves every caller, and the nested holder class creates it on first
    // use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return BookDetailViewModelModule.BookDetailViewModelKeySetModule.provideBookDetailViewModelKey();
  }

  public static final class InstanceHolder {
    public static final BookDetailKeySetProvider INSTANCE = new BookDetailKeySetProvider();
  }
}
