/*
 * Entry point in the Hilt view component; calling inject on it fills a BookEndMaskView's injected
 * fields.
 */
package com.brirevik.android.app.ui.page.shorts.widget;

import dagger.hilt.InstallIn;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = BookEndMaskView.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookEndMaskViewInjector {
  void inject(BookEndMaskView bookEndMaskView);
}
