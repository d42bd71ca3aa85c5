/*
 * Dagger factory for the key-set flag of GenerateAccountViewModel. get and isKeySetEnabled both
 * return ViewModelKeySetModule.provideKeySetEnabled, which returns true.
 */
package com.brirevik.android.app.ui.page.account;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata(
        "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@ScopeMetadata
public final class GenerateAccountKeySetProvider implements Factory<Boolean> {
    /**
     * The nested holder creates the single instance the first time getInstance touches it; class
     * initialization makes this lazy without explicit locking.
     */
    public static final class SingletonHolder {
        public static final GenerateAccountKeySetProvider INSTANCE = new GenerateAccountKeySetProvider();
    }

    public static GenerateAccountKeySetProvider getInstance() {
        return GenerateAccountKeySetProvider.SingletonHolder.INSTANCE;
    }

    public static boolean isKeySetEnabled() {
        return GenerateAccountViewModelModule.ViewModelKeySetModule.provideKeySetEnabled();
    }

    @Override
    public Boolean get() {
        return isKeySetEnabled();
    }
}
