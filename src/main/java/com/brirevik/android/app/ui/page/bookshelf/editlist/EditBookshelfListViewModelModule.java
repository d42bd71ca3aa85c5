/*
 * Registers EditBookshelfListViewModel with Hilt through two Dagger modules that use the same lazy
 * class key. KeySetModule, in the activity-retained component, puts true into the key-set map that
 * marks the class as a Hilt view model. ViewModelBindingModule, in the view-model component, binds
 * the concrete class as a ViewModel in the matching map. If the two keys differed, the two maps
 * would no longer line up.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = EditBookshelfListViewModel.class)
public final class EditBookshelfListViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeySetModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(EditBookshelfListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(EditBookshelfListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(
        EditBookshelfListViewModel viewModel);
  }
}
