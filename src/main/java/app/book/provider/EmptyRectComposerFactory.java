/*
 * Dagger factory for EmptyRectComposer, following the same pattern: get() delegates to
 * newInstance(), which calls the no-argument constructor, and create() returns the one factory
 * kept in InstanceHolder.
 */
package app.book.provider;

import composer.EmptyRectComposer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class EmptyRectComposerFactory implements Factory<EmptyRectComposer> {
  @Override
  public EmptyRectComposer get() {
    return newInstance();
  }

  public static EmptyRectComposerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EmptyRectComposer newInstance() {
    return new EmptyRectComposer();
  }

  /**
   * Nested holder class, so the JVM builds INSTANCE only when create() first touches it.
   */
  public static final class InstanceHolder {
    public static final EmptyRectComposerFactory INSTANCE = new EmptyRectComposerFactory();
  }
}
