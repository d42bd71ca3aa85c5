/*
 * A Dagger factory giving the Boolean bound under Hilt's view-model key-set qualifier for
 * NodeStyleSevenLabel's view model. get() boxes isViewModelEnabled(), which forwards to a static
 * provider method in NodeStyleSevenLabelViewModelModule.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class NodeStyleSevenLabelKeySetProvider implements Factory<Boolean> {

    public static NodeStyleSevenLabelKeySetProvider create() {
        return Holder.instance;
    }

    public static boolean isViewModelEnabled() {
        // The call is static, so no module instance is created.
        return NodeStyleSevenLabelViewModelModule.NodeStyleSevenLabelKeySetModule.provideNodeStyleSevenLabelViewModelKey();
    }

    @Override
    public Boolean get() {
        return isViewModelEnabled();
    }

    /**
     * The JVM initializes instance on the first use of Holder, and it does so exactly once.
     */
    public static final class Holder {
        public static final NodeStyleSevenLabelKeySetProvider instance = new NodeStyleSevenLabelKeySetProvider();
    }
}
