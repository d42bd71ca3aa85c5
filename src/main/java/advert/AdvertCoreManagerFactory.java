/*
 * Builds AdvertCoreManager objects in two steps: get() passes a Context from contextProvider to
 * the constructor, then sets the advertViewModel field through AdvertCoreManager_MembersInjector.
 * Each get() asks both providers for a value again. Callers therefore share a Context or view
 * model only if those providers hand back the same object.
 */
package advert;

import android.content.Context;

import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class AdvertCoreManagerFactory implements Factory<AdvertCoreManager> {
  public final Provider<Context> contextProvider;

  public final Provider<ReaderAdvertViewModel> advertViewModelProvider;

  public AdvertCoreManagerFactory(Provider<Context> contextProvider,
      Provider<ReaderAdvertViewModel> advertViewModelProvider) {
    this.contextProvider = contextProvider;
    this.advertViewModelProvider = advertViewModelProvider;
  }

  @Override
  public AdvertCoreManager get() {
    // The constructor runs before the field is set, so inside AdvertCoreManager's constructor
    // advertViewModel still holds its default null.
    AdvertCoreManager instance = newInstance(contextProvider.get());
    AdvertCoreManager_MembersInjector.injectAdvertViewModel(instance, advertViewModelProvider.get());
    return instance;
  }

  public static AdvertCoreManagerFactory create(Provider<Context> contextProvider,
      Provider<ReaderAdvertViewModel> advertViewModelProvider) {
    return new AdvertCoreManagerFactory(contextProvider, advertViewModelProvider);
  }

  /**
   * Returns the object with only its constructor run; a caller using this directly must set
   * advertViewModel itself, for example with
   * AdvertCoreManager_MembersInjector.injectAdvertViewModel.
   */
  public static AdvertCoreManager newInstance(Context context) {
    return new AdvertCoreManager(context);
  }
}
