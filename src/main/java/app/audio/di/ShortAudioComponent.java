/*
 * Hilt entry point on the SingletonComponent that gives code outside injection the
 * ShortAudioManager binding through one getter.
 */
package app.audio.di;

import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

/**
 * 提供短音频管理的依赖注入入口。
 */
@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface ShortAudioComponent {
    @NotNull
    ShortAudioManager getShortAudioManager();
}
