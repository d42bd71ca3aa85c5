/*
 * Puts NodeStyleSevenLabelViewModel into Hilt through a pair of modules keyed by its class. The
 * binding module adds it to the view model map in ViewModelComponent. The key-set module
 * contributes a true entry in ActivityRetainedComponent, marking the class as one that Hilt's view
 * model factory may build.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeStyleSevenLabelViewModel.class)
public final class NodeStyleSevenLabelViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class NodeStyleSevenLabelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(NodeStyleSevenLabelViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(NodeStyleSevenLabelViewModel viewModel);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class NodeStyleSevenLabelKeySetModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(NodeStyleSevenLabelViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideNodeStyleSevenLabelViewModelKey() {
      // A constant true; the map key, not the value, carries the information.
      return true;
    }
  }
}
