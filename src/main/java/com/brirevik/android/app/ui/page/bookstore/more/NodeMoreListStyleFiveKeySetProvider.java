/*
 * A Dagger factory for the Boolean under Hilt's view-model key-set qualifier for
 * NodeMoreListStyleFiveViewModel. get() boxes isViewModelEnabled(), which forwards to
 * NodeMoreListStyleFiveViewModelEnabledModule.isEnabled(), so it always yields true.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class NodeMoreListStyleFiveKeySetProvider implements Factory<Boolean> {

    public static NodeMoreListStyleFiveKeySetProvider create() {
        return Holder.instance;
    }

    public static boolean isViewModelEnabled() {
        // This calls the module's static provider method directly, so no module instance is
        // needed.
        return NodeMoreListStyleFiveViewModelModule.NodeMoreListStyleFiveViewModelEnabledModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isViewModelEnabled();
    }

    /**
     * With the lazy-holder idiom, the instance is created once, on first access, and needs no
     * synchronization.
     */
    public static final class Holder {
        public static final NodeMoreListStyleFiveKeySetProvider instance = new NodeMoreListStyleFiveKeySetProvider();
    }
}
