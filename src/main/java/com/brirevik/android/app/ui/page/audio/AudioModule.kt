/*
 * Hilt module installed in the singleton component that builds one app-wide instance each of the
 * audiobook player and the two split-time managers, so every class that injects them shares the
 * same objects.
 */
package com.brirevik.android.app.ui.page.audio

import android.content.Context
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module for Audio features.
 */
@Module
@InstallIn(SingletonComponent::class)
object AudioModule {

    /**
     * Takes the application context, not an activity's, so this long-lived player does not keep a
     * closed screen alive.
     */
    @Provides
    @Singleton
    fun providePlaybackController(@ApplicationContext context: Context): AudioBookPlayer {
        return AudioBookPlayer(context)
    }

    @Provides
    @Singleton
    fun provideAudioSplitTimeManager(): AudioSplitTimeManager {
        return AudioSplitTimeManager()
    }

    @Provides
    @Singleton
    fun provideShortAudioSplitTimeManager(): ShortAudioSplitTimeManager {
        return ShortAudioSplitTimeManager()
    }
}
