/*
 * A Dagger factory that builds a ShortNavigationHelper from a ShortManager. get pulls a manager
 * from the stored provider and passes it to newInstance, which calls the constructor. The
 * Singleton scope is only recorded as metadata. This class keeps no instance, so each get call
 * constructs a new helper.
 */
package app.shorts.helper;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
public final class ShortNavigationHelperFactory implements Factory<ShortNavigationHelper> {

    public final Provider<ShortManager> managerProvider;

    public ShortNavigationHelperFactory(Provider<ShortManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static ShortNavigationHelperFactory create(Provider<ShortManager> managerProvider) {
        return new ShortNavigationHelperFactory(managerProvider);
    }

    /**
     * Being static, this can build a helper from a ShortManager already in hand, without a
     * provider.
     */
    public static ShortNavigationHelper newInstance(ShortManager manager) {
        return new ShortNavigationHelper(manager);
    }

    @Override
    public ShortNavigationHelper get() {
        return newInstance(managerProvider.get());
    }
}
