/*
 * Dagger factory for the Boolean key-set entry of SplashViewModel; it always yields the true
 * returned by SplashEnabledModule.provide.
 */
package app.splash.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SplashViewModelKeySetProvider implements Factory<Boolean> {
  public static SplashViewModelKeySetProvider getInstance() {
    // Returns the single shared instance, which the JVM creates when InstanceHolder is first
    // loaded.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideEnabled() {
    return SplashViewModelModule.SplashEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    // Boxes the primitive result to satisfy Factory<Boolean>.
    return provideEnabled();
  }

  public static final class InstanceHolder {
    public static final SplashViewModelKeySetProvider INSTANCE = new SplashViewModelKeySetProvider();
  }
}
