/*
 * Dagger members injector for UiLayer that fetches a BookManager from its provider whenever
 * injectMembers runs and writes it into the layer's manager field through the static injectManager
 * helper, which can also be called on its own.
 */
package calnotro;

import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class UiLayerMembersInjector implements MembersInjector<UiLayer> {
  public final Provider<BookManager> managerProvider;

  public UiLayerMembersInjector(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<UiLayer> create(Provider<BookManager> managerProvider) {
    // Each call builds a new injector around the given provider; no instance is cached here,
    // unlike the factory holders.
    return new UiLayerMembersInjector(managerProvider);}

  @Override
  public void injectMembers(UiLayer instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.layer.UiLayer.manager")
  public static void injectManager(UiLayer instance, BookManager manager) {
    instance.manager = manager;
  }
}
