/*
 * Dagger factory for BookInterceptor, which has no dependencies. create returns one shared factory
 * from a lazily initialized holder, and each get or newInstance call builds a new BookInterceptor.
 */
package cache2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookInterceptorFactory implements Factory<BookInterceptor> {
    @Override
    public BookInterceptor get() {
        return newInstance();
    }

    public static BookInterceptorFactory create() {
        return BookInterceptorFactory.SingletonHolder.INSTANCE;
    }

    public static BookInterceptor newInstance() {
        return new BookInterceptor();
    }

    /**
     * INSTANCE is created only when create first loads this holder class.
     */
    public static final class SingletonHolder {
        public static final BookInterceptorFactory INSTANCE = new BookInterceptorFactory();
    }
}
