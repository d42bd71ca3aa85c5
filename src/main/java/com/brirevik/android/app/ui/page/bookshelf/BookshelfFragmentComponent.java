/*
 * Entry point in the fragment-level component; Hilt_BookshelfFragment casts its component to this
 * interface and calls its one method to inject a BookshelfFragment.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = BookshelfFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookshelfFragmentComponent {
  void injectBookshelfFragment(BookshelfFragment bookshelfFragment);
}
