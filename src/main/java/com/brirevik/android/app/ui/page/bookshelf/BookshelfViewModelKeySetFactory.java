/*
 * Supplies the Boolean for BookshelfViewModel's entry in the view model key set by delegating to
 * the module's isEnabled, which returns true. One shared instance lives in InstanceHolder, which
 * the JVM initializes on the first getInstance call.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class BookshelfViewModelKeySetFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static BookshelfViewModelKeySetFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideKeySet() {
    return BookshelfViewModelModule.BookshelfViewModelProvidesModule.isEnabled();
  }

  public static final class InstanceHolder {
    public static final BookshelfViewModelKeySetFactory INSTANCE = new BookshelfViewModelKeySetFactory();
  }
}
