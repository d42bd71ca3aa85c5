/*
 * Supplies Initializer instances for injection: get() and newInstance() each build a new
 * Initializer on every call, while create() returns one shared factory.
 */
package com.brirevik.android.app.application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class InitializerFactory implements Factory<Initializer> {
  @Override
  public Initializer get() {
    return newInstance();
  }

  public static InitializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Initializer newInstance() {
    return new Initializer();
  }

  /**
   * Holds the shared factory; the JVM creates INSTANCE only when create() first touches this
   * class.
   */
  public static final class InstanceHolder {
    public static final InitializerFactory INSTANCE = new InitializerFactory();
  }
}
