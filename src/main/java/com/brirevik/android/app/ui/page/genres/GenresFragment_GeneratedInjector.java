/*
 * Hilt entry point in the fragment component. Hilt_GenresFragment.injectOnce casts the generated
 * component to it and calls injectFragment to fill GenresFragment's members.
 */
package com.brirevik.android.app.ui.page.genres;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = GenresFragment.class
)
@GeneratedEntryPoint
public interface GenresFragment_GeneratedInjector {
  void injectFragment(GenresFragment fragment);
}
