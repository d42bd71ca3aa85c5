/*
 * Hilt entry point on the view component; Hilt_ShortFirstMenu casts its component to this type to
 * inject a ShortFirstMenu.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortFirstMenu.class)
@GeneratedEntryPoint
public interface ShortFirstMenuInjector {
  void inject(ShortFirstMenu shortFirstMenu);
}
