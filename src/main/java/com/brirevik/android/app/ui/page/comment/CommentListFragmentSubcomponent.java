/*
 * Entry point installed in Hilt's fragment component; its single inject method fills the injected
 * members of a CommentListFragment.
 */
package com.brirevik.android.app.ui.page.comment;

import dagger.hilt.android.components.FragmentComponent;

@dagger.hilt.InstallIn(FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = CommentListFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface CommentListFragmentSubcomponent {
  void inject(CommentListFragment fragment);
}
