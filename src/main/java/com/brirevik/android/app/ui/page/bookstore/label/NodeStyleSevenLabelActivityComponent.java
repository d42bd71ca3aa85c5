/*
 * Activity-component entry point whose single method is called by
 * Hilt_NodeStyleSevenLabelActivity.injectOnce to inject NodeStyleSevenLabelActivity's fields, at
 * most once per instance.
 */
package com.brirevik.android.app.ui.page.bookstore.label;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeStyleSevenLabelActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface NodeStyleSevenLabelActivityComponent {
  void injectNodeStyleSevenLabelActivity(NodeStyleSevenLabelActivity activity);
}
