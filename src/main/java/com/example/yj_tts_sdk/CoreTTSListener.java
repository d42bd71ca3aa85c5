/*
 * Callbacks a CoreTTS instance uses to report a task's start, per-sentence audio start and
 * progress, pause, completion, errors and release. Every method except onRelease receives the
 * reporting CoreTTS, so one listener can serve several instances.
 */
package com.example.yj_tts_sdk;

import org.jetbrains.annotations.Nullable;
import com.example.yj_tts_sdk.model.TTSError;
import com.example.yj_tts_sdk.model.TTSSentenceUnit;

import org.jetbrains.annotations.NotNull;

public interface CoreTTSListener {

    void onTTSTaskStart(
        @NotNull CoreTTS coreTTS,
        @NotNull String text
    );

    void onPlaybackComplete(@NotNull CoreTTS coreTTS);

    /**
     * The sentence unit is nullable, so a playback error need not be tied to a specific sentence.
     */
    void onPlaybackError(
        @NotNull CoreTTS coreTTS,
        @NotNull TTSError error,
        @Nullable TTSSentenceUnit sentenceUnit
    );
    void onProgressUpdate(
        @NotNull CoreTTS coreTTS,
        @NotNull TTSSentenceUnit unit,
        double progress
    );
    void onError(@NotNull CoreTTS coreTTS, @NotNull TTSError error);
    void onPlaybackPaused(@NotNull CoreTTS coreTTS);
    void onRelease();

    void onAudioPlayStart(@NotNull CoreTTS coreTTS, @Nullable TTSSentenceUnit sentenceUnit);

    final class CoreTTSListenerHelper {
        public static void register(@NotNull CoreTTSListener listener) {
            // 空实现
        }
    }
}
