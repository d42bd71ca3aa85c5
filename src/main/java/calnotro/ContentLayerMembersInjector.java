/*
 * Dagger members injector for ContentLayer with a single dependency: create() wraps the provider
 * in a new injector, injectMembers pulls a BookCanvas from that provider each time it runs, and
 * the static injectBookCanvas assigns it to the layer's bookCanvas field.
 */
package calnotro;

import app.book.advert.BookCanvas;
import com.brirevik.android.app.ui.page.book.view.layer.ContentLayer;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ContentLayerMembersInjector implements MembersInjector<ContentLayer> {
  public final Provider<BookCanvas> bookCanvasProvider;

  public ContentLayerMembersInjector(Provider<BookCanvas> bookCanvasProvider) {
    this.bookCanvasProvider = bookCanvasProvider;
  }

  public static MembersInjector<ContentLayer> create(Provider<BookCanvas> bookCanvasProvider) {
    return new ContentLayerMembersInjector(bookCanvasProvider);}

  @Override
  public void injectMembers(ContentLayer instance) {
    // The field is overwritten on each call; nothing checks for a value already set.
    injectBookCanvas(instance, bookCanvasProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.layer.ContentLayer.bookCanvas")
  public static void injectBookCanvas(ContentLayer instance,
      BookCanvas bookCanvas) {
    instance.bookCanvas = bookCanvas;
  }
}
