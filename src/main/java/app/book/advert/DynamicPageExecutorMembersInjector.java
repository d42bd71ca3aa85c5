/*
 * Dagger members injector that sets the momentManager field on a DynamicPageExecutor that has
 * already been constructed. injectMembers fetches a manager from the provider and passes it to the
 * static injectMomentManager. The factory also calls injectMomentManager directly right after
 * construction, so both paths write the field the same way.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import advert.AdvertMomentManager;
import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class DynamicPageExecutorMembersInjector implements MembersInjector<DynamicPageExecutor> {
    public final Provider<AdvertMomentManager> momentManagerProvider;

    public DynamicPageExecutorMembersInjector(Provider<AdvertMomentManager> momentManagerProvider) {
        this.momentManagerProvider = momentManagerProvider;
    }

    @Override
    public void injectMembers(DynamicPageExecutor instance) {
        injectMomentManager(instance, momentManagerProvider.get());
    }

    public static MembersInjector<DynamicPageExecutor> create(Provider<AdvertMomentManager> momentManagerProvider) {
        return new DynamicPageExecutorMembersInjector(momentManagerProvider);
    }

    /**
     * Assigns the field directly, so momentManager must stay non-private and visible from this
     * package for this to compile.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.core.DynamicPageExecutor.momentManager")
    public static void injectMomentManager(DynamicPageExecutor instance,
                                           AdvertMomentManager momentManager) {
        instance.momentManager = momentManager;
    }
}
