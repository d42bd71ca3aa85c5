/*
 * Field injector for ShortAudioManager. Each static setter assigns one field directly, and the
 * setters are shared by ShortAudioManagerFactory.get and injectMembers. injectMembers requests one
 * value per provider and writes the fields in a set order: book source, chapter repository,
 * composer, player. Because these are direct writes, the target fields must be visible within this
 * package.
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
public final class ShortAudioManagerMembersInjector implements MembersInjector<ShortAudioManager> {
    public final Provider<BookDataSource> bookDataSourceProvider;
    public final Provider<AudioBookPlayer> audioPlayerProvider;
    public final Provider<ChapterRepository> chapterDataSourceProvider;
    public final Provider<PageComposer> composerProvider;

    /**
     * Same provider order as the factory (book source, chapter repository, composer, player),
     * which differs from the field declarations.
     */
    public ShortAudioManagerMembersInjector(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        this.bookDataSourceProvider = bookDataSourceProvider;
        this.chapterDataSourceProvider = chapterDataSourceProvider;
        this.composerProvider = composerProvider;
        this.audioPlayerProvider = audioPlayerProvider;
    }

    /**
     * Typed as MembersInjector, so callers reach injection only through injectMembers.
     */
    public static MembersInjector<ShortAudioManager> create(Provider<BookDataSource> bookDataSourceProvider, Provider<ChapterRepository> chapterDataSourceProvider, Provider<PageComposer> composerProvider, Provider<AudioBookPlayer> audioPlayerProvider) {
        return new ShortAudioManagerMembersInjector(bookDataSourceProvider, chapterDataSourceProvider, composerProvider, audioPlayerProvider);
    }

    /**
     * The annotation records the ShortAudioManager field that the setter below assigns.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager.audioPlayer")
    public static void injectAudioPlayer(ShortAudioManager instance, AudioBookPlayer audioPlayer) {
        // Assigned as given, with no null check on the player.
        instance.audioPlayer = audioPlayer;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager.bookDataSource")
    public static void injectBookDataSource(ShortAudioManager instance, BookDataSource bookDataSource) {
        instance.bookDataSource = bookDataSource;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager.chapterDataSource")
    public static void injectChapterDataSource(ShortAudioManager instance, ChapterRepository chapterDataSource) {
        instance.chapterDataSource = chapterDataSource;
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager.composer")
    public static void injectComposer(ShortAudioManager instance, PageComposer composer) {
        instance.composer = composer;
    }

    @Override
    public void injectMembers(ShortAudioManager instance) {
        // This order matches ShortAudioManagerFactory.get. Providers are read on every call, so
        // injecting again may replace the earlier values.
        injectBookDataSource(instance, this.bookDataSourceProvider.get());
        injectChapterDataSource(instance, this.chapterDataSourceProvider.get());
        injectComposer(instance, this.composerProvider.get());
        injectAudioPlayer(instance, this.audioPlayerProvider.get());
    }
}
