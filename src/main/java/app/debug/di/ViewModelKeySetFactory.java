/*
 * Dagger factory for the Boolean key-set entry: create returns one shared instance from
 * InstanceHolder, and get forwards to KeySetEnabledModule.isEnabled, so every call yields true.
 */
package app.debug.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ViewModelKeySetFactory implements Factory<Boolean> {
  /**
   * The nested holder class defers creating INSTANCE until create first touches it.
   */
  public static final class InstanceHolder {
    public static final ViewModelKeySetFactory INSTANCE = new ViewModelKeySetFactory();
  }

  @Override
  public Boolean get() {
    return provideKeySetEnabled();
  }

  public static ViewModelKeySetFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideKeySetEnabled() {
    return DebugViewModelModule.KeySetEnabledModule.isEnabled();
  }
}
