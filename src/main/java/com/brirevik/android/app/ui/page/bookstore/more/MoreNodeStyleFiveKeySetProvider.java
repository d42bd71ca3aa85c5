/*
 * A Dagger factory that yields the Boolean bound under Hilt's view-model key-set qualifier for
 * MoreNodeStyleFiveViewModel. get() boxes isViewModelEnabled(), which forwards to a static
 * provider method in MoreNodeStyleFiveViewModelModule.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class MoreNodeStyleFiveKeySetProvider implements Factory<Boolean> {

    /**
     * Each call returns the same shared instance, because the factory keeps no state.
     */
    public static MoreNodeStyleFiveKeySetProvider create() {
        return Holder.instance;
    }

    public static boolean isViewModelEnabled() {
        return MoreNodeStyleFiveViewModelModule.MoreNodeStyleFiveKeySetModule.provideMoreNodeStyleFiveViewModelKey();
    }

    @Override
    public Boolean get() {
        return isViewModelEnabled();
    }

    /**
     * The JVM builds the instance once, the first time Holder is touched, so create() needs no
     * lock.
     */
    public static final class Holder {
        public static final MoreNodeStyleFiveKeySetProvider instance = new MoreNodeStyleFiveKeySetProvider();
    }
}
