/*
 * Fills a ShortView's manger and adapter fields from two providers. The constructor and create
 * keep both providers. Each injectMembers call fetches one ShortManager and one ShortViewAdapter
 * and assigns each through its own static inject method.
 */
package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.view.ShortView;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

import shortview.ShortViewAdapter;

@DaggerGenerated
@QualifierMetadata
public final class ShortViewMembersInjector implements MembersInjector<ShortView> {
    public final Provider<ShortManager> managerProvider;
    public final Provider<ShortViewAdapter> adapterProvider;

    public ShortViewMembersInjector(Provider<ShortManager> managerProvider,
                                    Provider<ShortViewAdapter> adapterProvider) {
        this.managerProvider = managerProvider;
        this.adapterProvider = adapterProvider;
    }

    public static MembersInjector<ShortView> create(Provider<ShortManager> managerProvider, Provider<ShortViewAdapter> adapterProvider) {
        return new ShortViewMembersInjector(managerProvider, adapterProvider);
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.ShortView.adapter")
    public static void injectAdapter(ShortView instance, ShortViewAdapter adapterProvider) {
        instance.adapter = adapterProvider;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.ShortView.manger")
    public static void injectManager(ShortView instance, ShortManager managerProvider) {
        instance.manger = managerProvider;
    }

    @Override
    public void injectMembers(ShortView instance) {
        // The manager is set before the adapter. Neither setter reads the other field, so changing
        // the order changes only which provider's get runs first.
        injectManager(instance, managerProvider.get());
        injectAdapter(instance, adapterProvider.get());
    }
}
