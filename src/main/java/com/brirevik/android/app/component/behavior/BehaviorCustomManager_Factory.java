/*
 * Builds BehaviorCustomManager objects for Dagger. get() creates the object with its no-argument
 * constructor, then sets its manager field through the members injector, using a BookManager taken
 * from the held provider.
 */
package com.brirevik.android.app.component.behavior;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class BehaviorCustomManager_Factory implements Factory<BehaviorCustomManager> {
  private final Provider<BookManager> managerProvider;

  public BehaviorCustomManager_Factory(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public BehaviorCustomManager get() {
    // Every call returns a new object; the Singleton scope recorded above is not enforced in this
    // class.
    BehaviorCustomManager instance = newInstance();
    BehaviorCustomManager_MembersInjector.injectManager(instance, managerProvider.get());
    return instance;
  }

  public static BehaviorCustomManager_Factory create(Provider<BookManager> managerProvider) {
    return new BehaviorCustomManager_Factory(managerProvider);
  }

  /**
   * Returns an object whose manager field is not yet set; get() sets it right after.
   */
  public static BehaviorCustomManager newInstance() {
    return new BehaviorCustomManager();
  }
}
