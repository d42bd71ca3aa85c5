/*
 * Dagger factory for ChapterNameComposer: get() and the static newInstance() both call its
 * no-argument constructor, and create() hands out one shared factory object.
 */
package app.book.provider;

import composer.ChapterNameComposer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ChapterNameComposerFactory implements Factory<ChapterNameComposer> {
  @Override
  public ChapterNameComposer get() {
    // A fresh object comes back on each call; the Singleton scope named in the metadata is applied
    // by whatever holds this factory, not here.
    return newInstance();
  }

  public static ChapterNameComposerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChapterNameComposer newInstance() {
    return new ChapterNameComposer();
  }

  public static final class InstanceHolder {
    public static final ChapterNameComposerFactory INSTANCE = new ChapterNameComposerFactory();
  }
}
