/*
 * Dagger factory that builds an AudioBookManager through its no-argument constructor and then sets
 * its four fields. The fields are a book data source, a chapter repository, a page composer and an
 * audio player. get() asks each provider for a value and writes it through the static setters of
 * AudioBookManagerMembersInjector, in the same order that injectMembers uses. Each get() builds a
 * new manager; no caching happens here.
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
public final class AudioBookManagerFactory implements Factory<AudioBookManager> {
    public final Provider<BookDataSource> bookDataSourceProvider;
    public final Provider<AudioBookPlayer> audioPlayerProvider;
    public final Provider<ChapterRepository> chapterDataSourceProvider;
    public final Provider<PageComposer> composerProvider;

    /**
     * The parameter order is book source, chapter repository, composer, player. This differs from
     * the field declaration order, so callers must pass providers in this order.
     */
    public AudioBookManagerFactory(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        this.bookDataSourceProvider = bookDataSourceProvider;
        this.chapterDataSourceProvider = chapterDataSourceProvider;
        this.composerProvider = composerProvider;
        this.audioPlayerProvider = audioPlayerProvider;
    }

    public static AudioBookManagerFactory create(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        return new AudioBookManagerFactory(bookDataSourceProvider, chapterDataSourceProvider, composerProvider, audioPlayerProvider);
    }

    /**
     * Only constructs the manager. Its fields stay at whatever the constructor leaves until the
     * inject calls in get() run.
     */
    public static AudioBookManager newInstance() {
        return new AudioBookManager();
    }

    @Override
    public AudioBookManager get() {
        // Every provider's get() runs on each call, so the factory never reuses a previously built
        // manager.
        final AudioBookManager instance = newInstance();
        AudioBookManagerMembersInjector.injectBookDataSource(instance, this.bookDataSourceProvider.get());
        AudioBookManagerMembersInjector.injectChapterDataSource(instance, this.chapterDataSourceProvider.get());
        AudioBookManagerMembersInjector.injectComposer(instance, this.composerProvider.get());
        AudioBookManagerMembersInjector.injectAudioPlayer(instance, this.audioPlayerProvider.get());
        return instance;
    }
}
