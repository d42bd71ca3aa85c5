package com.brirevik.android.app.ui.page.audio;

import if_.InstallIn;

import kf.ActivityComponent;

import vf.OriginatingElement;

import xf.GeneratedEntryPoint;

/**
 * Entry point the base class casts to in order to inject AudioBookActivity.
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = AudioBookActivity.class)
@GeneratedEntryPoint
public interface AudioBookActivityComponent {
  void inject(AudioBookActivity activity);
}
