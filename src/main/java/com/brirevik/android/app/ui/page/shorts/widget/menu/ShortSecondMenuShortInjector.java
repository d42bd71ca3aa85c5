/*
 * Hilt entry point on the view component; Hilt_ShortSecondMenuShort casts its component to this
 * type to inject a ShortSecondMenuShort.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortSecondMenuShort.class)
@GeneratedEntryPoint
public interface ShortSecondMenuShortInjector {
  void inject(ShortSecondMenuShort shortSecondMenuShort);
}
