/*
 * Entry point installed in Hilt's activity component; its single inject method fills the injected
 * members of a CommentDetailActivity.
 */
package com.brirevik.android.app.ui.page.comment;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = CommentDetailActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface CommentDetailActivitySubcomponent {
  void inject(CommentDetailActivity activity);
}
