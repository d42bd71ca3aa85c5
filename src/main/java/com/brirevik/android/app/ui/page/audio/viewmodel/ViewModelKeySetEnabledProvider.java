/*
 * Supplies the boxed key-set flag for the short audio view model under the HiltViewModelMap.KeySet
 * qualifier. One shared factory instance lives in a nested holder class. get() delegates to
 * isEnabled(), which returns the module's constant true.
 */
package com.brirevik.android.app.ui.page.audio.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata(
    "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@ScopeMetadata
@DaggerGenerated
public final class ViewModelKeySetEnabledProvider implements Factory<Boolean> {
  public static final class InstanceHolder {
    public static final ViewModelKeySetEnabledProvider INSTANCE = new ViewModelKeySetEnabledProvider();
  }

  public static ViewModelKeySetEnabledProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isEnabled() {
    return ShortAudioSceneViewModelModule.ViewModelFlagModule.provideFlag();
  }

  @Override
  public Boolean get() {
    return isEnabled();
  }
}
