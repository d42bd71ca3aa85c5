package com.brirevik.android.app.ui.page.scene.viewmodel;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class SceneViewModelFactory implements h_2<SceneViewModel> {
  public final s_2<BookManager> managerProvider;

  public SceneViewModelFactory(s_2<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public SceneViewModel get() {
    // The manager is requested from the provider on every get call and is never cached in this
    // factory.
    return newInstance(managerProvider.get());
  }

  public static SceneViewModelFactory create(s_2<BookManager> managerProvider) {
    return new SceneViewModelFactory(managerProvider);
  }

  /**
   * Static so a caller that already holds a manager can build the view model without a factory
   * instance.
   */
  public static SceneViewModel newInstance(BookManager manager) {
    return new SceneViewModel(manager);
  }
}
