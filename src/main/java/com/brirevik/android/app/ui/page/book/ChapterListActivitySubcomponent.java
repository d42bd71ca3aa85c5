package com.brirevik.android.app.ui.page.book;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Activity-level entry point; Hilt_ChapterListActivity.inject casts its component to this type.
 */
@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = ChapterListActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ChapterListActivitySubcomponent {

    /**
     * Inject the activity dependencies
     *
     * @param activity The activity requesting injection
     */
    void inject(ChapterListActivity activity);

}
