/*
 * Entry point that Hilt's view component implements, so a BookHeaderView can ask that component to
 * fill its injected fields.
 */
package com.brirevik.android.app.ui.page.book.view;

import dagger.hilt.codegen.OriginatingElement;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = BookHeaderView.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookHeaderViewInjector {
  void inject(BookHeaderView bookHeaderView);
}
