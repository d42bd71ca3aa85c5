package com.example.yj_tts_sdk.model

/**
 * Synthesized audio: mono float PCM samples in [-1, 1] at [sampleRate] Hz.
 */
class TTSAudioData(
    val samples: FloatArray,
    val sampleRate: Int,
) {
    val isEmpty: Boolean get() = samples.isEmpty()

    /** Length in milliseconds. */
    val durationMs: Long get() = if (sampleRate > 0) samples.size * 1000L / sampleRate else 0L
}
