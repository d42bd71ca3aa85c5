package com.brirevik.android.app.ui.page.audio;

import if_.InstallIn;

import kf.ServiceComponent;

import vf.OriginatingElement;

import xf.GeneratedEntryPoint;

/**
 * Entry point the base class casts to in order to inject ShortAudioService.
 */
@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = ShortAudioService.class)
@GeneratedEntryPoint
public interface ShortAudioServiceComponent {
  void inject(ShortAudioService service);
}
