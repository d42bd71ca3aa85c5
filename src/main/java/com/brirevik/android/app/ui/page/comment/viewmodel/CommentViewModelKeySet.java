/*
 * Supplies the Boolean that marks CommentViewModel in Hilt's view model key set, reading it from
 * KeySetModule.provide, which returns true. The factory holds no state, so create hands out one
 * shared instance, built lazily through the holder class.
 */
package com.brirevik.android.app.ui.page.comment.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata(
    "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@DaggerGenerated
public final class CommentViewModelKeySet implements Factory<Boolean> {

  @Override
  public Boolean get() {
    return keySetEnabled();
  }

  public static CommentViewModelKeySet create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean keySetEnabled() {
    return CommentViewModelModule.KeySetModule.provide();
  }

  public static final class InstanceHolder {
    public static final CommentViewModelKeySet INSTANCE = new CommentViewModelKeySet();
  }
}
