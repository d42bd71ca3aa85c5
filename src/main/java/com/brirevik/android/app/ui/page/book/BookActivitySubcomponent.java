package com.brirevik.android.app.ui.page.book;

import if_.e_2;

import kf.a_2;

/**
 * Activity-level entry point; Hilt_BookActivity.inject casts its component to this type before
 * calling inject.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = BookActivity.class)
@xf.e_2
public interface BookActivitySubcomponent {

    /**
     * Injects the dependencies
     *
     * @param activity The activity requesting injection
     */
    void inject(BookActivity activity);
}
