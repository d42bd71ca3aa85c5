/*
 * A Dagger factory for the Boolean under Hilt's view-model key-set qualifier for
 * SearchLabelListViewModel. get() boxes isViewModelEnabled(), which delegates to
 * SearchLabelListViewModelEnabledModule.isEnabled() and so always returns true.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SearchLabelListKeySetProvider implements Factory<Boolean> {

    public static SearchLabelListKeySetProvider create() {
        return Holder.instance;
    }

    public static boolean isViewModelEnabled() {
        // The module method is static, so no module object is needed.
        return SearchLabelListViewModelModule.SearchLabelListViewModelEnabledModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isViewModelEnabled();
    }

    /**
     * Holder's class initialization builds the single instance lazily and is thread-safe under JVM
     * rules.
     */
    public static final class Holder {
        public static final SearchLabelListKeySetProvider instance = new SearchLabelListKeySetProvider();
    }
}
