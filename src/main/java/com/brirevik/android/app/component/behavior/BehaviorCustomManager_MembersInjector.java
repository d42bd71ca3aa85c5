/*
 * Sets the manager field of an existing BehaviorCustomManager. injectMembers takes the value from
 * the held BookManager provider. The static injectManager takes the value as an argument and is
 * also the method the factory calls.
 */
package com.brirevik.android.app.component.behavior;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class BehaviorCustomManager_MembersInjector implements MembersInjector<BehaviorCustomManager> {
  private final Provider<BookManager> managerProvider;

  public BehaviorCustomManager_MembersInjector(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BehaviorCustomManager> create(
      Provider<BookManager> managerProvider) {
    return new BehaviorCustomManager_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BehaviorCustomManager instance) {
    // Asks the provider for a BookManager on every call, so whether objects share one BookManager
    // is up to the provider.
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature(
      "com.brirevik.android.app.component.behavior.BehaviorCustomManager.manager"
  )
  public static void injectManager(BehaviorCustomManager instance, BookManager manager) {
    // Writes the field directly, so the field must stay visible to this package; making it private
    // would break this line.
    instance.manager = manager;
  }
}
