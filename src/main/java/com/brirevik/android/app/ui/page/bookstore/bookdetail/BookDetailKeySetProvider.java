package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import dagger.internal.e_2;
import dagger.internal.h_2;

@e_2
@dagger.internal.v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.w_2
public final class BookDetailKeySetProvider implements h_2<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static BookDetailKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return BookDetailViewModelModule.BookDetailViewModelKeySetModule.provideBookDetailViewModelKey();
  }

  /**
   * The holder class defers creating INSTANCE until getInstance() first runs, and the JVM makes
   * that initialization thread-safe.
   */
  public static final class InstanceHolder {
    public static final BookDetailKeySetProvider INSTANCE = new BookDetailKeySetProvider();
  }
}
