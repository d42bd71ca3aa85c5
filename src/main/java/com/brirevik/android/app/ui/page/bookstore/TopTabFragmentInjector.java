/*
 * Declares the Hilt entry point, installed in the fragment component, that injects the fields of
 * TopTabFragment.
 */
package com.brirevik.android.app.ui.page.bookstore;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = TopTabFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface TopTabFragmentInjector {
  void inject(TopTabFragment activity);
}
