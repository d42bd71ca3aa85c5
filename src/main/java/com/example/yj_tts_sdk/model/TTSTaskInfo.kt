package com.example.yj_tts_sdk.model

import java.security.MessageDigest
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One speech task: the text, the voice, engine and speed it is spoken with, its sentences and the
 * audio files made for them (by sentence index; "none" where a sentence has no audio).
 */
class TTSTaskInfo(
    val text: String,
    val voiceId: String,
    val engineType: TTSEngineType,
    val speed: Float = 1.0f,
) {
    /** Identifies the text; the audio cache is keyed by it. */
    val textHash: String = hash(text)

    var sentenceUnits: List<TTSSentenceUnit> = emptyList()

    val audioFiles: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    var isPlaybackInitiated: Boolean = false

    private fun hash(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
