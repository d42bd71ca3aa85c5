/*
 * Declares the Hilt entry point, installed in the fragment component, whose inject method fills
 * the fields of BookstoreFragment.
 */
package com.brirevik.android.app.ui.page.bookstore;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = BookstoreFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookstoreFragmentInjector {
  void inject(BookstoreFragment activity);
}
