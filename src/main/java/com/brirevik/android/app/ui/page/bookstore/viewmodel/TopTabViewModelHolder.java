/*
 * Declares a static TopTabViewModel slot that starts as null and a mutable string holding that
 * view model's fully qualified class name.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class TopTabViewModelHolder {
  @KeepFieldType
  public static TopTabViewModel instance = null;

  public static String className = "com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModel";
}
