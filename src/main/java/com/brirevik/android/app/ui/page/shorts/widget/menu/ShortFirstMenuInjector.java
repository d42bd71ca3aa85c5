package com.brirevik.android.app.ui.page.shorts.widget.menu;

import install.ComponentDefinition;

import scopes.MenuSubcomponentModule;

import origin.InjectorFor;

import component.GeneratedEntryPoint;

@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass = ShortFirstMenu.class)
@GeneratedEntryPoint
public interface ShortFirstMenuInjector {
  void inject(ShortFirstMenu shortFirstMenu);
}
