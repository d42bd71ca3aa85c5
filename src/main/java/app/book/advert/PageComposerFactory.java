/*
 * Dagger factory for the singleton-scoped PageComposer, which takes six collaborators through its
 * constructor: a params builder, the shared CharMeasurer, and composers for chapter names,
 * dividers, adverts and empty rects. get resolves every provider on each call and passes the
 * results in a fixed order to newInstance, which forwards them unchanged to the constructor.
 * create wraps the six providers in a new factory without resolving any of them, so dependencies
 * are built only when get runs.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import composer.ChapterNameComposer;
import composer.DividerComposer;
import composer.EmptyRectComposer;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PageComposerFactory implements Factory<PageComposer> {
    /**
     * Providers are kept instead of instances so that resolution waits until get. Their order here
     * matches the constructor's parameter order.
     */
    public final Provider<ParamsBuilder> paramsBuilderProvider;

    public final Provider<CharMeasurer> charMeasurerProvider;

    public final Provider<ChapterNameComposer> chapterNameComposerProvider;

    public final Provider<DividerComposer> dividerComposerProvider;

    public final Provider<AdvertComposer> advertComposerProvider;

    public final Provider<EmptyRectComposer> emptyRectComposerProvider;

    /**
     * Only stores the providers. No dependency is created until get asks for one.
     */
    public PageComposerFactory(Provider<ParamsBuilder> paramsBuilderProvider,
                             Provider<CharMeasurer> charMeasurerProvider,
                             Provider<ChapterNameComposer> chapterNameComposerProvider,
                             Provider<DividerComposer> dividerComposerProvider,
                             Provider<AdvertComposer> advertComposerProvider,
                             Provider<EmptyRectComposer> emptyRectComposerProvider) {
        this.paramsBuilderProvider = paramsBuilderProvider;
        this.charMeasurerProvider = charMeasurerProvider;
        this.chapterNameComposerProvider = chapterNameComposerProvider;
        this.dividerComposerProvider = dividerComposerProvider;
        this.advertComposerProvider = advertComposerProvider;
        this.emptyRectComposerProvider = emptyRectComposerProvider;
    }

    @Override
    public PageComposer get() {
        // Arguments are evaluated left to right, so ParamsBuilder is obtained first and
        // EmptyRectComposer last. If a provider throws, the build stops and the later providers
        // are never called.
        return newInstance(paramsBuilderProvider.get(), charMeasurerProvider.get(), chapterNameComposerProvider.get(), dividerComposerProvider.get(), advertComposerProvider.get(), emptyRectComposerProvider.get());
    }

    public static PageComposerFactory create(Provider<ParamsBuilder> paramsBuilderProvider,
                                           Provider<CharMeasurer> charMeasurerProvider,
                                           Provider<ChapterNameComposer> chapterNameComposerProvider,
                                           Provider<DividerComposer> dividerComposerProvider,
                                           Provider<AdvertComposer> advertComposerProvider,
                                           Provider<EmptyRectComposer> emptyRectComposerProvider) {
        return new PageComposerFactory(paramsBuilderProvider, charMeasurerProvider, chapterNameComposerProvider, dividerComposerProvider, advertComposerProvider, emptyRectComposerProvider);
    }

    /**
     * Static, so callers that already hold ready instances can build a PageComposer without
     * providers. It adds nothing beyond the constructor call.
     */
    public static PageComposer newInstance(ParamsBuilder paramsBuilder, CharMeasurer charMeasurer, ChapterNameComposer chapterNameComposer, DividerComposer dividerComposer, AdvertComposer advertComposer, EmptyRectComposer emptyRectComposer) {
        return new PageComposer(paramsBuilder, charMeasurer, chapterNameComposer, dividerComposer, advertComposer, emptyRectComposer);
    }
}
