package com.brirevik.android.app.ui.page.audio;

import if_.InstallIn;

import kf.ActivityComponent;

import vf.OriginatingElement;

import xf.GeneratedEntryPoint;

/**
 * Entry point the base class casts to in order to inject ShortAudioBookActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ShortAudioBookActivity.class)
@GeneratedEntryPoint
public interface ShortAudioBookActivityComponent {
  void inject(ShortAudioBookActivity activity);
}
