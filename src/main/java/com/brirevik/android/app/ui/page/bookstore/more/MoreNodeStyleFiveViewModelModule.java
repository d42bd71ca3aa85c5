/*
 * Makes MoreNodeStyleFiveViewModel injectable through Hilt with two modules that share the class
 * key. One binds the view model into ViewModelComponent's view model map. The other puts a true
 * flag for the same key into ActivityRetainedComponent's key set, which Hilt's view model factory
 * consults to tell Hilt view models from others.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = MoreNodeStyleFiveViewModel.class)
public final class MoreNodeStyleFiveViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class MoreNodeStyleFiveBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(MoreNodeStyleFiveViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(MoreNodeStyleFiveViewModel viewModel);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class MoreNodeStyleFiveKeySetModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(MoreNodeStyleFiveViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideMoreNodeStyleFiveViewModelKey() {
      // The value is fixed at true; it is the presence of the key that counts.
      return true;
    }
  }
}
