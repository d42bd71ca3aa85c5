/*
 * Dagger member injector that fills ShortItemView's bookCanvas field. injectMembers takes one
 * ShortCanvas from the provider and passes it to the static injectBookCanvas, which assigns it
 * directly to the view.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical;

import app.layout.ShortCanvas;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ShortItemView's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ShortItemView_MembersInjector implements MembersInjector<ShortItemView> {
  /**
   * Supplies the canvas each time injectMembers runs.
   */
  public final Provider<ShortCanvas> bookCanvasProvider;

  public ShortItemView_MembersInjector(Provider<ShortCanvas> bookCanvasProvider) {
    this.bookCanvasProvider = bookCanvasProvider;
  }

  public static MembersInjector<ShortItemView> create(Provider<ShortCanvas> bookCanvasProvider) {
    return new ShortItemView_MembersInjector(bookCanvasProvider);
  }

  @Override
  public void injectMembers(ShortItemView instance) {
    // Asks the provider on every call, so whether item views share one canvas depends on how
    // ShortCanvas is scoped in the graph.
    injectBookCanvas(instance, bookCanvasProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView.bookCanvas")
  public static void injectBookCanvas(ShortItemView instance, ShortCanvas bookCanvas) {
    // Plain field write that replaces any earlier value.
    instance.bookCanvas = bookCanvas;
  }
}
