/*
 * Dagger factory that makes a ShortAudioManager with its no-argument constructor and then fills
 * four fields: book data source, chapter repository, page composer and audio player. get() takes a
 * value from each provider and assigns it through the static setters of
 * ShortAudioManagerMembersInjector, in the order its injectMembers also uses. A new manager is
 * built on every get(); this class keeps no instance.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.audio.AudioBookPlayer;

import app.book.advert.PageComposer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ShortAudioManagerFactory implements Factory<ShortAudioManager> {
    public final Provider<BookDataSource> bookDataSourceProvider;
    public final Provider<AudioBookPlayer> audioPlayerProvider;
    public final Provider<ChapterRepository> chapterDataSourceProvider;
    public final Provider<PageComposer> composerProvider;

    /**
     * Providers arrive as book source, chapter repository, composer, player. This is not the field
     * declaration order, so callers must follow the parameter order.
     */
    public ShortAudioManagerFactory(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        this.bookDataSourceProvider = bookDataSourceProvider;
        this.chapterDataSourceProvider = chapterDataSourceProvider;
        this.composerProvider = composerProvider;
        this.audioPlayerProvider = audioPlayerProvider;
    }

    public static ShortAudioManagerFactory create(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        return new ShortAudioManagerFactory(bookDataSourceProvider, chapterDataSourceProvider, composerProvider, audioPlayerProvider);
    }

    /**
     * Construction only; the four fields are left to the inject calls that get() makes next.
     */
    public static ShortAudioManager newInstance() {
        return new ShortAudioManager();
    }

    @Override
    public ShortAudioManager get() {
        // Each call queries every provider again and builds a separate manager.
        final ShortAudioManager instance = newInstance();
        ShortAudioManagerMembersInjector.injectBookDataSource(instance, this.bookDataSourceProvider.get());
        ShortAudioManagerMembersInjector.injectChapterDataSource(instance, this.chapterDataSourceProvider.get());
        ShortAudioManagerMembersInjector.injectComposer(instance, this.composerProvider.get());
        ShortAudioManagerMembersInjector.injectAudioPlayer(instance, this.audioPlayerProvider.get());
        return instance;
    }
}
