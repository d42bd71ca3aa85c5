/*
 * Holds one voice's id, language and offline model locations; the main constructor defaults to a
 * system-engine voice, while the secondary one builds a SHERPA voice by default and leaves gender,
 * downloadUrl and isDownloading at their defaults.
 */
package com.example.yj_tts_sdk.model

/**
 * Equality and copy cover all nine properties, so two entries that differ only in isDownloading
 * are not equal.
 */
data class VoiceInfo(
    val id: String,
    val language: String,
    val gender: String = "",
    val downloadUrl: String = "",
    val modelDir:String = "",
    val modelName:String ="",
    val dataDir:String = "",
    val engineType: TTSEngineType = TTSEngineType.SYSTEM,
    val isDownloading: Boolean = false
) {
    /** A downloadable offline voice as the engine's voice list describes it. */
    constructor(
        voiceId: String,
        language: String,
        modelDir: String,
        modelName: String,
        dataDir: String = "",
        engineType: TTSEngineType = TTSEngineType.SHERPA,
    ) : this(
        id = voiceId,
        language = language,
        modelDir = modelDir,
        modelName = modelName,
        dataDir = dataDir,
        engineType = engineType,
    )
}
