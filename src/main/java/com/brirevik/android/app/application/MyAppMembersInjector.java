/*
 * Fills MyApp's initializer field: injectMembers asks the stored provider for an Initializer and
 * passes it to injectInitializer, which assigns the field directly.
 */
package com.brirevik.android.app.application;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class MyAppMembersInjector implements MembersInjector<MyApp> {
  public final Provider<Initializer> initializerProvider;

  public MyAppMembersInjector(Provider<Initializer> initializerProvider) {
    this.initializerProvider = initializerProvider;
  }

  public static MembersInjector<MyApp> create(Provider<Initializer> initializerProvider) {
    return new MyAppMembersInjector(initializerProvider);
  }

  @Override
  public void injectMembers(MyApp instance) {
    // Calls get() on each injection, so whether the same Initializer comes back each time depends
    // on the provider the component passed in.
    injectInitializer(instance, initializerProvider.get());
  }

  /**
   * Injects the initializer field of MyApp.
   */
  @InjectedFieldSignature("com.brirevik.android.app.application.MyApp.initializer")
  public static void injectInitializer(MyApp instance, Initializer initializer) {
    // Assigning the field directly requires initializer to be accessible from this package, so it
    // cannot be private.
    instance.initializer = initializer;
  }
}
