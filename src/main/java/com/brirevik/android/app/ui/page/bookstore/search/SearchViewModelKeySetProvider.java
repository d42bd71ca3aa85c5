/*
 * A Dagger factory for the Boolean under Hilt's view-model key-set qualifier for SearchViewModel.
 * get() boxes isViewModelEnabled(), which forwards to SearchViewModelEnabledModule.isEnabled() and
 * therefore always yields true.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SearchViewModelKeySetProvider implements Factory<Boolean> {

    public static SearchViewModelKeySetProvider create() {
        return Holder.instance;
    }

    public static boolean isViewModelEnabled() {
        // This is a direct static call, so no module instance is involved.
        return SearchViewModelModule.SearchViewModelEnabledModule.isEnabled();
    }

    @Override
    public Boolean get() {
        return isViewModelEnabled();
    }

    /**
     * The instance is created on first access to Holder, and the JVM guarantees it is created only
     * once.
     */
    public static final class Holder {
        public static final SearchViewModelKeySetProvider instance = new SearchViewModelKeySetProvider();
    }
}
