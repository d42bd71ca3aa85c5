/*
 * Dagger member injector that fills ShortContentLayer's bookCanvas field. injectMembers takes one
 * ShortCanvas from the provider and passes it to the static injectBookCanvas, which writes the
 * field straight into the instance.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer;

import app.layout.ShortCanvas;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ShortContentLayer's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ShortContentLayer_MembersInjector implements MembersInjector<ShortContentLayer> {
  /**
   * Supplies the canvas each time injectMembers runs.
   */
  public final Provider<ShortCanvas> bookCanvasProvider;

  public ShortContentLayer_MembersInjector(Provider<ShortCanvas> bookCanvasProvider) {
    this.bookCanvasProvider = bookCanvasProvider;
  }

  public static MembersInjector<ShortContentLayer> create(Provider<ShortCanvas> bookCanvasProvider) {
    return new ShortContentLayer_MembersInjector(bookCanvasProvider);
  }

  @Override
  public void injectMembers(ShortContentLayer instance) {
    // Asks the provider on every call, so whether layers share one canvas depends on how
    // ShortCanvas is scoped in the graph.
    injectBookCanvas(instance, bookCanvasProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.layer.ShortContentLayer.bookCanvas")
  public static void injectBookCanvas(ShortContentLayer instance, ShortCanvas bookCanvas) {
    // Plain field write: an existing value is replaced, and a null argument is stored as it is.
    instance.bookCanvas = bookCanvas;
  }
}
