package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.SavedStateHandle;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class NodeStyleSevenLabelViewModelFactory implements dagger.internal.h_2<NodeStyleSevenLabelViewModel> {
  public final dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider;

  public NodeStyleSevenLabelViewModelFactory(dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NodeStyleSevenLabelViewModel get() {
    // The provider is queried again on each call.
    return newInstance(savedStateHandleProvider.get());
  }

  public static NodeStyleSevenLabelViewModelFactory create(
      dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    return new NodeStyleSevenLabelViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static path for callers that already hold the SavedStateHandle.
   */
  public static NodeStyleSevenLabelViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new NodeStyleSevenLabelViewModel(savedStateHandle);
  }
}
