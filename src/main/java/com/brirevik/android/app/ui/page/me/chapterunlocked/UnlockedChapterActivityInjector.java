package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Members injector for UnlockedChapterActivity.
 */
@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = UnlockedChapterActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface UnlockedChapterActivityInjector {

    /**
     * Inject UnlockedChapterActivity
     */
    void inject(UnlockedChapterActivity injectee);

}
