/*
 * Fills ShortHeaderView.manager from a ShortManager provider. create wraps the provider, and each
 * injectMembers call asks it for an instance and assigns that instance through the static
 * injectManager.
 */
package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.view.ShortHeaderView;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class ShortHeaderViewMembersInjector implements MembersInjector<ShortHeaderView> {
    
    public final Provider<ShortManager> managerProvider;

    public ShortHeaderViewMembersInjector(Provider<ShortManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static MembersInjector<ShortHeaderView> create(Provider<ShortManager> managerProvider) {
        return new ShortHeaderViewMembersInjector(managerProvider);
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.ShortHeaderView.manager")
    public static void injectManager(ShortHeaderView instance, ShortManager trackProvider) {
        instance.manager = trackProvider;
    }

    @Override
    public void injectMembers(ShortHeaderView instance) {
        // Whether get returns a new or a shared ShortManager depends on the provider's scope.
        injectManager(instance, managerProvider.get());
    }
}
