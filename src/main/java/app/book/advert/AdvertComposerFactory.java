/*
 * Dagger factory for AdvertComposer, which has no dependencies. create returns one shared factory
 * kept in a lazily loaded holder class, while get and newInstance each build a new AdvertComposer.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AdvertComposerFactory implements Factory<AdvertComposer> {
    @Override
    public AdvertComposer get() {
        return newInstance();
    }

    public static AdvertComposerFactory create() {
        return AdvertComposerFactory.SingletonHolder.INSTANCE;
    }

    public static AdvertComposer newInstance() {
        return new AdvertComposer();
    }

    /**
     * The holder class defers creating INSTANCE until create first touches it, following Java
     * class-initialization rules.
     */
    public static final class SingletonHolder {
        public static final AdvertComposerFactory INSTANCE = new AdvertComposerFactory();
    }
}
