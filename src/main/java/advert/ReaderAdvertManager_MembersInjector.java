/*
 * Completes a ReaderAdvertManager by writing three fields: manager, momentManager and
 * advertCoreManager. injectMembers asks each stored provider for a value and writes the fields in
 * that order. The three static methods let ReaderAdvertManagerFactory write values it has already
 * fetched. Nothing here touches the Context or view model that the constructor receives.
 */
package advert;

import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ReaderAdvertManager_MembersInjector implements MembersInjector<ReaderAdvertManager> {
  public final Provider<BookManager> mangerProvider;

  public final Provider<AdvertMomentManager> momentManagerProvider;

  public final Provider<AdvertCoreManager> advertCoreManagerProvider;

  public ReaderAdvertManager_MembersInjector(Provider<BookManager> mangerProvider,
      Provider<AdvertMomentManager> momentManagerProvider,
      Provider<AdvertCoreManager> advertCoreManagerProvider) {
    this.mangerProvider = mangerProvider;
    this.momentManagerProvider = momentManagerProvider;
    this.advertCoreManagerProvider = advertCoreManagerProvider;
  }

  public static MembersInjector<ReaderAdvertManager> create(
      Provider<BookManager> mangerProvider, Provider<AdvertMomentManager> momentManagerProvider,
      Provider<AdvertCoreManager> advertCoreManagerProvider) {
    return new ReaderAdvertManager_MembersInjector(mangerProvider, momentManagerProvider, advertCoreManagerProvider);
  }

  @Override
  public void injectMembers(ReaderAdvertManager instance) {
    // The three writes do not depend on each other, so the order matters only for provider side
    // effects; if a provider throws, fields written before it keep their new values and later ones
    // stay as they were.
    injectManger(instance, mangerProvider.get());
    injectMomentManager(instance, momentManagerProvider.get());
    injectAdvertCoreManager(instance, advertCoreManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager.manager")
  public static void injectManger(ReaderAdvertManager instance, BookManager manger) {
    instance.manager = manger;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager.momentManager")
  public static void injectMomentManager(ReaderAdvertManager instance,
      AdvertMomentManager momentManager) {
    instance.momentManager = momentManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager.advertCoreManager")
  public static void injectAdvertCoreManager(ReaderAdvertManager instance,
      AdvertCoreManager advertCoreManager) {
    instance.advertCoreManager = advertCoreManager;
  }
}
