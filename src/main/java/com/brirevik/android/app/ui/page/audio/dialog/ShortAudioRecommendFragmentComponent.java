/*
 * Generated entry point in the fragment component that Hilt_ShortAudioRecommendFragment casts its
 * component to.
 */
package com.brirevik.android.app.ui.page.audio.dialog;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ShortAudioRecommendFragment.class)
@GeneratedEntryPoint
public interface ShortAudioRecommendFragmentComponent {
    /**
     * Fills a ShortAudioRecommendFragment's injected fields. It runs at most once per instance
     * because of the injected flag.
     */
    void inject(ShortAudioRecommendFragment shortAudioRecommendFragment);
}
