/*
 * Supplies the Boolean flag that puts EditBookshelfListViewModel into Hilt's view-model key set,
 * as a single shared Dagger factory. get delegates to isKeySetEnabled, which returns
 * KeySetModule.provideEnabled(), so every call yields true.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class EditBookshelfListKeySetProvider implements dagger.internal.Factory<Boolean> {
  public static EditBookshelfListKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return EditBookshelfListViewModelModule.KeySetModule.provideEnabled();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  /**
   * The one shared instance lives in this nested holder, so it is built the first time getInstance
   * touches the holder class.
   */
  public static final class InstanceHolder {
    public static final EditBookshelfListKeySetProvider INSTANCE = new EditBookshelfListKeySetProvider();
  }
}
