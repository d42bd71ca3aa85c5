package com.brirevik.android.app.ui.page.book.widget;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ChapterLockView that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ChapterLockView.class)
@GeneratedEntryPoint
public interface ChapterLockInjector {
  void inject(ChapterLockView chapterLockView);
}
