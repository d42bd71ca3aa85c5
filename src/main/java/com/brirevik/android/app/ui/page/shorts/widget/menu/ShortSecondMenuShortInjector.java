package com.brirevik.android.app.ui.page.shorts.widget.menu;

import install.ComponentDefinition;

import scopes.MenuSubcomponentModule;

import origin.InjectorFor;

import component.GeneratedEntryPoint;

@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass = ShortSecondMenuShort.class)
@GeneratedEntryPoint
public interface ShortSecondMenuShortInjector {
  /**
   * Called by Hilt_ShortSecondMenuShort.inject to fill this view's injected fields.
   */
  void inject(ShortSecondMenuShort shortSecondMenuShort);
}
