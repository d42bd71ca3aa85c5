/*
 * Dagger factory for ParamsBuilder, which has no dependencies. create hands out one shared factory
 * from a lazily initialized holder, and each get or newInstance call builds a new ParamsBuilder.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PageParamsBuilderFactory implements Factory<ParamsBuilder> {
    @Override
    public ParamsBuilder get() {
        return newInstance();
    }

    public static PageParamsBuilderFactory create() {
        return PageParamsBuilderFactory.SingletonHolder.INSTANCE;
    }

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    /**
     * INSTANCE is created only when create first loads this holder class.
     */
    public static final class SingletonHolder {
        public static final PageParamsBuilderFactory INSTANCE = new PageParamsBuilderFactory();
    }
}
