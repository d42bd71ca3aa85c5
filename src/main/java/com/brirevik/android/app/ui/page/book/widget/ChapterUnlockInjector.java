package com.brirevik.android.app.ui.page.book.widget;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ChapterUnlockView that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ChapterUnlockView.class)
@GeneratedEntryPoint
public interface ChapterUnlockInjector {
  void inject(ChapterUnlockView chapterUnlockView);
}
