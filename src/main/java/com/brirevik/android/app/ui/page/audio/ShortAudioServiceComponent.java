/*
 * Declares the injection hook for ShortAudioService, installed in the service component, so the
 * service's fields get filled.
 */
package com.brirevik.android.app.ui.page.audio;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ServiceComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = ShortAudioService.class)
@GeneratedEntryPoint
public interface ShortAudioServiceComponent {
  void inject(ShortAudioService service);
}
