/*
 * Dagger factory for the activity-scoped DynamicPageExecutor. get takes a Context and a
 * BookManager from their providers for the constructor, then sets the momentManager field through
 * the members injector. Because that field is filled after construction, get is the path that
 * yields a fully wired object. create wraps the three providers in a new factory on each call.
 */
package app.book.advert;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import advert.AdvertMomentManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class DynamicPageExecutorFactory implements Factory<DynamicPageExecutor> {
    public final Provider<Context> contextProvider;

    public final Provider<BookManager> bookManagerProvider;

    public final Provider<AdvertMomentManager> momentManagerProvider;

    /**
     * Stores the providers without calling them, so building the factory creates no dependencies.
     */
    public DynamicPageExecutorFactory(Provider<Context> contextProvider,
                                      Provider<BookManager> bookManagerProvider,
                                      Provider<AdvertMomentManager> momentManagerProvider) {
        this.contextProvider = contextProvider;
        this.bookManagerProvider = bookManagerProvider;
        this.momentManagerProvider = momentManagerProvider;
    }

    @Override
    public DynamicPageExecutor get() {
        // Each call asks the providers again, so a new executor is built every time get runs.
        DynamicPageExecutor instance = newInstance(contextProvider.get(), bookManagerProvider.get());
        // Field injection runs after the constructor returns, so the constructor itself cannot see
        // the injected momentManager.
        DynamicPageExecutorMembersInjector.injectMomentManager(instance, momentManagerProvider.get());
        return instance;
    }

    public static DynamicPageExecutorFactory create(Provider<Context> contextProvider,
                                                    Provider<BookManager> bookManagerProvider,
                                                    Provider<AdvertMomentManager> momentManagerProvider) {
        return new DynamicPageExecutorFactory(contextProvider, bookManagerProvider, momentManagerProvider);
    }

    /**
     * Does not set momentManager; injectMomentManager does that as a separate step.
     */
    public static DynamicPageExecutor newInstance(Context context, BookManager bookManager) {
        return new DynamicPageExecutor(context, bookManager);
    }
}
