/*
 * Callbacks from the platform TTS engine wrapper: the initialization status, then per-utterance
 * start, progress, done, error or stop events keyed by utterance id, and a final release notice.
 */
package com.example.yj_tts_sdk.ttsNative;

import org.jetbrains.annotations.NotNull;

/**
 * 原生TTS代理接口
 */
public interface NativeTTSDelegate {
    void onNativeTTSInitialized(int status);
    void onNativeUtteranceStarted(@NotNull String utteranceId);
    void onNativeUtteranceDone(@NotNull String utteranceId);
    void onNativeUtteranceError(@NotNull String utteranceId, int errorCode);
    void onNativeUtteranceStopped(@NotNull String utteranceId, boolean interrupted);
    void onNativeProgress(@NotNull String utteranceId, @NotNull String currentText, int startOffset, int endOffset);
    void onNativeRelease();
}
