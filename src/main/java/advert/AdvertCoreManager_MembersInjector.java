/*
 * Fills the advertViewModel field of an AdvertCoreManager that already exists. injectMembers asks
 * its provider for a view model on every call. The static injectAdvertViewModel instead takes a
 * value already in hand, which is how AdvertCoreManagerFactory.get() uses it.
 */
package advert;

import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class AdvertCoreManager_MembersInjector implements MembersInjector<AdvertCoreManager> {
  public final Provider<ReaderAdvertViewModel> advertViewModelProvider;

  public AdvertCoreManager_MembersInjector(
      Provider<ReaderAdvertViewModel> advertViewModelProvider) {
    this.advertViewModelProvider = advertViewModelProvider;
  }

  public static MembersInjector<AdvertCoreManager> create(
      Provider<ReaderAdvertViewModel> advertViewModelProvider) {
    return new AdvertCoreManager_MembersInjector(advertViewModelProvider);
  }

  @Override
  public void injectMembers(AdvertCoreManager instance) {
    injectAdvertViewModel(instance, advertViewModelProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.advert.AdvertCoreManager.advertViewModel")
  public static void injectAdvertViewModel(AdvertCoreManager instance,
      ReaderAdvertViewModel advertViewModel) {
    // A plain field write with no null check: a second call replaces the earlier view model, and a
    // null argument leaves the field null.
    instance.advertViewModel = advertViewModel;
  }
}
