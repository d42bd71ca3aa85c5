package com.brirevik.android.app.ui.page.book;

import if_.e_2;

import kf.a_2;

/**
 * Activity-level entry point; Hilt_ChapterListActivity.inject casts its component to this type.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = ChapterListActivity.class)
@xf.e_2
public interface ChapterListActivitySubcomponent {

    /**
     * Inject the activity dependencies
     *
     * @param activity The activity requesting injection
     */
    void inject(ChapterListActivity activity);

}
