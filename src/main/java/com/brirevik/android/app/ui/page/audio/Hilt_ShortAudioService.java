/*
 * Serves as the base class of ShortAudioService and injects its fields. onCreate runs inject()
 * before the superclass onCreate. inject() casts the component from the lazily made manager to
 * ShortAudioServiceComponent and hands it this service.
 */
package com.brirevik.android.app.ui.page.audio;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class Hilt_ShortAudioService extends Service implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile ServiceComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking on a volatile field builds the manager only once, even when threads
    // race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so repeated calls never inject twice.
      injected = true;
      ((ShortAudioServiceComponent) generatedComponent()).inject(((ShortAudioService) dagger.hilt.internal.UnsafeCasts.<ShortAudioService>unsafeCast(this)));
    }
  }

  @Override
  @CallSuper
  public void onCreate() {
    // Fields are set before super.onCreate, so subclass code that runs after its call to super can
    // use them.
    inject();
    super.onCreate();
  }
}
