/*
 * Builds SceneViewModel instances for Dagger: get() asks the stored BookManager provider for a
 * manager and passes it to newInstance, which calls the constructor directly.
 */
package com.brirevik.android.app.ui.page.scene.viewmodel;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SceneViewModelFactory implements Factory<SceneViewModel> {
  public final Provider<BookManager> managerProvider;

  public SceneViewModelFactory(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public SceneViewModel get() {
    // Nothing is cached here, so each get() call returns a new view model; whether the BookManager
    // is shared depends on the provider's scope.
    return newInstance(managerProvider.get());
  }

  public static SceneViewModelFactory create(Provider<BookManager> managerProvider) {
    return new SceneViewModelFactory(managerProvider);
  }

  public static SceneViewModel newInstance(BookManager manager) {
    return new SceneViewModel(manager);
  }
}
