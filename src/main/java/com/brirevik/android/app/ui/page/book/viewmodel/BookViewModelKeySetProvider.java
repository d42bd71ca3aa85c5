/*
 * Dagger factory for the key-set entry that marks BookViewModel as enabled; it returns the
 * module's constant through one shared, stateless instance.
 */
package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BookViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static boolean isEnabled() {
    return BookViewModelHiltModule.BookViewModelEnabledModule.provideEnabled();
  }

  public static BookViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The holder class loads on the first getInstance call, creating the single instance lazily
   * under the JVM's class-initialisation guarantee.
   */
  public static final class InstanceHolder {
    public static final BookViewModelKeySetProvider INSTANCE = new BookViewModelKeySetProvider();
  }
}
