/*
 * Hilt entry point in the activity component; the generated activity base class casts its
 * component to this type and calls injectActivity once.
 */
package com.brirevik.android.app.ui.page.me.download;

@dagger.hilt.InstallIn(
    value = dagger.hilt.android.components.ActivityComponent.class
)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = DownladsActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface DownladsActivityComponent {
    
    void injectActivity(DownladsActivity activity);
}
