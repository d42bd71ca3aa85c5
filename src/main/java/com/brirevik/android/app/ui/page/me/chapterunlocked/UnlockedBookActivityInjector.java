package com.brirevik.android.app.ui.page.me.chapterunlocked;

import kf.a_2;

/**
 * Members injector for UnlockedBookActivity.
 */
@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = UnlockedBookActivity.class)
@xf.e_2
public interface UnlockedBookActivityInjector {

    /**
     * Inject UnlockedBookActivity
     */
    void inject(UnlockedBookActivity injectee);

}
