package app.audio.di;

import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager;

import if_.e_2;

import org.jetbrains.annotations.NotNull;

/**
 * 提供短音频管理的依赖注入入口。
 */
@if_.b_2
@e_2(wf.a_2.class)
public interface ShortAudioComponent {
    /**
     * Single entry point for the ShortAudioManager, declared non-null.
     */
    @NotNull
    ShortAudioManager getShortAudioManager();
}
