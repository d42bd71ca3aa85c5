/*
 * Dagger factory for CharMeasurer. create hands out one shared factory from a lazily initialized
 * holder, and each get or newInstance call builds a new CharMeasurer.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CharMeasurerFactory implements Factory<CharMeasurer> {
    @Override
    public CharMeasurer get() {
        return newInstance();
    }

    public static CharMeasurerFactory create() {
        return CharMeasurerFactory.SingletonHolder.INSTANCE;
    }

    public static CharMeasurer newInstance() {
        return new CharMeasurer();
    }

    /**
     * INSTANCE is created only when create first loads this holder class.
     */
    public static final class SingletonHolder {
        public static final CharMeasurerFactory INSTANCE = new CharMeasurerFactory();
    }
}
