/*
 * Assembles a ReaderAdvertManager from five providers. The Context and ReaderAdvertViewModel go to
 * its constructor. A BookManager, an AdvertMomentManager and an AdvertCoreManager are then written
 * into its fields through ReaderAdvertManager_MembersInjector. Each get() queries every provider
 * once, in the order context, view model, book manager, moment manager, core manager, so any side
 * effects of building those objects happen in that order.
 */
package advert;

import android.content.Context;

import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager;
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ReaderAdvertManagerFactory implements Factory<ReaderAdvertManager> {
  public final Provider<Context> contextProvider;

  public final Provider<ReaderAdvertViewModel> advertReaderViewModelProvider;

  public final Provider<BookManager> mangerProvider;

  public final Provider<AdvertMomentManager> momentManagerProvider;

  /**
   * The AdvertCoreManager this yields carries its own ReaderAdvertViewModel from a separate
   * provider. It is the same object as advertReaderViewModelProvider's value only if both
   * providers return the same instance.
   */
  public final Provider<AdvertCoreManager> advertCoreManagerProvider;

  public ReaderAdvertManagerFactory(Provider<Context> contextProvider,
      Provider<ReaderAdvertViewModel> advertReaderViewModelProvider,
      Provider<BookManager> mangerProvider, Provider<AdvertMomentManager> momentManagerProvider,
      Provider<AdvertCoreManager> advertCoreManagerProvider) {
    this.contextProvider = contextProvider;
    this.advertReaderViewModelProvider = advertReaderViewModelProvider;
    this.mangerProvider = mangerProvider;
    this.momentManagerProvider = momentManagerProvider;
    this.advertCoreManagerProvider = advertCoreManagerProvider;
  }

  @Override
  public ReaderAdvertManager get() {
    ReaderAdvertManager instance = newInstance(contextProvider.get(), advertReaderViewModelProvider.get());
    // Fields are written only after the constructor returns, so the ReaderAdvertManager
    // constructor sees manager, momentManager and advertCoreManager still null.
    ReaderAdvertManager_MembersInjector.injectManger(instance, mangerProvider.get());
    ReaderAdvertManager_MembersInjector.injectMomentManager(instance, momentManagerProvider.get());
    ReaderAdvertManager_MembersInjector.injectAdvertCoreManager(instance, advertCoreManagerProvider.get());
    return instance;
  }

  public static ReaderAdvertManagerFactory create(Provider<Context> contextProvider,
      Provider<ReaderAdvertViewModel> advertReaderViewModelProvider,
      Provider<BookManager> mangerProvider, Provider<AdvertMomentManager> momentManagerProvider,
      Provider<AdvertCoreManager> advertCoreManagerProvider) {
    return new ReaderAdvertManagerFactory(contextProvider, advertReaderViewModelProvider, mangerProvider, momentManagerProvider, advertCoreManagerProvider);
  }

  /**
   * Builds the object without field injection; the injector's three static methods must be run
   * afterwards to complete it.
   */
  public static ReaderAdvertManager newInstance(Context context,
      ReaderAdvertViewModel advertReaderViewModel) {
    return new ReaderAdvertManager(context, advertReaderViewModel);
  }
}
