/*
 * Sets the manger field of an existing AdvertMomentManager. injectMembers fetches a BookManager
 * from the stored provider on every call. The static injectManger takes one already in hand, which
 * is how AdvertMomentManagerFactory uses it.
 */
package advert;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class AdvertMomentManager_MembersInjector implements MembersInjector<AdvertMomentManager> {
  public final Provider<BookManager> mangerProvider;

  public AdvertMomentManager_MembersInjector(Provider<BookManager> mangerProvider) {
    this.mangerProvider = mangerProvider;
  }

  public static MembersInjector<AdvertMomentManager> create(
      Provider<BookManager> mangerProvider) {
    return new AdvertMomentManager_MembersInjector(mangerProvider);
  }

  @Override
  public void injectMembers(AdvertMomentManager instance) {
    injectManger(instance, mangerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.advert.AdvertMomentManager.manger")
  public static void injectManger(AdvertMomentManager instance, BookManager manger) {
    // Overwrites any earlier value and passes null through unchecked, so repeated injection leaves
    // only the last BookManager given.
    instance.manger = manger;
  }
}
