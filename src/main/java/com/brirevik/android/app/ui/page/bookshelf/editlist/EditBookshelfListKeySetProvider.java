package com.brirevik.android.app.ui.page.bookshelf.editlist;

import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class EditBookshelfListKeySetProvider implements dagger.internal.h_2<Boolean> {
  public static EditBookshelfListKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return EditBookshelfListViewModelModule.KeySetModule.provideEnabled();
  }

  @Override
  public Boolean get() {
    // Returns the module's constant true, boxed.
    return isKeySetEnabled();
  }

  public static final class InstanceHolder {
    public static final EditBookshelfListKeySetProvider INSTANCE = new EditBookshelfListKeySetProvider();
  }
}
