/*
 * Builds BookCanvas objects for Dagger: get() takes a PageComposer and a ParamsBuilder from their
 * providers and hands both to newInstance, which calls the BookCanvas constructor.
 */
package app.book.advert;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The scope is only recorded here; get() itself builds a new canvas on every call.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ViewScoped")
@QualifierMetadata
@DaggerGenerated
public final class BookCanvasFactory implements Factory<BookCanvas> {
    public final Provider<PageComposer> composerProvider;

    public final Provider<ParamsBuilder> paramsBuilderProvider;

    public BookCanvasFactory(Provider<PageComposer> composerProvider,
                               Provider<ParamsBuilder> paramsBuilderProvider) {
        this.composerProvider = composerProvider;
        this.paramsBuilderProvider = paramsBuilderProvider;
    }

    @Override
    public BookCanvas get() {
        // Both providers are asked again on each call, so each canvas gets whatever they return at
        // that moment.
        return newInstance(composerProvider.get(), paramsBuilderProvider.get());
    }

    public static BookCanvasFactory create(Provider<PageComposer> composerProvider,
                                             Provider<ParamsBuilder> paramsBuilderProvider) {
        return new BookCanvasFactory(composerProvider, paramsBuilderProvider);
    }

    public static BookCanvas newInstance(PageComposer composer, ParamsBuilder paramsBuilder) {
        return new BookCanvas(composer, paramsBuilder);
    }
}
