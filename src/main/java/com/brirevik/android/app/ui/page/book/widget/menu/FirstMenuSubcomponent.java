/*
 * Entry point in the view-level component whose single method fills a FirstMenu's injected fields;
 * Hilt_FirstMenu casts its component to this interface to reach it.
 */
package com.brirevik.android.app.ui.page.book.widget.menu;

import dagger.hilt.InstallIn;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = FirstMenu.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface FirstMenuSubcomponent {
  void injectFirstMenu(FirstMenu firstMenu);
}
