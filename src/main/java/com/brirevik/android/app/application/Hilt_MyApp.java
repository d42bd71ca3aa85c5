/*
 * Gives the application its root injection component and fills the application's injected fields
 * at startup, before the base Application.onCreate runs.
 */
package com.brirevik.android.app.application;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** A generated base class to be extended by the {@link android.app.Application}. */
public abstract class Hilt_MyApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * The supplier does not run here: ApplicationComponentManager calls it when a component is first
   * requested and keeps the result.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerApplicationComponent.builder()
                  .applicationContextModule(new ApplicationContextModule(Hilt_MyApp.this))
                  .build();
            }
          });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
  /**
   * Guards inject() so repeat calls leave the fields set by the first injection untouched.
   */
  public boolean injected = false;
  public void inject() {
    if (!injected) {
      injected = true;
      ((MyAppInjector) generatedComponent()).inject(((MyApp) UnsafeCasts.unsafeCast(this)));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate, so a subclass that calls super.onCreate first can use its
    // injected fields right after that call.
    inject();
    super.onCreate();
  }
}
