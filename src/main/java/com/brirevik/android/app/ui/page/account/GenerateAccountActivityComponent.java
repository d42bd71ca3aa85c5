/*
 * Hilt entry point in the activity component. Its one method injects GenerateAccountActivity's
 * members, and Hilt_GenerateAccountActivity reaches it by casting its component.
 */
package com.brirevik.android.app.ui.page.account;

import dagger.hilt.android.components.ActivityComponent;

@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = GenerateAccountActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface GenerateAccountActivityComponent {
    void inject(GenerateAccountActivity owner);
}
