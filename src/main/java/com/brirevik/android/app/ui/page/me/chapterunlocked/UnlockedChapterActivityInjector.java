package com.brirevik.android.app.ui.page.me.chapterunlocked;

import kf.a_2;

/**
 * Members injector for UnlockedChapterActivity.
 */
@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = UnlockedChapterActivity.class)
@xf.e_2
public interface UnlockedChapterActivityInjector {

    /**
     * Inject UnlockedChapterActivity
     */
    void inject(UnlockedChapterActivity injectee);

}
