/*
 * Creates an AdvertMomentManager with its no-argument constructor, then stores a BookManager from
 * mangerProvider into its manger field via AdvertMomentManager_MembersInjector. The provider is
 * asked once per get(), so instances share a BookManager only if that provider returns the same
 * one.
 */
package advert;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata
@DaggerGenerated
public final class AdvertMomentManagerFactory implements Factory<AdvertMomentManager> {
  public final Provider<BookManager> mangerProvider;

  public AdvertMomentManagerFactory(Provider<BookManager> mangerProvider) {
    this.mangerProvider = mangerProvider;
  }

  @Override
  public AdvertMomentManager get() {
    AdvertMomentManager instance = newInstance();
    AdvertMomentManager_MembersInjector.injectManger(instance, mangerProvider.get());
    return instance;
  }

  public static AdvertMomentManagerFactory create(Provider<BookManager> mangerProvider) {
    return new AdvertMomentManagerFactory(mangerProvider);
  }

  /**
   * Leaves manger unset; callers must run AdvertMomentManager_MembersInjector.injectManger
   * afterwards to complete the object.
   */
  public static AdvertMomentManager newInstance() {
    return new AdvertMomentManager();
  }
}
