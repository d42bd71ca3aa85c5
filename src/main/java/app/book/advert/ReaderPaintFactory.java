/*
 * Dagger factory for ReaderPaint. create returns one shared factory from a lazily initialized
 * holder, and each get or newInstance call builds a new ReaderPaint.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ReaderPaintFactory implements Factory<ReaderPaint> {
    @Override
    public ReaderPaint get() {
        return newInstance();
    }

    public static ReaderPaintFactory create() {
        return ReaderPaintFactory.SingletonHolder.INSTANCE;
    }

    public static ReaderPaint newInstance() {
        return new ReaderPaint();
    }

    /**
     * INSTANCE is created only when create first loads this holder class.
     */
    public static final class SingletonHolder {
        public static final ReaderPaintFactory INSTANCE = new ReaderPaintFactory();
    }
}
