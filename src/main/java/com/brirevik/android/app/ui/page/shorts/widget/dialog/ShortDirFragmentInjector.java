package com.brirevik.android.app.ui.page.shorts.widget.dialog;

import install.ComponentDefinition;

import scopes.FragmentComponent;

import origin.InjectorFor;

import component.GeneratedEntryPoint;

@ComponentDefinition(FragmentComponent.class)
@InjectorFor(topLevelClass = ShortDirFragment.class)
@GeneratedEntryPoint
public interface ShortDirFragmentInjector {
  /**
   * Fills the injected members of a ShortDirFragment from the fragment component.
   */
  void inject(ShortDirFragment shortDirFragment);
}
