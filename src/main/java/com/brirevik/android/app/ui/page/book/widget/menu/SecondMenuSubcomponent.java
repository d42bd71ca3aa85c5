/*
 * Entry point in the view-level component with one method that injects a SecondMenu;
 * Hilt_SecondMenu casts its component to this interface to call it.
 */
package com.brirevik.android.app.ui.page.book.widget.menu;

import dagger.hilt.InstallIn;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = SecondMenu.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface SecondMenuSubcomponent {
  void injectSecondMenu(SecondMenu secondMenu);
}
