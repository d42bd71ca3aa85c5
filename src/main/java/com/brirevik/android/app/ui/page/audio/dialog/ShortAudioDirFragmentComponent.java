/*
 * Generated entry point in the fragment component that Hilt_ShortAudioDirFragment casts its
 * component to.
 */
package com.brirevik.android.app.ui.page.audio.dialog;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ShortAudioDirFragment.class)
@GeneratedEntryPoint
public interface ShortAudioDirFragmentComponent {
    /**
     * Fills a ShortAudioDirFragment's injected fields. It is called at most once per instance,
     * guarded by the injected flag.
     */
    void inject(ShortAudioDirFragment shortAudioDirFragment);
}
