package com.brirevik.android.app.ui.page.book;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Activity-level entry point; Hilt_BookActivity.inject casts its component to this type before
 * calling inject.
 */
@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = BookActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookActivitySubcomponent {

    /**
     * Injects the dependencies
     *
     * @param activity The activity requesting injection
     */
    void inject(BookActivity activity);
}
