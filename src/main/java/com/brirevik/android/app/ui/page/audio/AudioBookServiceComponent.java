package com.brirevik.android.app.ui.page.audio;

import if_.InstallIn;

import kf.ServiceComponent;

import vf.OriginatingElement;

import xf.GeneratedEntryPoint;

/**
 * Entry point the base class casts to in order to inject AudioBookService.
 */
@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = AudioBookService.class)
@GeneratedEntryPoint
public interface AudioBookServiceComponent {
  void inject(AudioBookService service);
}
