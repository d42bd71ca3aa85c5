/*
 * Registers TopTabViewModel with Hilt through two nested modules. The binding module is installed
 * in the view-model component and puts the view model into the view-model map under its class key.
 * The key-set module is installed in the activity-retained component and adds an entry under the
 * same class key to the key set, so both maps name the same class.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = TopTabViewModel.class)
public final class TopTabViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class TopTabViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(TopTabViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(TopTabViewModel viewModel);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class TopTabViewModelKeySetModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(TopTabViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Constant true; only the class key carries meaning, so the value never varies.
      return true;
    }
  }
}
