/*
 * Entry point on Hilt's view component through which a BookView asks to have its fields filled.
 */
package com.brirevik.android.app.ui.page.book.view;

import dagger.hilt.codegen.OriginatingElement;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = BookView.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookViewInjector {
  void inject(BookView bookView);
}
