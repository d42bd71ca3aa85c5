/*
 * Hilt entry point in the fragment component; Hilt_ActivityMessagesFragment casts its generated
 * component to this type and calls injectFragment once.
 */
package com.brirevik.android.app.ui.page.me.inbox;

@dagger.hilt.InstallIn(
    value = dagger.hilt.android.components.FragmentComponent.class
)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ActivityMessagesFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ActivityMessagesComponent {
    
    void injectFragment(ActivityMessagesFragment fragment);
}
