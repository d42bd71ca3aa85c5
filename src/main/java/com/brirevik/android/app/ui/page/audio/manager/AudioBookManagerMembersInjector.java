/*
 * Field injector for AudioBookManager. Its static setters each assign one field directly on the
 * instance, and both AudioBookManagerFactory.get and injectMembers use them. injectMembers pulls
 * one value from each provider and assigns the fields in a fixed order: book source, chapter
 * repository, composer, then player. Because the setters write the fields directly, those
 * AudioBookManager fields must be visible from this package.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.audio.AudioBookPlayer;

import app.book.advert.PageComposer;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class AudioBookManagerMembersInjector implements MembersInjector<AudioBookManager> {
    public final Provider<BookDataSource> bookDataSourceProvider;
    public final Provider<AudioBookPlayer> audioPlayerProvider;
    public final Provider<ChapterRepository> chapterDataSourceProvider;
    public final Provider<PageComposer> composerProvider;

    /**
     * Takes providers in the same order as the factory: book source, chapter repository, composer,
     * player. This is not the order in which the fields are declared.
     */
    public AudioBookManagerMembersInjector(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        this.bookDataSourceProvider = bookDataSourceProvider;
        this.chapterDataSourceProvider = chapterDataSourceProvider;
        this.composerProvider = composerProvider;
        this.audioPlayerProvider = audioPlayerProvider;
    }

    /**
     * Returned as the MembersInjector interface, so callers only see injectMembers, not the static
     * setters.
     */
    public static MembersInjector<AudioBookManager> create(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        return new AudioBookManagerMembersInjector(bookDataSourceProvider, chapterDataSourceProvider, composerProvider, audioPlayerProvider);
    }

    /**
     * The annotation names the target field that the setter below writes.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.AudioBookManager.audioPlayer")
    public static void injectAudioPlayer(AudioBookManager instance, AudioBookPlayer audioPlayer) {
        // A plain assignment with no null check, so a null player is stored as given.
        instance.audioPlayer = audioPlayer;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.AudioBookManager.bookDataSource")
    public static void injectBookDataSource(AudioBookManager instance, BookDataSource bookDataSource) {
        instance.bookDataSource = bookDataSource;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.AudioBookManager.chapterDataSource")
    public static void injectChapterDataSource(AudioBookManager instance, ChapterRepository chapterDataSource) {
        instance.chapterDataSource = chapterDataSource;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.AudioBookManager.composer")
    public static void injectComposer(AudioBookManager instance, PageComposer composer) {
        instance.composer = composer;
    }

    @Override
    public void injectMembers(AudioBookManager instance) {
        // The same order as AudioBookManagerFactory.get. Each call reads every provider again, so
        // repeated injection can store different values.
        injectBookDataSource(instance, this.bookDataSourceProvider.get());
        injectChapterDataSource(instance, this.chapterDataSourceProvider.get());
        injectComposer(instance, this.composerProvider.get());
        injectAudioPlayer(instance, this.audioPlayerProvider.get());
    }
}
