/*
 * Generated entry point installed in ActivityComponent. Casting the activity component to this
 * interface and calling inject fills InboxActivity's injected members.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = InboxActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface InboxActivitySubcomponent {
  void inject(InboxActivity activity);
}
