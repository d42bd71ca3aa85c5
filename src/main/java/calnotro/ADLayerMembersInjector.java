/*
 * Dagger members injector that fills the BookManager and ReaderAdvertManager fields of an existing
 * ADLayer from two providers. injectMembers asks each provider for a value at call time, in that
 * order, and hands the values to static helpers that assign the fields directly. The helpers are
 * public and static, so either field can be set alone without a provider. The
 * InjectedFieldSignature annotations name the field each helper writes.
 */
package calnotro;

import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ADLayerMembersInjector implements MembersInjector<ADLayer> {
  public final Provider<BookManager> managerProvider;

  public final Provider<ReaderAdvertManager> readerAdvertManagerProvider;

  public ADLayerMembersInjector(Provider<BookManager> managerProvider,
      Provider<ReaderAdvertManager> readerAdvertManagerProvider) {
    this.managerProvider = managerProvider;
    this.readerAdvertManagerProvider = readerAdvertManagerProvider;
  }

  public static MembersInjector<ADLayer> create(Provider<BookManager> managerProvider,
      Provider<ReaderAdvertManager> readerAdvertManagerProvider) {
    return new ADLayerMembersInjector(managerProvider, readerAdvertManagerProvider);}

  @Override
  public void injectMembers(ADLayer instance) {
    // Providers are queried on every call, so whether a second injection gets the same objects
    // depends on the binding behind each provider.
    injectManager(instance, managerProvider.get());
    injectReaderAdvertManager(instance, readerAdvertManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.layer.ADLayer.manager")
  public static void injectManager(ADLayer instance, BookManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.layer.ADLayer.readerAdvertManager")
  public static void injectReaderAdvertManager(ADLayer instance,
      ReaderAdvertManager readerAdvertManager) {
    instance.readerAdvertManager = readerAdvertManager;
  }
}
