/*
 * Callbacks for model lifecycle, keyed by model id: each ModelState change, and a download result
 * carrying a success flag and a nullable TTSError.
 */
package com.example.yj_tts_sdk;

import org.jetbrains.annotations.Nullable;
import com.example.yj_tts_sdk.model.ModelState;
import com.example.yj_tts_sdk.model.TTSError;

import org.jetbrains.annotations.NotNull;

public interface CoreTTSModelManagementListener {
    void onModelStateChanged(@NotNull CoreTTS coreTTS, @NotNull String modelId, @NotNull ModelState state);
    void onModelDownloadFinished(@NotNull CoreTTS coreTTS, @NotNull String modelId, boolean isSuccess, @Nullable TTSError error);
}
