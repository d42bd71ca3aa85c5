/*
 * Holds the view model's fully qualified class name as a string, next to a static field of that
 * type that this class never assigns.
 */
package com.brirevik.android.app.ui.page.account;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class GenerateAccountViewModelKeyHolder {

    @KeepFieldType
    public static GenerateAccountViewModel viewModel;
    public static String viewModelName = "com.brirevik.android.app.ui.page.account.GenerateAccountViewModel";
}
