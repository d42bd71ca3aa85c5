/*
 * Hilt entry point installed in the view component; a DrawLineView passes itself to accept so Hilt
 * can fill its injected members.
 */
package com.brirevik.android.app.ui.page.book.widget;

import dagger.hilt.InstallIn;

/**
 * Entry point for injecting a {@link DrawLineView}.
 */
@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = DrawLineView.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface DrawLineInjector {
  void accept(DrawLineView obj);
}
