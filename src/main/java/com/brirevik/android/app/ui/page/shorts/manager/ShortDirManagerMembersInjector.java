/*
 * Dagger-generated members injector that assigns a ShortComposer to the compose field of a
 * ShortDirManager that has already been constructed.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import app.layout.ShortComposer;

@QualifierMetadata
@DaggerGenerated
public final class ShortDirManagerMembersInjector implements MembersInjector<ShortDirManager> {
  public final Provider<ShortComposer> composeProvider;

  public ShortDirManagerMembersInjector(Provider<ShortComposer> composeProvider) {
    this.composeProvider = composeProvider;
  }

  public static MembersInjector<ShortDirManager> create(
      Provider<ShortComposer> composeProvider) {
    return new ShortDirManagerMembersInjector(composeProvider);
  }

  @Override
  public void injectMembers(ShortDirManager instance) {
    // Queries the provider each time it is called and writes the result over any existing compose
    // value.
    injectCompose(instance, composeProvider.get());
  }

  /**
   * Static so that ShortDirManagerFactory can reuse it without an injector instance; the
   * annotation names the field being written.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager.compose")
  public static void injectCompose(ShortDirManager instance, ShortComposer compose) {
    instance.compose = compose;
  }
}
