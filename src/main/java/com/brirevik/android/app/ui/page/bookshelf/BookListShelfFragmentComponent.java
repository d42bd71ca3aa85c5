/*
 * Declares an entry point installed in Hilt's FragmentComponent. Its one method injects the fields
 * of a BookListShelfFragment, and the fragment's base class reaches it by casting its component.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = BookListShelfFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookListShelfFragmentComponent {
  /**
   * Called from Hilt_BookListShelfFragment.inject(), at most once per fragment instance.
   */
  void injectBookListShelfFragment(BookListShelfFragment bookListShelfFragment);
}
