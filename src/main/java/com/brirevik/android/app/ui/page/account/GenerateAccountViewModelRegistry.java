/*
 * Same shape as GenerateAccountViewModelKeyHolder: the view model's qualified class name as a
 * string, and a static field of its type that is not assigned here.
 */
package com.brirevik.android.app.ui.page.account;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class GenerateAccountViewModelRegistry {

    @KeepFieldType
    public static GenerateAccountViewModel viewModel;
    public static String viewModelName = "com.brirevik.android.app.ui.page.account.GenerateAccountViewModel";
}
