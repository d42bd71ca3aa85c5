package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Members injector for UnlockedBookActivity.
 */
@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = UnlockedBookActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface UnlockedBookActivityInjector {

    /**
     * Inject UnlockedBookActivity
     */
    void inject(UnlockedBookActivity injectee);

}
