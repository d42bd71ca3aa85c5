package app.di;

import app.audio2.AudioStateManager;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the singleton AudioStateManager to code that is not injected (its getInstance()).
 */
@InstallIn(SingletonComponent.class)
@EntryPoint
public interface AudioStateManagerEntryPoint {
    @NotNull
    AudioStateManager getAudioStateManager();
}
