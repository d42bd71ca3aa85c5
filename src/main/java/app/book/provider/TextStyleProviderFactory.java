/*
 * Dagger factory for TextStyleProvider; newInstance() calls the @Inject no-argument constructor,
 * so get() yields a new provider with its own ShortMeasurer each time, and create() returns the
 * shared factory.
 */
package app.book.provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class TextStyleProviderFactory implements Factory<TextStyleProvider> {
  @Override
  public TextStyleProvider get() {
    return newInstance();
  }

  public static TextStyleProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TextStyleProvider newInstance() {
    return new TextStyleProvider();
  }

  public static final class InstanceHolder {
    public static final TextStyleProviderFactory INSTANCE = new TextStyleProviderFactory();
  }
}
